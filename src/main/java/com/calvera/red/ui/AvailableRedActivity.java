/*
 * Shows a pull-to-refresh, paged list of the coupons usable for the ids passed in by the caller,
 * and returns the one the user taps. getParams_2 reads the ids from the intent and picks the
 * request kind. reload resets paging and fires the first request, and the scroll listener asks for
 * the next page once the last row is visible. The UserRedBiz callbacks append each page to
 * dataList, which the adapter shares, and decide from the page size whether more pages exist.
 * page, isHasData and isRequesting hold the shared paging state, and failures roll page back.
 */
package com.calvera.red.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.resp.BonusDataBeanResp;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.red.adapter.AvailableRedAdapter;
import com.calvera.red.http.UserRedBiz;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 可用优惠券
 */
public class AvailableRedActivity extends LoadActivity {

    /**
     * Both keys are incoming extras that name the id list. TOTAL_AMOUUNT also keys the chosen
     * coupon in the result intent.
     */
    public static final String TOTAL_AMOUUNT = "total_amount";//选择优惠券
    public static final String TOTAL_ORDER = "total_order";//选择优惠券
    private static final int PAGESIZE = 10;//每页数量
    private RefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private List<BonusListBeanResp> dataList;//优惠券
    private int page;//页数
    private LinearLayoutManager manager;
    private AvailableRedAdapter availableRedAdapter;
    /**
     * This is true from reload until a successful reply clears the load animation. onFail shows
     * the no-data animation only while it is still set.
     */
    private boolean isLoad;
    private ImageView loadAnim;//数据动画提示版
    private UserRedBiz userRedBiz;//用户优惠券请求
    /**
     * This is cleared when a page comes back with fewer than PAGESIZE items, and while it is
     * false, scrolling requests nothing more.
     */
    private boolean isHasData;//是否有数据
    private List<String> totalAmount;
    /**
     * True when the intent carried TOTAL_AMOUUNT, which selects requestRec. False selects
     * requestOrder with the TOTAL_ORDER ids.
     */
    private boolean isType;
    /**
     * getRed sets this and both callbacks clear it, so scrolling cannot start a second request
     * while one is pending.
     */
    private boolean isRequesting;//请求进行中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_available_red);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // The list starts empty so that getTotalAmount has a list even when the intent has neither
        // extra. If both extras exist, TOTAL_AMOUUNT wins.
        totalAmount = new ArrayList<>();

        if (Helper.isNotNull(intent)) {

            if (intent.hasExtra(TOTAL_AMOUUNT)) {
                isType = true;
                totalAmount = intent.getStringArrayListExtra(TOTAL_AMOUUNT);
            } else if (intent.hasExtra(TOTAL_ORDER)) {
                isType = false;
                totalAmount = intent.getStringArrayListExtra(TOTAL_ORDER);

            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
        recyclerView = refreshRecyclerView.getRefreshView();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_preferential);


    }

    @Override
    protected void reload() {
        // Paging resets to the first page with more data assumed available. The adapter is built
        // over dataList, so later changes to that list appear after notifyDataSetChanged.
        page = 1;
        isLoad = true;
        isHasData = true;
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(onScrollListener);
        refreshRecyclerView.setOnRefreshListener(onRefreshListener);
        dataList = new ArrayList<>();
        availableRedAdapter = new AvailableRedAdapter(this, dataList, availableInterface, false);
        availableRedAdapter.setHeaderViewShow(true);
        availableRedAdapter.setFooterViewShow(true);
        recyclerView.setAdapter(availableRedAdapter);
        startLoadAnim(refreshRecyclerView, loadAnim);
        getRed();
    }

    /**
     * 获取用户优惠券请求
     */
    private void getRed() {
        // The Biz is created once and reused, so every reply reaches getUserRedListener.
        if (Helper.isNull(userRedBiz)) {
            userRedBiz = new UserRedBiz(getApplicationContext(), getUserRedListener);
        }

        isRequesting = true;
        // Both branches post to the same available-list endpoint. Only the JSON key for the ids
        // differs: rec_id or order_id.
        if (isType)
            userRedBiz.requestRec(page, getTotalAmount());
        else
            userRedBiz.requestOrder(page, getTotalAmount());
    }

