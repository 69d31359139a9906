/*
 * Shows a vertical list of top categories under a header. The header holds a horizontally paged
 * carousel of countries, a background image and a search button, and a title bar moves as the list
 * scrolls. reload() starts the load animation and calls initHomeClassBiz, which sends one
 * GetHomeClassBiz request. On success a category list builds TopCategoriesAdapter, and setHeader
 * then inflates the header and assigns the carousel, backImg and title. The country carousel and
 * background image are filled only when setHeader has already created those views.
 */
package com.calvera.search.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.bean.resp.HomeHotBeanResp;
import com.calvera.bean.resp.HotBeanResp;
import com.calvera.bean.resp.HotClassBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.mall.http.GetHomeClassBiz;
import com.calvera.search.adapter.HotMoreFragmentPagerAdapter;
import com.calvera.search.adapter.TopCategoriesAdapter;
import com.calvera.widget.HidingScrollListener;
import com.calvera.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HotMoreHomeFragment extends LoadFragment {

    private RecyclerView mRecyclerView;
    /**
     * Lives inside the list header, so it stays null until a response has carried a category list.
     */
    private RecyclerViewPager mRecyclerViewPager;

    /**
     * dataList holds the carousel's country items; hotBeanResps holds the category rows.
     */
    private ArrayList<HotClassBeanResp> dataList;
    private ArrayList<HomeHotBeanResp> hotBeanResps;
    private GetHomeClassBiz getHomeClassBiz;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    /**
     * Assigned in setHeader from the fragment layout and moved by the scroll callbacks.
     */
    private RelativeLayout title;
    private TopCategoriesAdapter topCategoriesAdapter;
    private LinearLayout llData;
    private ImageView loadAnim,backImg;
    private RelativeLayout rlCountry;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_more);
        initializationData();
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(act);
        mRecyclerView.setLayoutManager(layoutManager);
        // 20 pixels of space go above every item but the first.
        int spacingInPixels = 20;
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // As wired, onShow moves the title up out of view and onHide brings it back to rest.
        mRecyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onShow() {
                showViews();
            }

            @Override
            public void onHide() {
                hideViews();
            }
        });
    }

    private void hideViews() {
        // Makes the title visible and slides it back to translationY 0.
        title.setVisibility(View.VISIBLE);
        title.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void showViews() {
        // Slides the title up by its own height; a 120-pixel title moves to -120.
        title.animate().translationY(-title.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void setHeader(RecyclerView view) {
        // Inflated against the list for layout params but not attached, since the adapter places
        // the header.
        View header = LayoutInflater.from(act).inflate(R.layout.activity_hot_header, view, false);
        mRecyclerViewPager = (RecyclerViewPager) header.findViewById(R.id.rvp_country);
        backImg = (ImageView) header.findViewById(R.id.rl_image);
        // The title comes from the fragment layout, not from the header.
        title = (RelativeLayout) findViewById(R.id.activity_hot_title);
        header.findViewById(R.id.tv_search).setOnClickListener(onClickListener);

        LinearLayoutManager layout = new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPager.setLayoutManager(layout);

        mRecyclerViewPager.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @SuppressLint("NewApi")
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pages away from the centre are scaled to 90% height. The padding is the gap on
                // each side of a centred page. For a 1000-pixel pager with 800-pixel pages,
                // padding is 100. A page with left 100 keeps scale 1.0, while a page with left
                // -700 gets rate 1 and scale 0.9. A page with left 900 gets rate 0 and scale 0.9.
                // The first child is read for the width, so at least one child must be laid out.
                int childCount = mRecyclerViewPager.getChildCount();
                int width = mRecyclerViewPager.getChildAt(0).getWidth();
                int padding = (mRecyclerViewPager.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);

                    float rate = 0;
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                    } else {
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f
                                    / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                    }
                }
            }
        });

        mRecyclerViewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After layout, with fewer than three children the second is shrunk; with three or
                // more, the first and third are, leaving the middle page at full height.
                if (mRecyclerViewPager.getChildCount() < 3) {
                    if (mRecyclerViewPager.getChildAt(1) != null) {
                        mRecyclerViewPager.getChildAt(1).setScaleY(0.9f);
                    }
                } else {
                    if (mRecyclerViewPager.getChildAt(0) != null) {
                        mRecyclerViewPager.getChildAt(0).setScaleY(0.9f);
                    }
                    if (mRecyclerViewPager.getChildAt(2) != null) {
                        mRecyclerViewPager.getChildAt(2).setScaleY(0.9f);
                    }
                }
            }
        });

        // The adapter must already exist, which is why setHeader is called only after it is
        // created.
        topCategoriesAdapter.setHeaderView(header);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search:
                    startActivity(new Intent(act, ShopSaleSearchActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        llData = (LinearLayout) findView(R.id.ll_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        findViewById(R.id.tv_search).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        startLoadAnim(llData, loadAnim);
        initHomeClassBiz();
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic).build();
    }


    private void initHomeClassBiz(){
        // Fresh lists on each call keep a retry from appending to earlier results.
        dataList = new ArrayList<>();
        hotBeanResps = new ArrayList<>();
        // Created once; the listener reads the fields on each callback, so it sees the newest
        // lists.
        if (Helper.isNull(getHomeClassBiz)) {
            getHomeClassBiz = new GetHomeClassBiz(act, new GetHomeClassBiz.GetHomeClassListener() {
                @Override
                public void onSuccess(HotBeanResp hotBeanResp) {

                    if (Helper.isNotNull(hotBeanResp)) {
                        if (Helper.isNotNull(hotBeanResp.category_list)) {
                            hotBeanResps.addAll(hotBeanResp.category_list);
                            // Each success builds a new adapter and header, so the carousel is
                            // recreated too.
                            topCategoriesAdapter = new TopCategoriesAdapter(act, mOptions);
                            topCategoriesAdapter.addDatas(hotBeanResps);
                            mRecyclerView.setAdapter(topCategoriesAdapter);
                            setHeader(mRecyclerView);
                        }
                        // Fills the carousel only if a header exists, which normally comes from a
                        // category list in this or an earlier response.
                        if (Helper.isNotNull(hotBeanResp.country_list) && mRecyclerViewPager != null) {
                            dataList.addAll(hotBeanResp.country_list);
                            mRecyclerViewPager.setAdapter(new HotMoreFragmentPagerAdapter(getContext(),
                                    mRecyclerViewPager, dataList, mOptions));
                        }

                        if (backImg != null) {
                            ImageLoader.getInstance().displayImage(hotBeanResp.background_image,backImg,mOptions);
                        }
                    }
                    // The animation is cleared even when the response is null.
                    clearLoadAnim(llData, loadAnim);
                }

                @Override
                public void onFail(String msg, int responseCode) {
                    noDataLoadAnim(llData,loadAnim);
                }
            });
        }

        // Sends the request on every call, whether from first load or a retry.
        getHomeClassBiz.request();


    }

    @Override
    protected void noNetReload() {
        startLoadAnim(llData, loadAnim);
        initHomeClassBiz();
    }

    /**
     * Adds space pixels above every child except adapter position 0, which has no gap above it.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }
}
