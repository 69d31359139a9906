/*
 * Shows the mall home page as a vertical RecyclerView of special-price items, topped by a header
 * grid of shortcut buttons. reload builds the adapter over the shared mHomespecials list, attaches
 * the header and calls noNetReload, which starts both the button request and the first page of
 * items. The scroll listener keeps a running scroll distance to toggle the floating control panel.
 * It also asks for the next page once the last row is visible. page, isHasData and isLoading are
 * shared between that listener and the item response callbacks, which roll page back when a load
 * fails. reload uses recyclerView and lyShoworhide, so initViews must have run first.
 */
package com.calvera.mall.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.app.App;
import com.calvera.bean.resp.GuideBeanResp;
import com.calvera.bean.resp.HomeSpecialNew;
import com.calvera.bean.resp.NewMallBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.mall.adapter.SpecialPriceAdapter;
import com.calvera.mall.adapter.TopButtonAdapter;
import com.calvera.mall.http.GetSpecialListBizNew;
import com.calvera.mall.http.NewMallBiz;
import com.calvera.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 商城 - 首页
 */
public class MallFragment extends LoadFragment {


    private NoScrollGridView noScrollGridView;
    private SpecialPriceAdapter specialPriceAdapter;

    private GetSpecialListBizNew specialRequestNew;
    private TopButtonAdapter topButtonAdapter;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private LinearLayout lyShoworhide;
    private LinearLayoutManager manager;
    private RecyclerView recyclerView;

    /**
     * Replaced with a new empty list on every initTop call; the button click listener reads
     * whichever list is current, so a click during a request finds it empty and does nothing.
     */
    public List<GuideBeanResp> topBeanResps = new ArrayList<>();
    /**
     * One-based page number: the scroll listener increments it before requesting, and the response
     * callbacks decrement it when a page fails or comes back null.
     */
    private int page = 1;
    /**
     * Cleared when a page returns fewer than 10 items or a null list; only refreshData sets it
     * back, so paging stops until a manual refresh.
     */
    private boolean isHasData = true;
    /**
     * True from the moment a page request is sent until either callback runs; it keeps repeated
     * onScrolled events from firing duplicate requests for the same page.
     */
    private boolean isLoading;

    /**
     * Sum of every dy reported since the last reset, in pixels; compared against screen height to
     * decide whether the control panel is shown.
     */
    private int totalDy;
    private NewMallBiz newMallBiz;

