/*
 * Shows a paged, pull-to-refresh list of orders of one type, fetched through GetOrderListBiz ten
 * at a time. For type 0 it also lets the user select several orders and pay for them together.
 * reload resets the paging state and builds a new adapter before the first request. Scrolling to
 * the end bumps page and calls initBiz, and one shared response listener either replaces or
 * appends to dataList depending on whether page is 1. Adapter callbacks change dataList in place
 * and can send broadcasts so other order pages reload. A one-second timer, started at most once,
 * counts down surplus_valid_time on every loaded order and redraws the list.
 */
package com.calvera.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.bean.Order;
import com.calvera.common.MoneyHelp;
import com.calvera.common.ToastUser;
import com.calvera.interfaces.RefreshViewInterface;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.order.adapter.OrderAdapter;
import com.calvera.order.http.GetOrderListBiz;

import java.util.ArrayList;
import java.util.List;

public class AllOrderFragment extends LoadFragment {

    /**
     * Sent with each request; a response with fewer orders than this is treated as the last page,
     * which hides the footer and clears isHasData.
     */
    private static final int PAGESIZE = 10;

    private GetOrderListBiz mGetOrderListBiz;

    private RecyclerView recyclerView;
    private OrderAdapter mAdapter;

    private LinearLayoutManager manager;

    /**
     * 1-based page index, set back to 1 by reload, refresh and onActivityResult, and stepped back
     * by one when a later page fails or returns null.
     */
    private int page;
    /**
     * Read from the "order_type" argument with a default of 3; type 0 enables the merge-payment
     * bar and always starts the timer, while type 3 starts it only when an order has remaining
     * valid time.
     */
    private int type;

