/*
 * Shows a paged list of RefundListBeanResp items in a pull-to-refresh RecyclerView, fetching
 * PAGESIZE items at a time through GetRefundListBiz. reload seeds the list and adapter and asks
 * for page 1. Scrolling to the last item raises page and asks again, while pull-to-refresh or any
 * activity result restarts at page 1. Every request goes through initBiz, whose single listener
 * merges results into dataList, rolls page back on failure and switches between the loading, empty
 * and content states. The shared fields page, isHasData, isRequesting and isLoad decide whether a
 * further page is requested.
 */
package com.calvera.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.bean.resp.RefundListBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.order.adapter.SelectOrderAdapter;
import com.calvera.order.http.GetRefundListBiz;

import java.util.ArrayList;
import java.util.List;

public class RefundSelectOrderFragment extends LoadFragment {

    private RefreshRecyclerView refreshRecyclerView;
    private ImageView loadAnim;
    private SelectOrderAdapter mAdapter;

    //存放数据集合
    private List<RefundListBeanResp> dataList;
    //分页加载相关
    private boolean isHasData;
    /**
     * Stays true from reload until the first non-empty successful result. While it is true,
     * success clears the loading animation and failure shows the no-data animation.
     */
    private boolean isLoad;
    /**
     * Page number sent with each request, starting at 1. It is raised before a scroll-triggered
     * request and lowered again when that request fails or returns null.
     */
    private int page;
    /**
     * Set just before each request and cleared in both callbacks, so the scroll listener cannot
     * start a second request while one is pending.
     */
    private boolean isRequesting;
    private static final int PAGESIZE = 10;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;

    private GetRefundListBiz getRefundListBiz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_refresh_listview);
        initializationData();
    }

    /**
     * 绑定控件
     */
    @Override
    protected void initViews() {
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);

        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected void reload() {
        page = 1;
        isLoad = true;
        isHasData = true;
        // The three empty beans give the adapter rows before any response arrives. The page-1
        // clear in either callback drops them.
        dataList = new ArrayList<>();
        dataList.add(new RefundListBeanResp());
        dataList.add(new RefundListBeanResp());
        dataList.add(new RefundListBeanResp());
        mAdapter = new SelectOrderAdapter(getActivity(), dataList);
        mAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(mAdapter);
        startLoadAnim(refreshRecyclerView, loadAnim);
        initBiz();
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isHasData && !isRequesting) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // Requests the next page once the last visible position reaches the adapter's
                // final item. It waits while a request is pending and stops after isHasData turns false.
                if (lastVisibleItemPosition >= mAdapter.getItemCount() - 1) {
                    page++;
                    initBiz();
                }
            }
        }
    };

    /**
     * 初始化请求
     */
    private void initBiz() {
        // The Biz and its listener are built on first use and then reused, so later calls only set
        // isRequesting and request the current page.
        if (Helper.isNull(getRefundListBiz)) {
            getRefundListBiz = new GetRefundListBiz(getActivity(), new GetRefundListBiz.GetRefundListListener() {
                @Override
                public void onResponeOk(List<RefundListBeanResp> data) {
                    isRequesting = false;
                    // A page-1 result replaces the list, whether the request came from reload,
                    // pull-to-refresh or onActivityResult; later pages append.
                    if (1 == page) dataList.clear();
                    if (Helper.isNotNull(data)) {
                        // A short page marks the end. With PAGESIZE 10, a reply of 7 items hides
                        // the footer and sets isHasData false, so scrolling stops requesting. A
                        // full reply of 10 changes neither, and the next scroll to the end asks
                        // for page 2.
                        if (PAGESIZE > data.size()) {
                            mAdapter.setFooterViewShow(false);
                            isHasData = false;
                        }
                        dataList.addAll(data);
                    } else {
                        // A null reply does not count as a loaded page, so the next scroll asks
                        // for the same page number again.
                        page--;
                    }
                    // If the list is still empty after merging, the no-data image is shown.
                    // Otherwise the loading animation is cleared once, on the first non-empty
                    // result.
                    if (dataList.size() == 0) {
                        clearLoadAnimNoData(refreshRecyclerView, loadAnim, R.drawable.icon_wodedingdan_wudingdan);
                    } else if (isLoad) {
                        clearLoadAnim(refreshRecyclerView, loadAnim);
                        isLoad = false;
                    }
                    refreshRecyclerView.refreshOver();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onResponeFail(String desc, int state) {
                    isRequesting = false;
                    if (1 == page) {
                        dataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    refreshRecyclerView.refreshOver();
                    // Only pages after the first roll back, so a failed later page is requested
                    // again on the next scroll.
                    if (page > 1) page--;
                    if (isLoad) {
                        noDataLoadAnim(refreshRecyclerView, loadAnim);
                    }
                }
            });
        }
        isRequesting = true;
        getRefundListBiz.request(page, PAGESIZE);
    }

    @Override
    protected void endAnim() {
        loadAnim.setImageResource(R.drawable.icon_wodedingdan_wudingdan);
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(refreshRecyclerView, loadAnim);
        initBiz();
    }

    /**
     * 刷新时请求网络数据
     */
    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    public void refresh() {
        // Turns paging back on, since a short page may have switched it off, before requesting
        // page 1.
        mAdapter.setFooterViewShow(true);
        isHasData = true;
        page = 1;
        initBiz();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 on any returned result, whatever the request or result code.
        refresh();
    }
}
