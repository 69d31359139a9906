/*
 * Shows the user's list of collected shops as a paged RecyclerView and lets them open a shop or
 * remove several from the collection. The first page is requested from initDatas only when the
 * network is available. The scroll listener then requests further pages, and the list response
 * callback appends them to the shared sellers list that the adapter reads directly. The tv_manager
 * toggle switches edit mode, in which row taps mark sellers with isSelected instead of opening the
 * shop. tv_delete sends the marked ids and, on success, drops them from the same list.
 */
package com.calvera.setting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.bean.ShopSaleType;
import com.calvera.bean.resp.Seller;
import com.calvera.filter.TimeUtils;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.mall.ui.ShopSaleActivity;
import com.calvera.setting.http.CollectShopBiz;
import com.calvera.setting.http.GetShopCollectedList;
import com.calvera.widget.GifView;
import com.cydavio.library.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页面
 */
@SuppressLint("InflateParams")
public class CollectionActivity extends Activity implements View.OnClickListener {

    /**
     * Starts true so scroll events before the first response cannot trigger a page request;
     * getShopStoreds sets it and both response callbacks clear it.
     */
    boolean isLoading = true;
    /**
     * One-based page index sent with each request; the scroll listener increments it and a failed
     * request rolls it back.
     */
    int page = 1;
    int count = 10;
    boolean hasNextPager = true;
    /**
     * Footer state read by onBindFootHoder: 0 shows the loading view, any other value shows the
     * no-more text.
     */
    int progressType = 0;
    CollectAdapter adapter;
    View progress, ll_loading, connect;
    GifView progressImg;
    Context mContext;
    RecyclerView rv_collect;
    DisplayImageOptions iconOptions;
    List<Seller> sellers;
    GetShopCollectedList shopRequest;
    LinearLayoutManager layout;
    LayoutInflater inflater;
    ImageLoader loader;
    LinearLayout ll_bottom;
    ImageView iv_none;
    TextView tv_manager;
    boolean isEditing;
    CollectShopBiz collectRequest;
    /**
     * Request code passed to startActivityForResult so onActivityResult reacts only to the shop
     * screen opened from a row.
     */
    private static final int COLLECTION_ACTIVIRY = 123;
    /**
     * Adapter position of the row whose shop was opened last, used to remove that row when the
     * shop screen returns RESULT_OK.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        mContext = this;
        initView();
        initDatas();
    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        rv_collect = (RecyclerView) findViewById(R.id.rv_collect);
        layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rv_collect.setLayoutManager(layout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        tv_manager.setOnClickListener(this);
        iv_none = (ImageView) findViewById(R.id.iv_none);
        progress = findViewById(R.id.base_progress);
        progressImg = (GifView) findViewById(R.id.progress_img);
        connect = findViewById(R.id.no_connect_ll);
        ll_loading = findViewById(R.id.loading_ll);
    }

    private void initDatas() {
        iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        loader = ImageLoader.getInstance();
        sellers = new ArrayList<Seller>();
        adapter = new CollectAdapter(sellers);
        rv_collect.setAdapter(adapter);
        // Requests the next page once the last visible position reaches the final adapter item,
        // for example page 1 to 2. Because getShopStoreds sets isLoading before the request,
        // further scroll events are ignored until the response arrives.
        rv_collect.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter != null) {
                    int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
                    // 滚动到最后一项时加载下一页
                    if (!isLoading && hasNextPager && lastVisibleItemPosition >= adapter.getItemCount() - 1) {
                        page++;
                        getShopStoreds();
                    }
                }
            }
        });
        GetShopCollectedList.OnGetShopCollectedListListener listener = new GetShopCollectedList.OnGetShopCollectedListListener() {

            @Override
            public void onResponeOk(List<Seller> result, boolean hasMore) {
                hasNextPager = hasMore;
                progressImg.setPaused(true);
                progress.setVisibility(View.GONE);
                isLoading = false;
                // An empty list means this is the first page: it decides between filling the list
                // with the footer enabled and showing the empty-state image.
                if (sellers.size() == 0) {
                    if (result != null && result.size() > 0) {
                        sellers.addAll(result);
                        adapter.setFooterViewShow(true);
                        if (hasMore) {
                            progressType = 0;
                        } else {
                            progressType = 1;
                        }
                        if (sellers.isEmpty()) {
                            tv_manager.setClickable(false);
                        } else {
                            tv_manager.setClickable(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        iv_none.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 底下进度加载返回
                    if (result != null && result.size() > 0) {
                        sellers.addAll(result);

                        if (hasMore) {
                            progressType = 0;
                        } else {
                            progressType = 1;
                        }
                        if (sellers.isEmpty()) {
                            tv_manager.setClickable(false);
                        } else {
                            tv_manager.setClickable(true);
                        }
                        // The whole list is refreshed so the appended rows and the footer are shown.
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                progressImg.setPaused(true);
                progress.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                // Undoes the increment made by the scroll listener, so the next scroll retries the
                // same page; page 1 is never taken below 1.
                if (page > 1) {
                    page--;
                }
                isLoading = false;
                ToastUtil.show(mContext, msg);
            }
        };
        // The same request object and listener serve every page, so each response is handled by
        // the callbacks above.
        shopRequest = new GetShopCollectedList(listener);
        progress.setVisibility(View.VISIBLE);
        // Without a network the progress view stays up with the animation paused and the
        // no-connection view shown, and no request is made.
        if (!TimeUtils.isNetworkConnected(mContext)) {
            progressImg.setPaused(true);
            ll_loading.setVisibility(View.GONE);
            connect.setVisibility(View.VISIBLE);
        } else {
            ll_loading.setVisibility(View.VISIBLE);
            connect.setVisibility(View.GONE);
            progressImg.setPaused(false);
            getShopStoreds();
        }
    }

    private void getShopStoreds() {
        isLoading = true;
        shopRequest.requestCollecteds(page, count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_manager:
                // Each toggle, whether entering or leaving edit mode, clears every seller's mark,
                // so a new edit session starts with nothing selected.
                if (sellers.isEmpty()) {
                    ToastUtil.show(this, "暂无收藏的店铺");
                } else {
                    if (!isEditing) {
                        for (Seller s : sellers) {
                            s.isSelected = 0;
                        }
                        isEditing = true;
                        ll_bottom.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        for (Seller s : sellers) {
                            s.isSelected = 0;
                        }
                        isEditing = false;
                        ll_bottom.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_delete:
                // 取消收藏
                cancelColleted();
                break;

            default:
                break;
        }
    }

    class CollectAdapter extends HeadAdapter<RecyclerView.ViewHolder> {

        /**
         * 收藏列表
         */
        List<Seller> collects;

