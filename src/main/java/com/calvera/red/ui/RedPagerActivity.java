/*
 * Shows the user's red packets: the avatar and total amount at the top, and a pull-to-refresh list
 * below, loaded 10 items at a time. reload sets up the list and requests page 1, and the scroll
 * listener requests further pages. getUserRedListener fills dataList, which the adapter shares,
 * and updates the header from the first page. page, isHasData and isLoadingMore are shared between
 * the listeners. Together they allow only one scroll request at a time and stop loading once a
 * short page arrives.
 */
package com.calvera.red.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.resp.BonusDataBeanResp;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.red.adapter.UserRedAdapter;
import com.calvera.red.http.UserRedBiz;
import com.calvera.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包
 */
public class RedPagerActivity extends LoadActivity {
    private RecyclerView recyclerView;
    private RefreshRecyclerView refreshRecyclerView;
    private UserRedAdapter userRedAdapter;
    private List<BonusListBeanResp> dataList;
    private int page;
    private LinearLayoutManager manager;
    /**
     * This is true from reload until a non-empty reply ends the load animation. onFail shows the
     * no-data animation only while it is set.
     */
    private boolean isLoad;
    private ImageView loadAnim;//数据动画提示版
    private UserRedBiz userRedBiz;//用户红包请求
    private boolean isHasData;//是否有数据
    /**
     * Only the scroll listener sets this, before it requests, and both callbacks clear it. Refresh
     * and the first load do not set it.
     */
    private boolean isLoadingMore;
    private TextView totalRed;
    private RoundImageView ivIcon;
    /**
     * Built in reload. The avatar uses the same mother_photo placeholder for loading, for failure
     * and for an empty address.
     */
    private DisplayImageOptions mOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpager);
        initializationData();
    }

    @Override
    protected void initViews() {
        totalRed = (TextView) findView(R.id.tv_total_red);
        ivIcon = (RoundImageView) findView(R.id.iv_icon);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_get_red).setOnClickListener(onClickListener);


    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mother_photo)
                .showImageOnFail(R.drawable.mother_photo)
                .showImageForEmptyUri(R.drawable.mother_photo).build();
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
        dataList = new ArrayList<>();
        userRedAdapter = new UserRedAdapter(getApplicationContext(), dataList, true);
        userRedAdapter.setHeaderViewShow(true);
        userRedAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(userRedAdapter);
        startLoadAnim(refreshRecyclerView, loadAnim);
        getRed();
    }

    /**
     * 获取用户红包请求
     */
    private void getRed() {
        // The Biz is created once and reused, so every reply reaches getUserRedListener.
        // request(page) asks for the full bonus list.
        if (Helper.isNull(userRedBiz)) {
            userRedBiz = new UserRedBiz(getApplicationContext(), getUserRedListener);
        }
        userRedBiz.request(page);
    }

    @Override
    protected void endAnim() {
        // This overrides the LoadActivity hook and sets the icon_zanwuhongbao drawable in the
        // animation view.
        loadAnim.setImageResource(R.drawable.icon_zanwuhongbao);
    }
    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        getRed();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    /**
     * 用户红包回调
     */
    private UserRedBiz.GetUserRedListener getUserRedListener = new UserRedBiz.GetUserRedListener() {
        @Override
        public void onSuccess(BonusDataBeanResp bonusDataBeanResp) {
            isLoadingMore = false;

            // Only the first page updates the header, so pages fetched while scrolling leave the
            // avatar and the total unchanged.
            if (1 == page) {
                ImageLoader.getInstance().displayImage(bonusDataBeanResp.user_portrait, ivIcon,
                        mOptions);
                // The formatted total goes to CommonMethod.getDifferentSizes with the index range
                // 1 to amount length + 1 and size 26. For a bonus_amount of "12.50", that range is
                // 1 to 6.
                totalRed.setText(CommonMethod.getDifferentSizes(getApplicationContext(), new SpannableString(String.format(getApplicationContext().getString(R.string.text_user_total_number_red), bonusDataBeanResp.bonus_amount)), 1, bonusDataBeanResp.bonus_amount.length() + 1, 26));
                dataList.clear();
            }

            if (Helper.isNotNull(dataList) && Helper.isNotNull(bonusDataBeanResp) && Helper.isNotNull(bonusDataBeanResp.list)) {
                // Fewer than 10 items marks the end of the list. For example, 4 items hide the
                // footer and stop scroll loading, and those 4 items are still appended.
                if (10 > bonusDataBeanResp.list.size()) {
                    userRedAdapter.setFooterViewShow(false);
                    isHasData = false;
                }
                dataList.addAll(bonusDataBeanResp.list);

            } else {
                // Without a list, page is stepped back to the last page that loaded, and loading
                // stops until a refresh.
                page = page - 1;
                isHasData = false;
                ToastUser.showToast(R.string.text_mall_no_merchandise);
            }

            // An empty list after this reply shows the icon_zanwuhongbao state instead of clearing
            // the animation, and isLoad then stays set.
            if (dataList.size() == 0) {
                clearLoadAnimNoData(refreshRecyclerView, loadAnim, R.drawable.icon_zanwuhongbao);
            } else if (isLoad) {
                clearLoadAnim(refreshRecyclerView, loadAnim);
                isLoad = false;
            }
            refreshRecyclerView.refreshOver();
            userRedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String errorMsg, int errorCode) {
            isLoadingMore = false;

            if (1 == page) {
                dataList.clear();
            }
            // Steps page back so a retry asks for the same page. A failed page 1 leaves page at 0
            // until the next scroll or refresh sets it again.
            page = page - 1;
            refreshRecyclerView.refreshOver();
            if (isLoad) {
                noDataLoadAnim(refreshRecyclerView, loadAnim);
            }
        }
    };

    /*
数据刷新
 */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh undoes the end-of-list state and reloads page 1, which also
            // refreshes the header.
            userRedAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            getRed();
        }
    };


    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only tv_back is handled here; it finishes the activity through doBack.
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(Activity.RESULT_OK, null);
                    break;
            }
        }
    };

    /**
     * 加载更多
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isHasData && !isLoadingMore) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // When the last adapter position is visible, isLoadingMore is set before the
                // request, so further scroll events wait for a callback.
                if (lastVisibleItemPosition >= userRedAdapter.getItemCount() - 1) {
                    isLoadingMore = true;
                    ++page;
                    getRed();
                }
            }
        }
    };
}
