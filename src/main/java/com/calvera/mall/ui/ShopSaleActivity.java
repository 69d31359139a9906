/*
 * Shows one seller's goods in a two-column, pull-to-refresh grid that loads more pages as the user
 * scrolls, with buttons to collect and share the shop. getParams_2 reads the seller id, and reload
 * builds the grid and adapter and sets the default sort. noNetReload then starts the loading
 * animation and requests the shop detail. When that detail arrives, it stores the seller, updates
 * the collect icon, creates the share helper and calls initGoods to fetch a goods page. The fields
 * page, isHasData, isRequesting, isLoad and isSlidingTop are shared by the scroll listener, the
 * adapter's filter callback, pull-to-refresh and both network callbacks.
 */
package com.calvera.mall.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.app.App;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.bean.resp.SearchBeanResp;
import com.calvera.bean.resp.Seller;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.mall.adapter.ShopSaleAdapter;
import com.calvera.mall.http.GetShopDetailBiz;
import com.calvera.search.http.GetGoodsSearchBiz;
import com.calvera.setting.http.CollectShopBiz;
import com.calvera.umeng.lib.helper.UmengShareHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺所有货品
 */
public class ShopSaleActivity extends LoadActivity {
    private TextView mSaleTitleTv;
    private ImageView mStoreImg;
    public static final int TYPE_ALL = 0;
    public static final int TYPE_NEW = 1;
    public static final int TYPE_SALES = 2;
    public static final int TYPE_POPULARITY = 1;
    public static final int TYPE_PRICE = 3;
    public static final int TYPE_PRICE_CONSTANT = 0;
    public static final int TYPE_PRICE_RISE = 1;
    public static final int TYPE_PRICE_DROP = 2;
    public static final int TYPE_MAX = 2;
    /**
     * Used both as the grid's column count and as the span size of any row that is not an ordinary
     * goods item.
     */
    private static final int COUNT = 2;
    private RefreshRecyclerView refreshRecyclerView;
    private ImageView loadAnim;
    private ShopSaleAdapter shopSaleAdapter;
    private List<GoodsBeanResp> dataList;
    private String seller_id;
    private UmengShareHelper umengShareHelper;