        public CollectAdapter(List<Seller> collects) {
            super();
            this.collects = collects;
        }

        /**
         * Picks the row layout by view type: 65534 gets the loading footer and any other type
         * except 32767 gets a shop row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            RecyclerView.ViewHolder holder = null;
            View item = null;
            switch (type) {
                case 32767:
                    break;
                case 65534:
                    // 底部加载视图
                    item = inflater.inflate(R.layout.recyclerview_loading, parent, false);
                    holder = new LoadingViewHolder(item);
                    break;

                default:
                    item = inflater.inflate(R.layout.mystore_shopitem, parent, false);
                    holder = new CollectViewHolder(item);
                    break;
            }
            return holder;
        }

        @Override
        public int getCount() {
            return collects.size();
        }

        @Override
        public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
            CollectViewHolder headHolder = (CollectViewHolder) holder;
            Seller seller = collects.get(position);
            headHolder.tv_name.setText(seller.shop_name);
            loader.displayImage(seller.shop_logo.thumb, headHolder.iv_shop, iconOptions);
            if (isEditing) {
                headHolder.iv_collect.setVisibility(View.VISIBLE);
                headHolder.iv_collect.setSelected(seller.isSelected != 0);
            } else {
                headHolder.iv_collect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
            LoadingViewHolder loadHolder = (LoadingViewHolder) holder;
            if (progressType == 0) {
                loadHolder.ll_hasMore.setVisibility(View.VISIBLE);
                loadHolder.tv_none.setVisibility(View.GONE);
            } else {
                loadHolder.ll_hasMore.setVisibility(View.GONE);
                loadHolder.tv_none.setVisibility(View.VISIBLE);
                loadHolder.tv_none.setText("没有更多收藏的店...");
            }
        }

        class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv_name;
            ImageView iv_shop, iv_collect;

            public CollectViewHolder(View root) {
                super(root);
                tv_name = (TextView) root.findViewById(R.id.tv_name);
                iv_shop = (ImageView) root.findViewById(R.id.iv_shop);
                iv_collect = (ImageView) root.findViewById(R.id.iv_collect);
                root.findViewById(R.id.rl_collect).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The seller is looked up with getBodyPosition applied to the holder position, so
                // the lookup indexes the body list rather than the raw adapter position.
                Seller seller = collects.get(getBodyPosition(getPosition()));
                switch (v.getId()) {
                    case R.id.rl_collect:
                        // In edit mode a tap flips the seller's isSelected between 0 and 1 and
                        // updates the marker directly, without rebinding the list.
                        if (isEditing) {
                            // 选中
                            int selected = seller.isSelected;
                            if (selected == 0) {
                                seller.isSelected = 1;
                                iv_collect.setSelected(true);
                            } else {
                                seller.isSelected = 0;
                                iv_collect.setSelected(false);
                            }
                        } else {
                            // 跳转到商铺
                            position = getPosition();
                            Intent intent = new Intent(mContext, ShopSaleActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("extra:seller_id", seller.seller_id);
                            bundle.putInt("extra:shop_sale_type",
                                    ShopSaleType.SHOP_BANNER.getType());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, COLLECTION_ACTIVIRY);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        class LoadingViewHolder extends RecyclerView.ViewHolder {

            View ll_hasMore;
            TextView tv_none;

            public LoadingViewHolder(View root) {
                super(root);
                ll_hasMore = root.findViewById(R.id.ll_hasMore);
                tv_none = (TextView) root.findViewById(R.id.tv_none);
            }
        }
    }

    /**
     * 取消收藏
     */
    private void cancelColleted() {
        // On success, every seller marked 1 is removed and edit mode ends; an emptied list hides
        // the footer and manage button and shows the empty-state image.
        CollectShopBiz.OnCollectShopListener clistener = new CollectShopBiz.OnCollectShopListener() {

            @Override
            public void onResponeOk(int result) {
                if (sellers != null) {
                    // Walks backwards so removing index i does not shift the indices still to be
                    // checked; a forward loop would skip the element after each removal.
                    for (int i = sellers.size() - 1; i >= 0; i--) {
                        if (sellers.get(i).isSelected == 1) {
                            sellers.remove(i);
                        }
                    }
                    isEditing = false;
                    ll_bottom.setVisibility(View.GONE);
                    if (sellers.isEmpty()) {
                        tv_manager.setClickable(false);
                        adapter.setFooterViewShow(false);
                        ll_bottom.setVisibility(View.GONE);
                        iv_none.setVisibility(View.VISIBLE);
                    } else {
                        tv_manager.setClickable(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                ToastUtil.show(mContext, msg);
            }
        };
        // Only sellers marked exactly 1 are sent; with none marked, a toast is shown and no
        // request is made.
        List<String> sellectedIds = new ArrayList<String>();
        if (sellers != null) {
            for (Seller s : sellers) {
                if (s.isSelected == 1) {
                    sellectedIds.add(s.seller_id);
                }
            }
            if (sellectedIds.size() == 0) {
                Toast.makeText(mContext, "你还没有选中的商店", Toast.LENGTH_SHORT).show();
                return;
            }
            new CollectShopBiz(mContext, clistener).requestCancelCollect(sellectedIds.toArray(new String[0]));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned RESULT_OK removes the row that was opened, but only when the stored position
        // is still inside the list.
        if ((COLLECTION_ACTIVIRY == requestCode) && (resultCode == RESULT_OK)) {
            if (sellers.size() > position) {
                sellers.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