    /**
     * Mirrors the select-all toggle; merge copies it onto the selected flag of every order.
     */
    private boolean isMerge;// 判断选中状态
    private TextView ivMerge;
    private double price;
    private TextView totalPrice;
    private TextView tvTotalPrice;
    private TextView totalPriceThree;
    /**
     * Stays true until a response with orders clears the loading animation, so a failed first load
     * shows the no-data animation.
     */
    private boolean isLoad;
    /**
     * Cleared once a short or null page arrives, which stops the scroll listener from asking for
     * more pages.
     */
    private boolean isHasData;
    private boolean isRequesting;
    private MyCountDownTimer myCountDownTimer;
    private RefreshRecyclerView refreshRecyclerView;
    private ImageView loadAnim;
    private List<Order> dataList;//订单数据集合

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_merge://选中
                    // The toggle state is flipped first so that merge applies the new value to
                    // every order.
                    mergeSelected(isMerge ? false : true);
                    merge();
                    break;
                case R.id.tv_merge_payment://合并支付
                    // Opens merge payment only when the adapter's getOrderSize is above 1; with 0
                    // or 1 a toast is shown instead.
                    if (Helper.isNotNull(mAdapter) && 1 < mAdapter.getOrderSize()) {
                        Intent intent = new Intent(act, MergePayActivity.class);
                        intent.putStringArrayListExtra("total_id",
                                mAdapter.getOrderID());
                        intent.putStringArrayListExtra("total_sn",
                                mAdapter.getOrderSn());
                        intent.putExtra("total_build",
                                mAdapter.buildSubject());
                        startActivity(intent);
                    } else {
                        ToastUser.showToast(R.string.text_select_least_one_merchant);
                    }
                    break;
            }
        }
    };

    private RefreshViewInterface refreshViewInterface = new RefreshViewInterface() {

        @Override
        public void refresh(int position) {
            if (Helper.isNotNull(dataList) && position < dataList.size() && Helper.isNotNull(refreshViewInterface)) {
                // Positions past the end of the list are ignored; a valid one is marked with isAll
                // = 1 and the list is redrawn.
                dataList.get(position).isAll = 1;
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void delete(int position,boolean isZhifu,String action,boolean isEvaluated) {
            if (Helper.isNotNull(dataList) && position < dataList.size()) {
                // The order is removed before the size check, so deleting the last order hides the
                // bottom bar and shows the empty-orders image.
                dataList.remove(position);
                if (dataList.size() == 0) {
                    findViewById(R.id.fl_bottom).setVisibility(View.GONE);
                    clearLoadAnimNoData(refreshRecyclerView,loadAnim,R.drawable.icon_wodedingdan_wudingdan);
                }
                if (isEvaluated) {
                    refreshAll(action);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void change(int position,int status,boolean boo2,String action,boolean isEvaluated) {
            if (Helper.isNotNull(dataList) && position < dataList.size()) {
                // boo2 true keeps the order and only updates its status, while false removes it
                // and hides the bottom bar once fewer than two orders remain.
                if (boo2) {
                    Order order = dataList.get(position);
                    order.order_status = status;
                } else {
                    dataList.remove(position);
                    if (2 > dataList.size()) {
                        findViewById(R.id.fl_bottom).setVisibility(View.GONE);
                        if (dataList.size() == 0) {
                            clearLoadAnimNoData(refreshRecyclerView,loadAnim,R.drawable.icon_wodedingdan_wudingdan);
                        }
                    }
                }
                // When isEvaluated is set, "my_evaluated_all" is broadcast first; the given action
                // is broadcast in every case.
                if (isEvaluated) {
                    refreshAll("my_evaluated_all");
                }
                refreshAll(action);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Requests the next page when the last visible position reaches the adapter's final
            // index, e.g. an item count of 11 with position 10 visible loads page 2. isRequesting
            // keeps repeated scroll events from sending duplicate requests while one is in flight.
            if (isHasData && !isRequesting) {
                int lastPosition = manager.findLastVisibleItemPosition();
                if (lastPosition >= mAdapter.getItemCount() - 1) {
                    page++;
                    initBiz();
                }
            }
        }
    };

    private OrderAdapter.SelectInterface selectInterface = new OrderAdapter.SelectInterface() {

        @Override
        public void select() {
            // showTotal recomputes the sum and returns true only if every order is selected, so
            // the select-all toggle follows the individual items.
            mergeSelected(showTotal());
        }
    };

    private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_refresh_listview);
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        // Falls back to type 3 when no arguments bundle is present.
        if (Helper.isNotNull(bundle)) {
            type = bundle.getInt("order_type", 3);
        } else {
            type = 3;
        }
    }

    @Override
    protected void initViews() {
        ivMerge = (TextView) findView(R.id.iv_merge);
        // Starts selected to match the isMerge = true that reload sets.
        ivMerge.setSelected(true);
        totalPrice = (TextView) findView(R.id.tv_total_price);
        tvTotalPrice = (TextView) findView(R.id.tv_total_price_two);
        totalPriceThree = (TextView) findView(R.id.total_price_tv_three);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        recyclerView = refreshRecyclerView.getRefreshView();
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
        findViewById(R.id.tv_merge_payment).setOnClickListener(onClickListener);
        ivMerge.setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // Resets the paging flags and replaces both dataList and the adapter, so any earlier list
        // is dropped before the first page is requested.
        page = 1;
        isMerge = true;
        isLoad = true;
        isHasData = true;
        dataList = new ArrayList<>();
        mAdapter = new OrderAdapter(getActivity(), dataList, refreshViewInterface,type, selectInterface);
        mAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(mAdapter);
        startLoadAnim(refreshRecyclerView,loadAnim);
        initBiz();
    }

    private void merge() {
        // Applies isMerge to every order, then recomputes the totals before redrawing.
        for (Order order : dataList) {
            order.selected = isMerge ? 1 : 0;
        }
        showTotal();
        mAdapter.notifyDataSetChanged();

    }

    private void mergeSelected(boolean selected) {
        isMerge = selected;
        ivMerge.setSelected(isMerge);
    }

    // 所有页面刷新
    private void refreshAll(String action) {
        // The broadcast carries only the action string and no extras.
        Intent intent = new Intent(action);
        getActivity().sendBroadcast(intent);
    }

    public void refresh() {
        // Restarts at page 1 and shows the footer again; the response clears dataList before
        // adding the new page. Unlike the scroll path, this does not check isRequesting.
        mAdapter.setFooterViewShow(true);
        isHasData = true;
        page = 1;
        initBiz();
    }

    private boolean showTotal() {
        // Adds up total_fee over orders whose selected is not 0 and returns false as soon as any
        // order has selected == 0. A null or empty list gives 0 and true. For example, selected
        // fees of 12.5 and 7.5 plus one unselected order give 20.00 and false.
        boolean selected = true;
        double price = 0;
        boolean istopic_order = false;
        if (Helper.isNotNull(dataList)) {
            for (Order order : dataList) {
                if (order.selected == 0) {
                    selected = false;
                } else {
                    if ( 1 == order.is_topic_order) {
                        istopic_order = true;
                    }
                    price += order.total_fee;
                }
            }
        }
        this.price = price;
        if (Helper.isNotNull(totalPrice)) {
            // If any selected order has is_topic_order == 1, the merge-sale label and totalPrice
            // are shown; otherwise only totalPriceThree is visible.
            if(istopic_order){
                tvTotalPrice.setText(act.getString(R.string.text_goods_merge_sale));
                tvTotalPrice.setVisibility(View.VISIBLE);
                totalPrice.setVisibility(View.VISIBLE);
                totalPriceThree.setVisibility(View.GONE);
            }else{
                tvTotalPrice.setText("");
                tvTotalPrice.setVisibility(View.GONE);
                totalPrice.setVisibility(View.GONE);
                totalPriceThree.setVisibility(View.VISIBLE);;
            }
            // Both total views get the same two-decimal amount; only their visibility differs.
            totalPrice.setText(act.getString(R.string.text_goods_total_money, MoneyHelp.showData(this.price,"%.2f")));
            totalPriceThree.setText(act.getString(R.string.text_goods_total_money, MoneyHelp.showData(this.price,"%.2f")));
        }
        return selected;
    }

    private void initBiz() {
        // The Biz and its listener are created once and reused, so later calls only send another
        // request for the current page.
        if (Helper.isNull(mGetOrderListBiz)) {
            mGetOrderListBiz = new GetOrderListBiz(getActivity(),
                    new GetOrderListBiz.OnGetOrderListListener() {
                        @Override
                        public void onResponeOk(List<Order> orderList) {
                            isRequesting = false;
                            // Page 1 replaces the list and later pages are appended.
                            if (1 == page) {
                                dataList.clear();
                            }
                            if (Helper.isNotNull(dataList) && Helper.isNotNull(orderList)) {
                                // A short page ends paging; for example, 7 orders against PAGESIZE
                                // 10 hides the footer.
                                if (PAGESIZE > orderList.size()) {
                                    mAdapter.setFooterViewShow(false);
                                    isHasData = false;
                                }
                                dataList.addAll(orderList);
                            } else {
                                // A null list undoes the page increment and stops further loading.
                                page--;
                                isHasData = false;
                            }

                            if (dataList.size() == 0 ) {// 没有任何订单信息
                                findViewById(R.id.fl_bottom)
                                        .setVisibility(View.GONE);
                                clearLoadAnimNoData(refreshRecyclerView,loadAnim,R.drawable.icon_wodedingdan_wudingdan);
                            } else if (isLoad) {// 去除加载动画
                                clearLoadAnim(refreshRecyclerView,loadAnim);
                                isLoad = false;
                            }
                            refreshRecyclerView.refreshOver();
                            mAdapter.notifyDataSetChanged();
                            // startTimer ignores calls while a timer exists, so triggering it on
                            // every response starts at most one timer.
                            switch (type) {
                                case 0:
                                    startTimer();
                                    break;
                                case 3:
                                    if (Helper.isNotNull(orderList)) {
                                        for (Order order : orderList) {
                                            if (order.surplus_valid_time > 0) {
                                                startTimer();
                                                break;
                                            }
                                        }
                                    }
                                    break;
                            }
                            if (type == 0) {
                                if (1 < dataList.size()) {// 大于1显示全选
                                    findViewById(R.id.fl_bottom).setVisibility(View.VISIBLE);
                                    // Refreshes the total for the newly loaded orders; its return
                                    // value is not applied to the select-all toggle here.
                                    showTotal();
                                } else {
                                    findViewById(R.id.fl_bottom).setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onResponeFail(String message, int code) {
                            isRequesting = false;
                            // A failed first page still empties the list, while a failed later
                            // page steps page back so the next scroll retries it.
                            if (1 == page) {
                                dataList.clear();
                            }
                            if (page > 1) {
                                page--;
                            }
                            refreshRecyclerView.refreshOver();
                            // Only the initial load switches to the no-data animation; later
                            // failures leave the shown list untouched.
                            if (isLoad) {
                                noDataLoadAnim(refreshRecyclerView,loadAnim);
                            }
                        }
                    });
        }
        // Set before each request and cleared by either listener callback.
        isRequesting = true;
        mGetOrderListBiz.request(type, page, PAGESIZE);
    }

    private void startTimer() {
        // Runs at most one timer; later calls do nothing until onDestroy nulls the field.
        if (Helper.isNull(myCountDownTimer)) {
            myCountDownTimer = new MyCountDownTimer();
            myCountDownTimer.start();
        }
    }

    @Override
    protected void endAnim() {
        // Shows the empty-orders image in the loading ImageView.
        loadAnim.setImageResource(R.drawable.icon_wodedingdan_wudingdan);
    }

    @Override
    protected void noNetReload() {
        // Retries after a network failure using the current page without resetting it.
        startLoadAnim(refreshRecyclerView,loadAnim);
        initBiz();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer and drops it so countdown callbacks stop once the fragment is
        // destroyed.
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        super.onDestroy();
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer() {
            // A single one-second countdown with no work per tick; onFinish restarts it, which
            // gives a repeating one-second step.
            super(1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            for (Order order : dataList) {
                // Times at or above 0 drop by one per step, and a negative time is set back to 0.
                if (order.surplus_valid_time >= 0) {
                    order.surplus_valid_time--;
                } else {
                    order.surplus_valid_time = 0;
                }

            }
            mAdapter.notifyDataSetChanged();
            // The field is recreated if it is null, and the timer is started again for the next
            // second.
            if (Helper.isNull(myCountDownTimer)) {
                myCountDownTimer = new MyCountDownTimer();
            }
            myCountDownTimer.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result, whatever its request or result code, reloads the list from page 1.
        mAdapter.setFooterViewShow(true);
        isHasData = true;
        page = 1;
        initBiz();
    }
}