    /**
     * One list instance for the fragment's lifetime: each new adapter receives it, and the
     * callbacks clear or append to it in place and then notify the adapter.
     */
    private List<HomeSpecialNew> mHomespecials = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mall);
        initializationData();
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.inner_scrollview);
        manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        // Raw pixels, not dp, so the visible gap varies with screen density.
        int spacingInPixels = 20;
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        lyShoworhide = (LinearLayout) findView(R.id.ly_showorhide);
        findViewById(R.id.iv_refresh).setOnClickListener(onClickListener);
        findViewById(R.id.iv_gotop).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        totalDy = 0;
        lyShoworhide.setVisibility(View.GONE);
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .build();
        // A fresh adapter is built on each reload over the same item list, so already loaded items
        // reappear at once.
        specialPriceAdapter = new SpecialPriceAdapter(mHomespecials, mOptions);
        recyclerView.setAdapter(specialPriceAdapter);
        // Must follow setAdapter, because setHeader hands the inflated header to
        // specialPriceAdapter.
        setHeader(recyclerView);
        noNetReload();

    }

    private void setHeader(RecyclerView view) {
        // Inflated against the RecyclerView without attaching, so it gets the list's layout params
        // while the adapter decides where it is placed.
        View header = LayoutInflater.from(act).inflate(R.layout.activity_mall_top, view, false);
        noScrollGridView = (NoScrollGridView) header.findViewById(R.id.gv_mall_data);
        noScrollGridView.setOnItemClickListener(onItemClickListener);
        specialPriceAdapter.setHeaderView(header);
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_refresh:
                    refreshData();
                    break;
                case R.id.iv_gotop:
                    upTop();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * 返回顶部
     */
    private void upTop() {
        // Reset by hand because the jump to position 0 is not reported as a negative dy that would
        // cancel the running total.
        totalDy = 0;
        recyclerView.scrollToPosition(0);
        lyShoworhide.setVisibility(View.GONE);
    }

    /**
     * 主页面滚动监听
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView mView, int dx, int dy) {

            // Example: on a 1920 px tall screen, scrolling down 2000 px in total shows the panel;
            // scrolling back up 200 px leaves 1800 and hides it again.
            totalDy += dy;

            if (totalDy > DeviceHelper.getScreenHeight(getActivity())) {

                lyShoworhide.setVisibility(View.VISIBLE);
            } else {
                lyShoworhide.setVisibility(View.GONE);
            }
            if (isHasData && !isLoading) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // Example: with an adapter count of 11 and the last visible position at 10, the
                // test passes, page goes from 1 to 2, and topic requests page 2.
                if (lastVisibleItemPosition >= specialPriceAdapter.getItemCount() - 1) {
                    page++;
                    topic();
                }
            }
        }
    };

    /**
     * 刷新
     */
    private void refreshData() {
        // Because page is reset to 1, the item response clears the old list before adding, rather
        // than appending.
        isHasData = true;
        page = 1;
        noNetReload();
    }


    /**
     * 顶部按钮item的点击监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a click on a cell whose index is beyond the current button list.
            if (Helper.isNotNull(topBeanResps) && position < topBeanResps.size()) {
                App.getInstance()
                        .turnToPage(topBeanResps.get(position).api, topBeanResps.get(position).api.share,
                                topBeanResps.get(position).need_login);
            }
        }
    };

    /**
     * 获取顶端按钮数据
     */
    private void initTop() {
        topBeanResps = new ArrayList<>();
        // The biz object and its listener are created once and reused; later calls only send a new
        // request.
        if (Helper.isNull(newMallBiz)) {
            newMallBiz = new NewMallBiz(act, new NewMallBiz.NewMallListener() {

                @Override
                public void onResponeOk(NewMallBeanResp result) {
                    if (Helper.isNotNull(result)) {
                        if (Helper.isNotNull(result.guide) && Helper.isNotNull(result.guide.first)) {
                            topBeanResps.clear();
                            topBeanResps.addAll(result.guide.first);
                        }
                        // At most four columns. Example: 3 buttons give 3 columns, while 7 buttons
                        // give 4 columns over two rows.
                        noScrollGridView.setNumColumns(topBeanResps.size() >= 4 ? 4 : topBeanResps.size());
                        topButtonAdapter = new TopButtonAdapter(act, topBeanResps,mOptions);
                        noScrollGridView.setAdapter(topButtonAdapter);
                        // Broadcasts the jump notice only when it has a non-empty display URL; any
                        // receiver is registered elsewhere.
                        if (Helper.isNotNull(result.jump_notice)
                                && Helper.isNotEmpty(result.jump_notice.desplay_url)) {
                            // 一次性引导启动
                            Intent intent = new Intent("first_jump");
                            intent.putExtra("first_jump", result.jump_notice);
                            act.sendBroadcast(intent);
                        }
                        // Sent only for a user who is not logged in and has no stored value under
                        // user_select_bean_two.
                        if (!App.getInstance().isLogined()
                                && Helper.isNull(DaoSharedPreferences.getInstance().getObject("user_select_bean_two"))) {
                            // 对未登陆用户进行一次性品牌弹窗
                            Intent intent = new Intent("show_select");
                            act.sendBroadcast(intent);
                        }
                    }
                }

                @Override
                public void onResponeFail(String message, int errorType) {
                    // A failure keeps the previous buttons and only hides the control panel.
                    lyShoworhide.setVisibility(View.GONE);
                }
            });

        }
        newMallBiz.request();
    }


    /**
     * 获取商品
     */
    private void topic() {
        // Created lazily once; the same listener serves every page request, so it reads page at
        // response time.
        if (Helper.isNull(specialRequestNew)) {
            specialRequestNew =
                    new GetSpecialListBizNew(act, new GetSpecialListBizNew.OnGetSpecialListenerNew() {

                        @Override
                        public void onResponeOk(List<HomeSpecialNew> specials) {
                            isLoading = false;
                            if (Helper.isNotNull(mHomespecials)
                                    && Helper.isNotNull(specials)) {
                                // Page 1 replaces the list, which is how a refresh drops stale
                                // items.
                                if (1 == page) {
                                    mHomespecials.clear();
                                }
                                // 不足一页说明没有更多数据
                                if (10 > specials.size()) {
                                    isHasData = false;
                                }
                                mHomespecials.addAll(specials);
                            } else {
                                // A null list rolls page back so the page number matches the data
                                // actually shown.
                                page--;
                                isHasData = false;
                                ToastUser.showToast(getString(R.string.text_mall_no_merchandise));
                            }
                            specialPriceAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onResponeFail(String message, int errorType) {
                            isLoading = false;
                            // A failed first page leaves an empty list rather than stale items.
                            if (1 == page) {
                                mHomespecials.clear();
                                specialPriceAdapter.notifyDataSetChanged();
                            }
                            // Example: if page 3 fails, page drops to 2, and the next scroll to
                            // the bottom asks for page 3 again; a failed page 1 drops to 0, and
                            // the next increment retries page 1.
                            page--;
                            lyShoworhide.setVisibility(View.GONE);
                        }
                    });
        }
        // Set before the request is sent, so scroll events that arrive while it is running are
        // ignored.
        isLoading = true;
        specialRequestNew.requestSpecial(page);
    }

    @Override
    protected void noNetReload() {
        // The two requests run independently, and their responses may arrive in either order.
        initTop();
        topic();
    }

    /**
     * 利用RecyclerView.ItemDecoration来设置Item间距
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Adapter position 0, the header, gets no top gap; every later item, including the
            // first one below the header, gets space pixels above it.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }
}