    private CollectShopBiz mCollectBiz;
    private Seller seller;
    private GridLayoutManager manager;
    /**
     * Page numbers start at 1. Each goods callback clears the list when page is 1 and steps page
     * back after a failed or empty response.
     */
    private int page;
    private RecyclerView recyclerView;
    /**
     * When false, scrolling to the end no longer requests pages; a short or empty page sets it
     * false, while refresh and filter changes set it true again.
     */
    private boolean isHasData;
    /**
     * True until the first successful goods response, so the full-screen no-data animation appears
     * only while nothing has loaded yet.
     */
    private boolean isLoad;
    /**
     * Set just before each goods request and cleared in both callbacks, so the scroll listener
     * cannot start a second request while one is pending.
     */
    private boolean isRequesting;
    private GetShopDetailBiz getShopDetailBiz;
    private GetGoodsSearchBiz getGoodsSearchBiz;
    /**
     * 商店－－－－所有搜索框
     */
    private String searchClass;
    private String searchSort;
    private String searchOrder;
    /**
     * Lets the adapter change the shop filters and reload from the page it passes.
     */
    private ShopSaleAdapter.ShopSaleInterface shopSaleInterface = new ShopSaleAdapter.ShopSaleInterface() {
        @Override
        public void shopSelect(final String searchClass, final String sort, final String order, final int page) {
            ShopSaleActivity.this.page = page;
            // Empty arguments keep the current filter, so the adapter can change only the sort,
            // only the order or only the class.
            if (Helper.isNotEmpty(sort)) {
                searchSort = sort;
            }
            if (Helper.isNotEmpty(order)) {
                searchOrder = order;
            }
            if (Helper.isNotEmpty(searchClass)) {
                ShopSaleActivity.this.searchClass = searchClass;
            }
            // A new filter may have more results, so the footer and scroll paging are turned back
            // on before the request.
            shopSaleAdapter.setFooterViewShow(true);
            isHasData = true;
            initGoods();
        }
    };
    private boolean isSlidingTop;//滑动到顶部
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isHasData && !isRequesting) {
                //找出最后一个条目的索引值
                int lastVisibleItemIndex = manager.findLastVisibleItemPosition();
                // This fires when the last visible position reaches the adapter's last index
                // (getItemCount() - 1). Such a scroll event advances the page and starts a
                // request unless one is already pending.
                if (lastVisibleItemIndex >= shopSaleAdapter.getItemCount() - 1) {
                    //到达底部
                    page++;
                    initGoods();
                }
            }
        }
    };
    /**
     * 告诉GridLayoutManager ,每个条目应该占几列
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // View type 0 takes one of the two columns. Any other type spans COUNT columns, so it
            // fills a full row. Before the adapter exists, every position takes one column.
            if (Helper.isNotNull(shopSaleAdapter)) {
                int viewType = shopSaleAdapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 1;
                    default:
                        return COUNT;
                }
            }
            return 1;
        }
    };
    /**
     * Refresh starts again from page 1 and shows the footer again.
     */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            shopSaleAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            // Refresh goes through the shop detail request, and its success calls initGoods.
            // Because page is 1, the goods callback clears the old list before adding the new one.
            getShopDetail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_sale_activity);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // Defaults that apply when the intent carries no seller id; searchClass starts at "0"
        // until the adapter supplies another class.
        seller_id = "";
        searchClass = "0";
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra("extra:seller_id")) {
                seller_id = intent.getStringExtra("extra:seller_id");
            }
        }
    }

    @Override
    protected void initViews() {
        mSaleTitleTv = (TextView) findView(R.id.sale_title_tv);
        mStoreImg = (ImageView) findView(R.id.store_img);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        mStoreImg.setOnClickListener(onClickListener);
        findViewById(R.id.iv_share_img).setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // Resets paging and the first-load flags, so the first response clears the animation and
        // scrolls the grid to the top.
        page = 1;
        isHasData = true;
        isLoad = true;
        isSlidingTop = true;
        // Must run before setAdapter below, because it is what assigns recyclerView. It also needs
        // refreshRecyclerView, which initViews looks up.
        setHeaderView();
        dataList = new ArrayList<>();
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic) //设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.default_ic) //设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.default_ic)//设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).build();//设置图片的解码类型
        shopSaleAdapter = new ShopSaleAdapter(this, dataList, mOptions, shopSaleInterface);
        shopSaleAdapter.setHeaderViewShow(true);
        shopSaleAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(shopSaleAdapter);
        // The default sort "1", order "0" and page 1 are sent with the first goods request.
        setSearch("1", "0", 1);
        noNetReload();
    }

    /**
     * Does nothing until the shop detail has loaded a seller. The request object is created once
     * and then reused for later taps.
     */
    public void userCollection() {
        if (Helper.isNotNull(seller)) {
            showProgress();
            if (Helper.isNull(mCollectBiz)) {
                mCollectBiz = new CollectShopBiz(this, new CollectShopBiz.OnCollectShopListener() {
                    @Override
                    public void onResponeOk(int result) {
                        dismissProgress();
                        // A result of 0 marks the shop as collected; any other value is treated as
                        // not collected. The local flag is updated to match, so the next tap sends
                        // the opposite request.
                        if (result == 0) {
                            seller.collected = 1;
                            mStoreImg.setImageResource(R.drawable.store_ic);
                            ToastUser.showToast(R.string.text_setting_bookmarked);
                        } else {
                            seller.collected = 0;
                            mStoreImg.setImageResource(R.drawable.unstore_ic);
                            ToastUser.showToast(R.string.text_setting_cancel_bookmarked);
                        }
                    }

                    @Override
                    public void onResponeFail(String msg, int responseCode) {
                        dismissProgress();
                        ToastUser.showToast(msg);
                    }
                });
            }
            // seller_id here is the id from the shop detail, because setSeller overwrites the one
            // from the intent.
            if (seller.collected == 0) {
                mCollectBiz.requestCollect(seller_id);
            } else {
                mCollectBiz.requestCancelCollect(new String[]{seller_id});
            }
        }

    }

    /**
     * 瀑布流
     */
    private void setHeaderView() {
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new GridLayoutManager(this, COUNT);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Puts the adapter into its flag state before loading, and then starts the detail request,
     * which leads to the goods request.
     */
    private void initData() {
        if (Helper.isNotNull(shopSaleAdapter)) {
            shopSaleAdapter.setFlag(true);
        }
        getShopDetail();
    }

    private void getShopDetail() {
        // Created once and reused for refreshes, so the listener always writes into this
        // activity's current fields.
        if (Helper.isNull(getShopDetailBiz)) {
            getShopDetailBiz = new GetShopDetailBiz(this, new GetShopDetailBiz.OnGetShopDetailListener() {
                @Override
                public void onResponeOk(Seller mSeller) {
                    // A successful response with no seller is shown as the no-data state, and no
                    // goods are requested.
                    if (Helper.isNull(mSeller)) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    } else {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        seller = mSeller;
                        if (1 == mSeller.collected) {
                            mStoreImg.setImageResource(R.drawable.store_ic);
                        } else {
                            mStoreImg.setImageResource(R.drawable.unstore_ic);
                        }
                        umengShareHelper = new UmengShareHelper(ShopSaleActivity.this);
                        setSeller();
                        initGoods();
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    // Stops the refresh spinner. The no-data animation replaces the grid only if
                    // nothing has loaded yet.
                    refreshRecyclerView.refreshOver();
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        getShopDetailBiz.request(seller_id);
    }

    private void setSeller() {
        if (Helper.isNotNull(seller)) {
            if (Helper.isNotNull(shopSaleAdapter)) {
                shopSaleAdapter.setSeller(seller);
            }
            // Later goods and collect requests use the id the server returned, not the one from
            // the intent.
            seller_id = seller.seller_id;
            mSaleTitleTv.setText(seller.shop_name);
        }
    }

    /**
     * Sends a single request for the current page and filters. The callbacks append to dataList or
     * step page back.
     */
    private void initGoods() {
        if (Helper.isNull(getGoodsSearchBiz)) {
            getGoodsSearchBiz = new GetGoodsSearchBiz(getApplicationContext(), new GetGoodsSearchBiz.GetGoodsSearchListener() {
                @Override
                public void onSuccess(SearchBeanResp searchBeanResp) {
                    isRequesting = false;
                    if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    // Page 1 replaces the list; any higher page appends to it.
                    if (1 == page) {
                        dataList.clear();
                    }
                    if (Helper.isNotNull(searchBeanResp)) {
                        if (Helper.isNotNull(searchBeanResp.goods)) {
                            // A page with fewer than 16 goods is taken as the last one. For
                            // example, if page 3 returns 10 items, they are appended, the footer
                            // is hidden and scrolling stops requesting pages.
                            if (16 > searchBeanResp.goods.size()) {
                                isHasData = false;
                                shopSaleAdapter.setFooterViewShow(false);
                            }
                            dataList.addAll(searchBeanResp.goods);
                        } else {
                            // A missing goods list undoes the page++ from the scroll listener and
                            // ends paging.
                            page = page - 1;
                            isHasData = false;
                        }
                    } else {
                        page = page - 1;
                        isHasData = false;
                    }
                    refreshRecyclerView.refreshOver();
                    shopSaleAdapter.notifyDataSetChanged();
                    // Scrolls to the top only once after reload, not on every later page.
                    if (isSlidingTop) {
                        isSlidingTop = false;
                        recyclerView.smoothScrollToPosition(0);
                    }
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    isRequesting = false;
                    // The clear happens while page is still the requested value, before the
                    // decrement below.
                    if (1 == page) {
                        dataList.clear();
                        shopSaleAdapter.notifyDataSetChanged();
                    }
                    // Stepping back lets the next scroll to the end request the same page again.
                    // For example, a failed page 2 returns page to 1, and scrolling advances it to
                    // 2 again.
                    page = page - 1;
                    refreshRecyclerView.refreshOver();
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        isRequesting = true;
        getGoodsSearchBiz.searchShop(seller_id, page, searchClass, searchSort, searchOrder);
    }

    /**
     * Only stores the values; the next initGoods call sends them.
     */
    private void setSearch(String sort, String order, int page) {
        searchSort = sort;
        searchOrder = order;
        this.page = page;
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        initData();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // RESULT_OK is set only when a loaded seller is not collected, and the activity finishes
        // either way.
        if (Helper.isNotNull(seller)) {
            if (seller.collected == 0) {
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.iv_share_img:
                    // The share helper exists only after a shop detail response with a seller, so
                    // earlier taps do nothing.
                    if (Helper.isNotNull(umengShareHelper)) {
                        umengShareHelper.postShare(ShopSaleActivity.this.getWindow().getDecorView());
                    }
                    break;
                case R.id.store_img:
                    // The collect toggle runs only when this App check returns true.
                    if (App.getInstance().isLoginedNotLogin()) {
                        userCollection();
                    }
                    break;
            }
        }
    };
}