    /**
     * Copies the id strings into a JSONArray in order. A null list gives an empty array, so the
     * request is still sent.
     */
    public JSONArray getTotalAmount() {
        JSONArray jsonArray = new JSONArray();
        if (Helper.isNotNull(totalAmount)) {
            for (String item : totalAmount) {

                jsonArray.put(item);
            }
            return jsonArray;
        }
        return jsonArray;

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
     * 用户优惠券回调
     */
    private UserRedBiz.GetUserRedListener getUserRedListener = new UserRedBiz.GetUserRedListener() {
        @Override
        public void onSuccess(BonusDataBeanResp bonusDataBeanResp) {
            isRequesting = false;

            // Page 1 comes from a first load or a pull-to-refresh, so older rows are dropped
            // before the new page is added.
            if (1 == page) {
                dataList.clear();
            }

            if (Helper.isNotNull(dataList) && Helper.isNotNull(bonusDataBeanResp) && Helper.isNotNull(bonusDataBeanResp.list)) {
                if (bonusDataBeanResp.list.size() == 0) {
                    availableRedAdapter.setFooterViewShow(false);
                    isHasData = false;
                } else {
                    // A short page ends loading. For example, 7 items (fewer than 10) hides the
                    // footer and stops further scroll loading, but the 7 items are still shown.
                    if (PAGESIZE > bonusDataBeanResp.list.size()) {
                        availableRedAdapter.setFooterViewShow(false);
                        isHasData = false;
                    }
                    dataList.addAll(bonusDataBeanResp.list);
                }

            } else {
                // With no usable list, page is stepped back to the last page that loaded and
                // loading stops until a refresh.
                page = page - 1;
                isHasData = false;
                ToastUser.showToast(R.string.text_mall_no_merchandise);
            }

            if (isLoad) {
                clearLoadAnim(refreshRecyclerView, loadAnim);
                isLoad = false;
            }
            refreshRecyclerView.refreshOver();
            availableRedAdapter.notifyDataSetChanged();


        }

        @Override
        public void onFail(String errorMsg, int errorCode) {
            isRequesting = false;

            if (1 == page) {
                dataList.clear();
            }
            // Steps page back so a retry asks for the same page. After a failed page 1, page is 0,
            // and the next scroll raises it to 1 again.
            page = page - 1;
            refreshRecyclerView.refreshOver();
            if (isLoad) {
                // isLoad is not cleared here, so a later successful reply still ends the load
                // animation.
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
            // Refresh restores the footer and the isHasData flag that a short page may have
            // cleared, then asks again for page 1.
            availableRedAdapter.setFooterViewShow(true);
            isHasData = true;
            page = 1;
            getRed();
        }
    };

    /*
    选择优惠券
     */
    private AvailableRedAdapter.AvailableInterface availableInterface = new AvailableRedAdapter.AvailableInterface() {
        @Override
        public void selectRed(BonusListBeanResp bonusListBeanResp) {
            Intent intent = new Intent();
            // The chosen coupon goes back under TOTAL_AMOUUNT with RESULT_OK before the activity
            // finishes. Passing it to putExtra requires BonusListBeanResp to be Parcelable or
            // Serializable.
            intent.putExtra(TOTAL_AMOUUNT, bonusListBeanResp);
            setResult(Activity.RESULT_OK, intent);
            doBack(Activity.RESULT_OK, null);
        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    // Back leaves without calling setResult, so the caller receives no chosen
                    // coupon.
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
            if (isHasData && !isRequesting) {
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // This fires when the last adapter position is on screen. For example, with 10
                // adapter items, reaching position 9 increments page and requests the next page.
                if (lastVisibleItemPosition >= availableRedAdapter.getItemCount() - 1) {
                    ++page;
                    getRed();
                }
            }
        }
    };
}
