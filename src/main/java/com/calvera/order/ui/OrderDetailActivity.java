/*
 * Shows one order's details and the actions its status code allows: paying by Alipay or WeChat,
 * sharing a friend-pay link, cancelling, deleting, confirming receipt, reviewing, and viewing
 * logistics. The order arrives as a parcelable extra. initViews builds every status-specific
 * section into a single ListView as headers and footers, choosing them by order_status. reload
 * then fetches the full order and, for statuses 1 to 3, the latest logistics entry. The detail
 * response fills goods, totals, discounts, timestamps and share content, and for an unpaid order
 * it starts a countdown that closes the screen. Paying first saves the chosen method and discounts
 * to the server and then hands off to the payment SDK; an SDK success sets RESULT_OK and finishes.
 */
package com.calvera.order.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.alipay.PayCommon;
import com.calvera.bean.Logistics;
import com.calvera.bean.LogisticsItem;
import com.calvera.bean.Order;
import com.calvera.bean.OrderChatBean;
import com.calvera.bean.PayMethod;
import com.calvera.bean.PayType;
import com.calvera.bean.WXProduct;
import com.calvera.bean.req.OrderGoods;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.bean.resp.DiscountBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.common.MoneyHelp;
import com.calvera.common.ToastUser;
import com.calvera.dialog.CustomDialog;
import com.calvera.dialog.OrderPreferentialDialog;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.http.GetWXProduct;
import com.calvera.mall.http.OrderDeleteBiz;
import com.calvera.order.adapter.OrderDetailAdapter;
import com.calvera.order.adapter.PayMethodAdapter;
import com.calvera.order.http.FriendsPayOrderBiz;
import com.calvera.order.http.GetLogisticsBiz;
import com.calvera.order.http.GetOrderDetailBiz;
import com.calvera.order.http.ModifyOrderInfoBiz;
import com.calvera.order.http.OrderCancelBiz;
import com.calvera.order.http.OrderConfirmReceBiz;
import com.calvera.red.ui.AvailableRedActivity;
import com.calvera.umeng.lib.helper.UmengLoginHelper;
import com.calvera.umeng.lib.helper.UmengShareHelper;
import com.calvera.umeng.lib.ui.UmengCustomShareBoard;
import com.calvera.widget.UnScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends LoadActivity {

    /**
     * Used both to create the WeChat API handle in reload and to register it again just before
     * each payment request in sendPayReq.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Request code for OrderCommentActivity when it is opened from the confirm button; a RESULT_OK
     * under this code switches the screen to its reviewed state in onActivityResult.
     */
    private static final int MY_EVALUATED_SUCC = 125;

    /**
     * Request code that onActivityResult handles by marking one goods line as refunding.
     */
    public static final int MY_REFUND_SUCC = 126;

    private RelativeLayout rlContent;
    private ImageView loadAnim;

    private TopView topView; // 添加到listView的顶头View的控件
    private BottomView bottomView; // 添加到listView的末尾View的控件
    /**
     * Pixel distance that getScrollY caps at and onScroll divides by; only the unpaid branch of
     * addTopView sets it, and only that status attaches the scroll listener.
     */
    private float original; // 地址栏完全显示所需的滑动距离

    private Dialog confirmDialog; // 确认收货对话框
    private Dialog delDialog; // 删除订单对话框

    private OrderConfirmReceBiz orderConfirmReceBiz;

    private FriendsPayOrderBiz friendsPayOrderBiz; // 好友代付订单

    private ListView listView;

    private DisplayImageOptions mDisplayImageOptions;

    private List<OrderGoods> dataList;
    private TextView orderPay;
    private OrderDetailAdapter mAdapter;
    private List<PayMethod> mPayMethods;
    private PayMethodAdapter mPayMethodAdapter;
    /**
     * pay_id of the selected payment method. It is preset from the order after the detail loads
     * and changed by item clicks. pay() sends it to the server and realPay maps it to an SDK.
     */
    private int mPayMethodId;
    private GetOrderDetailBiz mGetOrderDetailBiz;
    private GetLogisticsBiz mGetLogisticsBiz;
    private OrderCancelBiz orderCancelBiz;
    private ModifyOrderInfoBiz mModifyOrderInfoBiz;
    /**
     * Holds the points value while the points toggle is off so it can be restored when the toggle
     * is switched back on; araitPay seeds it from the discount response.
     */
    private String integralMoney = "";
    private Dialog cancelDialog;
    private WXPayReceiver receiver;
    private IWXAPI api;
    private MyCountDownTimer myCountDownTimer;
    private int count;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private TextView totalPrice;
    private TextView friedsPayOrder; // 好友代付
    private DiscountBeanResp discountBeanResp; // 优惠的红包，积分信息
    /**
     * Payable amount computed in setRed. Alipay receives it formatted to two decimals and WeChat
     * receives it as a plain string.
     */
    private double showMoney; // 实际支付的钱
    private OrderChatBean orderChatBean;
    private UmengShareHelper umengShareHelper;
    private PayMethod mPayMethod;
    private Order mOrder;
    /**
     * False only for unpaid orders; the detail response uses it to pick between the actually-paid
     * label with money_paid and the total label with total_fee.
     */
    private boolean isPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // Starts from an empty Order so later reads of order_status have an object when the extra
        // is absent.
        mOrder = new Order();
        if (Helper.isNotNull(intent) && intent.hasExtra("extra:order_info")) {
            mOrder = intent.getParcelableExtra("extra:order_info");
        }
    }

    @Override
    protected void initViews() {
        rlContent = (RelativeLayout) findView(R.id.rl_content);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        llAddress = (LinearLayout) findView(R.id.ll_address);
        tvAddress = (TextView) findView(R.id.tv_address);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        orderPay = (TextView) findViewById(R.id.order_pay_tv);
        orderPay.setOnClickListener(onClickListener);
        friedsPayOrder = (TextView) findViewById(R.id.friend_order_pay_tv);
        friedsPayOrder.setOnClickListener(onClickListener);
        listView = (ListView) findView(R.id.listView);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
        dataList = new ArrayList<OrderGoods>();

        // Both helpers must run before setAdapter: they create mAdapter, and older ListView
        // versions only accept header and footer views added before an adapter is set.
        addTopView();
        addBottomView();
        listView.setAdapter(mAdapter);

        // Only unpaid orders show the address bar by scroll position, which matches the only
        // branch that sets original.
        switch (mOrder.order_status) {
            case 0:
                // 待付款时，根据列表滑动位置显示地址栏
                listView.setOnScrollListener(onScrollListener);
                break;
            default:
        }
    }

    @Override
    protected void reload() {
        // reload is the LoadActivity refresh hook; the animation started here is cleared by the
        // detail response or switched to the no-data state on failure.
        startLoadAnim(rlContent, loadAnim);

        count = 0;
        // The handle is kept in api for sendPayReq; the WeChat result returns through the
        // broadcast receiver registered below.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        // 注册支付成功时的广播
        receiver = new WXPayReceiver();
        // The action must match the one checked in WXPayReceiver; onDestroy unregisters this
        // receiver.
        IntentFilter filter = new IntentFilter("com.calvera.wxpay");
        // From API 33 it is not exported, so only broadcasts from inside the app arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // Statuses 1, 2 and 3 are the ones whose header includes the logistics TextViews that
        // setLogisticsView fills.
        if (Helper.isNotNull(mOrder)) {
            initOrder();
            switch (mOrder.order_status) {
                case 1:
                case 2:
                case 3:
                    initLogistics();
                    break;
                default:
            }
        }
    }

    /**
     * 得到scrollY不断变化的参数
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // getScrollY reads attached child views, so nothing is computed before the list has
            // laid out any row.
            if (listView.getChildCount() > 0) {
                float scrollY = getScrollY(firstVisibleItem); // 当前listview滑动的位置
                // The ratio of the scroll offset to the full reveal distance; for example, with
                // original at 300 px and a scroll of 90 px it is 0.3, which is just enough to show
                // the bar.
                float bg = scrollY / original;

                setBg(bg);
            }
        }
    };

    /**
     * 根据ScrollY值动态设置地址栏的alpha值
     *
     * @param bg
     */
    private void setBg(float bg) {
        // Below 0.3 the bar is hidden and the list's bottom padding removed; at 0.3 or more it is
        // shown and the list gets 40dp of bottom padding. The visibility checks keep setPadding
        // from running on every scroll event.
        if (0.3 <= bg) {
            if (View.GONE == llAddress.getVisibility()) {
                llAddress.setVisibility(View.VISIBLE);
                listView.setPadding(0, 0, 0, ResourceHelper.Dp2Px(getApplicationContext(), 40));
            }
        } else {
            if (View.VISIBLE == llAddress.getVisibility()) {
                llAddress.setVisibility(View.GONE);
                listView.setPadding(0, 0, 0, 0);
            }
        }
        // getScrollY never returns more than original, so the alpha stays between 0 and 1 for a
        // positive original.
        ViewCompat.setAlpha(llAddress, bg);
    }

    /**
     * 得到ScrollY值,原理【item1的top+...+第一个可见Item的top】
     *
     * @param firstVisibleItem
     * @return
     */
    private float getScrollY(int firstVisibleItem) {
        // Shadows the count field; this local only sums pixel offsets.
        float count = 0;
        if (Helper.isNotNull(listView)) {
            int size = listView.getChildCount();
            // Walks child indices 0 through firstVisibleItem, and these are positions among the
            // currently attached views, not adapter positions. Children that do not exist at an
            // index are skipped.
            for (int i = 0; i <= firstVisibleItem; i++) {
                float top;
                if (size > i) {
                    View v = listView.getChildAt(i);
                    if (Helper.isNotNull(v)) {
                        top = v.getTop();
                        top = Math.abs(top);// 顶端Top是负数，需要转化为正数，方便计算
                        count += top;
                        // Stops as soon as the running total reaches the cap. For example, with
                        // original 300 and child tops of -120 and -250, the second step reaches
                        // 370 and returns 300.
                        if (original <= count) {
                            count = original;
                            return count;
                        }
                    }
                }
            }
        }

        // Returns 0 for a null or empty list.
        return count;
    }

    /**
     * 根据订单的状态添加顶部View
     */
    private void addTopView() {
        // 订单顶部的View的控件
        topView = new TopView();

        // Each branch sets the title and the fixed bottom-bar buttons, creates mAdapter (its flag
        // is true only for unpaid orders) and sets isPaid. Statuses 0 to 3 also add a status
        // header; status 5 adds none.
        switch (mOrder.order_status) {
            case 0:// 待付款
                // Makes 150dp the scroll distance at which the address bar is fully opaque.
                original = ResourceHelper.Dp2Px(this, 150);
                // Hides the bar and sets its alpha to 0. The bar is then made visible again at the
                // end of this branch, still at alpha 0, until scrolling raises the alpha.
                setBg(0);// 初始化背景
                ((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_pay);
                ((TextView) findViewById(R.id.cart_total_num_tv)).setText(R.string.text_cancel_order);
                findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);
                // 添加底部支付View
                findViewById(R.id.rl_go_to_payment).setVisibility(View.VISIBLE);
                findViewById(R.id.order_pay_tv).setOnClickListener(onClickListener);
                totalPrice = (TextView) findView(R.id.total_price_tv);
                mAdapter = new OrderDetailAdapter(this, dataList, mDisplayImageOptions, true);
                isPaid = false;
                View listTopView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_pending_payment);

                topView.tvCountdown = (TextView) listTopView.findViewById(R.id.tv_countdown);

                // Headers are added as non-selectable, so tapping them does not fire the list's
                // item click.
                listView.addHeaderView(listTopView, null, false);
                llAddress.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
            case 3:
                // Status 2 shows the confirm-receipt action. Status 1 shows a separate logistics
                // button. Status 3 shows either a view-logistics or a review action, depending on
                // comment_status.
                if (2 == mOrder.order_status) {
                    ((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_rece);
                    findViewById(R.id.cart_total_num_tv).setVisibility(View.GONE);
                    findViewById(R.id.tv_view_logistics).setOnClickListener(onClickListener);
                    findViewById(R.id.rl_pending_payment).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_confirm_receipt).setOnClickListener(onClickListener);
                    // 设置确认收货
                } else if (1 == mOrder.order_status) {
                    findViewById(R.id.cart_total_num_tv).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_send);
                    findViewById(R.id.rl_pending_payment_two).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_confirm_receipt_two).setOnClickListener(onClickListener);
                } else {
                    // A comment_status of 2 is the reviewed state, the same one onActivityResult
                    // sets after a review; the button is then restyled as a white view-logistics
                    // button, and the separate logistics button is hidden.
                    if (2 == mOrder.comment_status) {
                        ((TextView) findViewById(R.id.tv_confirm_receipt)).setText(R.string.text_view_logistics);
                        ((TextView) findViewById(R.id.tv_confirm_receipt)).setTextColor(getResources().getColor(R.color.text_back_color));
                        findViewById(R.id.tv_confirm_receipt).setBackgroundResource(R.drawable.white_btn);
                        findViewById(R.id.tv_view_logistics).setVisibility(View.GONE);
                    } else {
                        ((TextView) findViewById(R.id.tv_confirm_receipt)).setText(R.string.text_wait_evaluation);
                    }
                    ((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_succ);
                    ((TextView) findViewById(R.id.cart_total_num_tv)).setText(R.string.text_del_orders);
                    findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);
                    // 设置已完成
                    findViewById(R.id.rl_pending_payment).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_confirm_receipt).setOnClickListener(onClickListener);

                }

                mAdapter = new OrderDetailAdapter(this, dataList, mDisplayImageOptions, false);
                isPaid = true;
                View listTopViewInbound = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_inbound);

                topView.logisticsInformation = (TextView) listTopViewInbound.findViewById(R.id.tv_logistics_information);
                topView.logisticsAddr = (TextView) listTopViewInbound.findViewById(R.id.tv_logistics_addr);
                topView.logisticsTime = (TextView) listTopViewInbound.findViewById(R.id.tv_logistics_time);
                // The address row in this header opens the logistics screen through the shared
                // click handler.
                listTopViewInbound.findViewById(R.id.addr_ll).setOnClickListener(onClickListener);
                listView.addHeaderView(listTopViewInbound, null, false);
                break;
            case 5:
                findViewById(R.id.tv_view_logistics).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_confirm_receipt)).setText(R.string.text_view_logistics);
                ((TextView) findViewById(R.id.tv_confirm_receipt)).setTextColor(getResources().getColor(R.color.text_back_color));
                findViewById(R.id.tv_confirm_receipt).setBackgroundResource(R.drawable.white_btn);
                // Forcing comment_status to 1 keeps status 5 off the reviewed path, although the
                // click handler sends status 5 to logistics in any case.
                mOrder.comment_status = 1;
                ((TextView) findViewById(R.id.cart_total_num_tv)).setText(R.string.text_del_orders);
                findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);
                ((TextView) findViewById(R.id.tv_title)).setText(R.string.wait_shut_down);
                findViewById(R.id.rl_pending_payment).setVisibility(View.GONE);
                findViewById(R.id.tv_confirm_receipt).setOnClickListener(onClickListener);

                mAdapter = new OrderDetailAdapter(this, dataList, mDisplayImageOptions, false);
                isPaid = true;
                break;
        }

        //公用的头部
        View listTopViewGoods = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_order_detail_list_top);
        topView.ivSale = (ImageView) listTopViewGoods.findViewById(R.id.iv_sale);
        topView.mobileTv = (TextView) listTopViewGoods.findViewById(R.id.tv_mobile_tv);
        topView.addrTv = (TextView) listTopViewGoods.findViewById(R.id.tv_addr_tv);
        topView.shopName = (TextView) listTopViewGoods.findViewById(R.id.shop_name_tv);
        topView.shopName.setOnClickListener(onClickListener);

        listView.addHeaderView(listTopViewGoods, null, false);
    }

    /**
     * 添加底部view
     */
    private void addBottomView() {
        bottomView = new BottomView();

        // Footers appear in the order they are added: discounts, total, timeline and then, for
        // unpaid orders only, the payment-method section.
        switch (mOrder.order_status) {
            case 0://待付款
                addRed();
                addTotalPrice();
                addLogistics();

                View listBottomView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_payment_shipping);


                bottomView.unScrollListView = (UnScrollListView) listBottomView.findViewById(R.id.unScrollListView);


                mPayMethods = new ArrayList<>();
                mPayMethodAdapter = new PayMethodAdapter(this, mPayMethods, mDisplayImageOptions);
                bottomView.unScrollListView.setAdapter(mPayMethodAdapter);
                // The inner list only contains payment methods, so the click position indexes
                // straight into mPayMethods.
                bottomView.unScrollListView.setOnItemClickListener(onItemClickListener);

                bottomView.availablePoints = (TextView) listBottomView.findViewById(R.id.tv_available_points);
                bottomView.useRed = (TextView) listBottomView.findViewById(R.id.iv_use_red);

                listBottomView.findViewById(R.id.order_pay_bottom_youhui).setOnClickListener(onClickListener);

                bottomView.useRed.setOnClickListener(onClickListener);

                // The toggle lets the user stop applying points; see onCheckedChangeListener.
                ToggleButton tb = (ToggleButton) listBottomView.findViewById(R.id.iv_available_points);

                tb.setOnCheckedChangeListener(onCheckedChangeListener);

                listView.addFooterView(listBottomView, null, false);
                break;
            case 1:
            case 2:
            case 3:
            case 5:
                addRed();
                addTotalPrice();
                addLogistics();

                // vwLine is assigned by addTotalPrice, which is why that call must come before
                // this line.
                bottomView.vwLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 添加可使用的积分和红包
     */
    private void addRed() {
        // Each add method inflates one layout, stores its views in bottomView and appends it as a
        // non-selectable footer.
        View listBottomView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_integral_red);

        bottomView.vwLineTwo = listBottomView.findViewById(R.id.vw_line);
        bottomView.rlOne = (RelativeLayout) listBottomView.findViewById(R.id.rl_one);
        bottomView.rlTwo = (RelativeLayout) listBottomView.findViewById(R.id.rl_two);

        bottomView.pointsDeduction = (TextView) listBottomView.findViewById(R.id.tv_points_deduction);
        bottomView.envelopeCoupons = (TextView) listBottomView.findViewById(R.id.tv_envelope_coupons);

        listView.addFooterView(listBottomView, null, false);
    }

    /**
     * 添加物流时间
     */
    private void addLogistics() {
        View listBottomView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_logistics);

        bottomView.orderNumber = (TextView) listBottomView.findViewById(R.id.tv_order_number);
        bottomView.paymentTime = (TextView) listBottomView.findViewById(R.id.tv_payment_time);
        bottomView.paymentTimeTwo = (TextView) listBottomView.findViewById(R.id.tv_payment_time_two);
        bottomView.paymentTimeThree = (TextView) listBottomView.findViewById(R.id.tv_payment_time_three);
        bottomView.paymentTimeFour = (TextView) listBottomView.findViewById(R.id.tv_payment_time_four);

        listView.addFooterView(listBottomView, null, false);
    }

    /**
     * 添加商品总金额和总数量
     */
    private void addTotalPrice() {
        View listBottomView = ResourceHelper.loadLayout(getApplicationContext(), R.layout.item_total_price);

        bottomView.vwLine = listBottomView.findViewById(R.id.vw_line);
        bottomView.tvTotal = (TextView) listBottomView.findViewById(R.id.tv_total);
        bottomView.totalPrice = (TextView) listBottomView.findViewById(R.id.total_price_tv);

        listView.addFooterView(listBottomView, null, false);
    }


    /**
     * 初始化商品订单详情
     */
    private void initOrder() {
        // The biz and its listener are created once and reused by later reloads.
        if (Helper.isNull(mGetOrderDetailBiz)) {
            mGetOrderDetailBiz = new GetOrderDetailBiz(this,
                    new GetOrderDetailBiz.OnGetOrderDetailListener() {

                        @Override
                        public void onResponeOk(Order order, DiscountBeanResp discount) {
                            // The server copy replaces the order passed in by the extra, so every
                            // later read sees the fresh fields.
                            mOrder = order;
                            clearLoadAnim(rlContent, loadAnim);
                            if (Helper.isNotNull(order)) {
                                //是否是专题订单
                                topView.ivSale.setVisibility
                                        (1 == OrderDetailActivity.this.mOrder.is_topic_order ? View.VISIBLE : View.GONE);
                                orderChatBean = new OrderChatBean(mOrder.shop_name, mOrder.consignee_address, mOrder.seller_id, mOrder.order_status, mOrder.order_sn, mOrder.order_time);
                                mAdapter.setType(order.order_type);
                                if (Helper.isNotNull(topView)) {
                                    topView.mobileTv.setText(getString(R.string.text_receiver_goods, order.consignee_name, order.consignee_mobile));
                                    topView.addrTv.setText(order.consignee_address);
                                    topView.shopName.setText(order.shop_name);
                                    tvAddress.setText(order.consignee_address);
                                }

                                if (Helper.isNotNull(bottomView)) {
                                    // order_type 0 shows a money amount with its first three
                                    // characters recoloured. Other types show the integral value,
                                    // coloured from index 3 to 3 plus its length; for example, an
                                    // integral of "200" is coloured over characters 3 to 6.
                                    if (order.order_type == 0) {
                                        bottomView.totalPrice.setTextColor(getResources().getColor(R.color.text_user_total_red_red));
                                        // Paid orders show money_paid and unpaid ones show
                                        // total_fee, both formatted to two decimals.
                                        bottomView.totalPrice.setText(CommonMethod.getDifferentColors(OrderDetailActivity.this, new SpannableString(
                                                                getString(isPaid ? R.string.text_goods_actually_paid : R.string.text_goods_total_money, MoneyHelp.showData(isPaid ? order.money_paid : order.total_fee, "%.2f"))),
                                                        0, 3, R.color.text_daily_ten_title)
                                        );
                                    } else {
                                        bottomView.totalPrice.setTextColor(getResources().getColor(R.color.text_daily_ten_title));
                                        bottomView.totalPrice
                                                .setText(CommonMethod.getDifferentColors(OrderDetailActivity.this, new SpannableString(getString(R.string.text_goods_integral_paid, mOrder.integral)), 3, 3 + mOrder.integral.length(), R.color.text_intergral_user));
                                    }
                                    if (Helper.isNotNull(order.goods_list)) {
                                        // Sums the quantities across lines; for example, lines
                                        // with 2 and 3 items give 5. seller_discount is then
                                        // appended to the formatted text.
                                        int totalNum = 0;
                                        for (OrderGoods orderGoods : order.goods_list) {
                                            totalNum += orderGoods.goods_number;
                                        }
                                        bottomView.tvTotal.setText(getString(R.string.text_goods_total_num, totalNum) + mOrder.seller_discount);
                                    }
                                }
                                if (Helper.isNotNull(order.goods_list)) {
                                    // The adapter was built on dataList itself, so clearing and
                                    // refilling it in place is what makes the new goods appear.
                                    dataList.clear();
                                    dataList.addAll(order.goods_list);
                                    mAdapter.notifyDataSetChanged();
                                }

                                mAdapter.setmOrder(mOrder);
                                // The countdown only starts for unpaid orders with a non-negative
                                // remaining time. startTimer creates the timer once, so later
                                // reloads only refresh the text.
                                if (0 == mOrder.order_status) {
                                    if (0 <= order.surplus_valid_time) {
                                        if (Helper.isNotNull(bottomView)) {
                                            showTimer();
                                            startTimer();
                                        }
                                    }
                                }
                                // Must be stored before setShowData, because araitPay, setRed and
                                // setPointsOffer all read it.
                                discountBeanResp = discount;
                                setShowData();

                                //分享配置
                                umengShareHelper = new UmengShareHelper(OrderDetailActivity.this);
                                umengShareHelper.addWeiXinContent("求代付", "我在好物商城看中了好些好吃的，拜托拜托~~", "http://cdn.shop.example/icon/home/logo1024px.jpg", "http://www.shop.example/wap/helpbuy.php?order_sn=" + order.order_sn);
                                umengShareHelper.addWeiXinFirendContent("求代付", "我在好物商城看中了好些好吃的，拜托拜托~~", "http://cdn.shop.example/icon/home/logo1024px.jpg", "http://www.shop.example/wap/helpbuy.php?order_sn=" + order.order_sn);
                                umengShareHelper.addSinaContent("求代付", "我在好物商城看中了好些好吃的，拜托拜托~~", "http://cdn.shop.example/icon/home/logo1024px.jpg", "http://www.shop.example/wap/helpbuy.php?order_sn=" + order.order_sn);
                                umengShareHelper.addQQContent("求代付", "我在好物商城看中了好些好吃的，拜托拜托~~", "http://cdn.shop.example/icon/home/logo1024px.jpg", "http://www.shop.example/wap/helpbuy.php?order_sn=" + order.order_sn);
                            }
                        }

                        @Override
                        public void onResponeFail(String msg, int responseCode) {
                            noDataLoadAnim(rlContent, loadAnim);
                            ToastUser.showToast(msg);
                        }

                    });
        }
        if (Helper.isNotNull(mOrder)) {
            // Fetches by order id; the result arrives asynchronously in the listener above.
            mGetOrderDetailBiz.request(mOrder.id);
        }
    }

    /**
     * 开启计时器
     */
    private void startTimer() {
        // Only the first call creates and starts a timer; a running timer is never restarted.
        if (Helper.isNull(myCountDownTimer)) {
            myCountDownTimer = new MyCountDownTimer();
            myCountDownTimer.start();
        }
    }

    /**
     * 计时器显示
     */
    private void showTimer() {
        // Splits the remaining seconds; for example, 125 gives 2 minutes and 5 seconds with the
        // first format, while 45 gives 0 minutes and uses the second format. Both formats receive
        // the minute and the second.
        int minute = mOrder.surplus_valid_time / 60;
        int second = mOrder.surplus_valid_time % 60;
        topView.tvCountdown.setText(getString(minute > 0 ?
                        R.string.text_payments_remaining_time : R.string.text_payments_remaining_time_two,
                minute, second)
        );
    }

    /**
     * 初始化物流
     */
    private void initLogistics() {
        if (Helper.isNull(mGetLogisticsBiz)) {
            mGetLogisticsBiz = new GetLogisticsBiz(this,
                    new GetLogisticsBiz.OnGetLogisticsListener() {

                        @Override
                        public void onResponeOk(Logistics logistics) {
                            // A null result is ignored, and failures only show a toast, so the
                            // header keeps its layout text.
                            if (Helper.isNotNull(logistics)) {
                                setLogisticsView(logistics);
                            }
                        }

                        @Override
                        public void onResponeFail(String msg, int responseCode) {
                            ToastUser.showToast(msg);
                        }

                    });
        }
        if (Helper.isNotNull(mOrder)) {
            mGetLogisticsBiz.request(mOrder.id);
        }
    }

    private void setShowData() {
        // The timeline is filled for every status. Unpaid orders also get payment methods and the
        // payable amount. Statuses 1, 2, 3 and 5 get only the discount rows, and any other status
        // gets only the timeline.
        setLogistics();
        switch (mOrder.order_status) {
            case 0: // 待付款
                araitPay();
                setPointsOffer();
                break;
            case 1:
            case 5:
                setPointsOffer();
                break;
            case 2:
            case 3:
                setPointsOffer();
                break;
            default:
        }
    }

    /**
     * 设置物流
     */
    private void setLogistics() {
        if (Helper.isNotNull(mOrder) && Helper.isNotNull(bottomView)) {
            bottomView.orderNumber.setText(getString(R.string.order_no, mOrder.order_sn));
            // Each timestamp row is hidden when its value is empty, so only the steps the order
            // has reached are shown.
            if (Helper.isEmpty(mOrder.order_time)) {
                bottomView.paymentTime.setVisibility(View.GONE);
            } else {
                bottomView.paymentTime.setVisibility(View.VISIBLE);
                bottomView.paymentTime.setText(getString(R.string.text_payment_time, mOrder.order_time));
            }

            if (Helper.isEmpty(mOrder.pay_time)) {
                bottomView.paymentTimeTwo.setVisibility(View.GONE);
            } else {
                bottomView.paymentTimeTwo.setVisibility(View.VISIBLE);
                bottomView.paymentTimeTwo.setText(getString(R.string.text_payment_time_two, mOrder.pay_time));
            }

            if (Helper.isEmpty(mOrder.shipping_time)) {
                bottomView.paymentTimeThree.setVisibility(View.GONE);
            } else {
                bottomView.paymentTimeThree.setVisibility(View.VISIBLE);
                bottomView.paymentTimeThree.setText(getString(R.string.text_payment_time_three, mOrder.shipping_time));
            }
            if (Helper.isEmpty(mOrder.receipt_time)) {
                bottomView.paymentTimeFour.setVisibility(View.GONE);
            } else {
                bottomView.paymentTimeFour.setVisibility(View.VISIBLE);
                bottomView.paymentTimeFour.setText(getString(R.string.text_payment_time_four, mOrder.receipt_time));
            }
        }
    }

    /**
     * 设置积分和红包的优惠
     */
    private void setPointsOffer() {
        if (Helper.isNotNull(bottomView) && Helper.isNotNull(discountBeanResp)) {
            // Counts how many discount rows are hidden.
            int i = 0;
            // A points row needs non-empty text that also parses to non-zero; for example, "0.00"
            // is parsed to 0 and the row is hidden.
            if (Helper.isNotEmpty(discountBeanResp.integral_money) &&
                    0 != CommonMethod.stringToDouble(discountBeanResp.integral_money)) {
                bottomView.rlOne.setVisibility(View.VISIBLE);
                bottomView.pointsDeduction.setText(
                        getString(R.string.text_goods_free_money, discountBeanResp.integral_money));
            } else {
                bottomView.rlOne.setVisibility(View.GONE);
                i++;
            }

            if (Helper.isNotEmpty(discountBeanResp.bonus_money) && 0 != discountBeanResp.bonus_money) {
                bottomView.rlTwo.setVisibility(View.VISIBLE);
                bottomView.envelopeCoupons.setText(
                        getString(R.string.text_goods_free_money, discountBeanResp.bonus_money));
            } else {
                bottomView.rlTwo.setVisibility(View.GONE);
                i++;
            }
            if (3 == i) {
                bottomView.vwLineTwo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 可以点击付款的时候调用的方法
     */
    private void araitPay() {
        if (Helper.isNotNull(mOrder)) {
            // mPayMethods is the list the adapter was built on, so refilling it in place and
            // notifying updates the rows. The order's stored pay_id is then preselected.
            if (Helper.isNotNull(mOrder.payment_list) && Helper.isNotNull(mPayMethods) && Helper.isNotNull(mPayMethodAdapter)) {
                mPayMethods.clear();
                mPayMethods.addAll(mOrder.payment_list);
                mPayMethodAdapter.notifyDataSetChanged();
                setPayMethodId(mOrder.pay_id);
            }
            if (Helper.isNotNull(bottomView)) {
                bottomView.totalPrice.setText(getString(R.string.text_goods_total_money, MoneyHelp.showData(mOrder.total_fee, "%.2f")));
            }
        }

        if (Helper.isNotNull(discountBeanResp)) {
            // Seeds the value that the points toggle restores when switched back on.
            integralMoney = discountBeanResp.integral_money;
            setRed();
        }
    }

    /**
     * 设置可用的积分和红包值
     */
    private void setRed() {
        if (Helper.isNotNull(bottomView) && Helper.isNotNull(discountBeanResp)) {
            // Converts usable points to a money value through MoneyHelp. That value is shown
            // beside the points and subtracted from the payable amount below.
            double arrivedCosts = MoneyHelp.calculatePoints(discountBeanResp.integral_useable);
            bottomView.availablePoints.setText(getString(R.string.text_pay_available_points, discountBeanResp.integral_useable, arrivedCosts));

            if (0 == discountBeanResp.bonus_money) {
                bottomView.useRed.setText(R.string.text_no_user);
            } else {
                bottomView.useRed.setText(String.format(getString(R.string.text_cut_back), discountBeanResp.bonus_money));
            }

            // Red packet types 3 and 4 force the payable amount to 0.01. Otherwise the amount is
            // total_fee minus the points value and bonus_money, as computed by
            // MoneyHelp.showMoney.
            if (3 == discountBeanResp.bonus_type_id || 4 == discountBeanResp.bonus_type_id) {
                showMoney = 0.01;
            } else {
                showMoney = MoneyHelp.showMoney(String.valueOf(mOrder.total_fee), arrivedCosts, discountBeanResp.bonus_money);
            }
            // Writes to the fixed pay-bar TextView, which only the unpaid branch of addTopView
            // assigns, not to the footer's totalPrice.
            totalPrice.setText(getString(R.string.text_goods_actually_paid, MoneyHelp.showData(showMoney, "%.2f"))); // 实际支付的钱
        }
    }

    /**
     * 设置为选中的支付方式
     *
     * @param payMethodId
     */
    protected void setPayMethodId(int payMethodId) {
        // Stored even when no adapter exists, so pay() still sends the order's method.
        mPayMethodId = payMethodId;
        if (Helper.isNotNull(mPayMethodAdapter)) {
            mPayMethodAdapter.selected(payMethodId);
        }
    }

    /**
     * 设置物流信息
     *
     * @param logistics
     */
    private void setLogisticsView(Logistics logistics) {
        // Uses the first entry of content as the latest movement; a null or empty list shows
        // placeholder text in all three fields.
        if (Helper.isNotNull(logistics.content) && logistics.content.size() > 0) {
            LogisticsItem logisticsItem = logistics.content.get(0);
            topView.logisticsInformation.setText(getString(R.string.text_post_msg,
                    Helper.isEmpty(logistics.shipping_name) ? getString(R.string.text_no_data) : logistics.shipping_name));
            topView.logisticsAddr.setText(logisticsItem.context); // 物流动态
            topView.logisticsTime.setText(logisticsItem.time); // 物流流转日期
        } else {
            topView.logisticsInformation.setText(getString(R.string.text_post_msg, getString(R.string.text_post_msg_two)));
            topView.logisticsAddr.setText(getString(R.string.text_post_msg_two));
            topView.logisticsTime.setText(getString(R.string.text_post_msg_two));
        }
    }

    // 当前订单ID列表，用于查询可用红包
    private List<String> orderID() {
        // A single-id list, passed to AvailableRedActivity so it can look up red packets usable on
        // this order.
        List<String> cartGoods = new ArrayList<String>();
        cartGoods.add(mOrder.id);
        return cartGoods;
    }


    /**
     * 取消订单
     */
    private void cancelOrder() {
        if (Helper.isNull(cancelDialog)) {
            // The dialog is built once and shown again on later taps; Yes dismisses it and then
            // sends the cancel request.
            cancelDialog = new CustomDialog.Builder(this).setMessage(R.string.cancel_order)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    initCancelBiz();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
        }
        cancelDialog.show();
    }

    /**
     * 删除订单
     */
    private void delOrder() {
        if (Helper.isNull(delDialog)) {
            delDialog = new CustomDialog.Builder(this).setMessage(R.string.delete_order)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    initDelete();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
        }
        delDialog.show();
    }

    /**
     * 删除订单biz
     */
    private void initDelete() {
        if (Helper.isNotNull(mOrder)) {
            // A new biz is created for every delete. On success this screen returns RESULT_OK and
            // closes; on failure it only shows a toast.
            new OrderDeleteBiz(this,
                    new OrderDeleteBiz.OnOrderDeleteListener() {

                        @Override
                        public void onResponeOk() {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onResponeFail(String msg, int responseCode) {
                            ToastUser.showToast(msg);
                        }

                    }).request(mOrder.id);
        }
    }

    /**
     * 取消订单biz
     */
    private void initCancelBiz() {
        if (Helper.isNotNull(mOrder)) {
            if (Helper.isNull(orderCancelBiz)) {
                // Created once and reused. On success the screen returns RESULT_OK with an empty
                // Intent and closes.
                orderCancelBiz = new OrderCancelBiz(this,
                        new OrderCancelBiz.OnOrderCancelListener() {

                            @Override
                            public void onResponeOk() {
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }

                            @Override
                            public void onResponeFail(String msg, int responseCode) {
                                ToastUser.showToast(msg);
                            }
                        });
            }
            orderCancelBiz.request(mOrder.id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MY_EVALUATED_SUCC: // 评论成功
                    // Applies the same reviewed state that addTopView sets up when comment_status
                    // is 2, and records it so the click handler routes to logistics.
                    findViewById(R.id.tv_view_logistics).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_confirm_receipt)).setText(R.string.text_view_logistics);
                    ((TextView) findViewById(R.id.tv_confirm_receipt)).setTextColor(getResources().getColor(R.color.text_back_color));
                    findViewById(R.id.tv_confirm_receipt).setBackgroundResource(R.drawable.white_btn);
                    mOrder.comment_status = 2;
                    break;
                case MY_REFUND_SUCC:
                    if (Helper.isNotNull(mOrder) && Helper.isNotNull(data) && data.hasExtra("red_id")) {
                        String redID = data.getStringExtra("red_id");
                        List<OrderGoods> goods = mOrder.goods_list;
                        if (Helper.isNotNull(goods)) {
                            for (OrderGoods orderGoodse : goods) {
                                // Only the first goods line whose rec_id equals the returned
                                // "red_id" extra is marked with refund_status 1.
                                if (Helper.isNotNull(orderGoodse) && orderGoodse.rec_id.equals(redID)) {
                                    orderGoodse.refund_status = 1;
                                    break;
                                }
                            }
                        }
                        // dataList holds the same OrderGoods references as mOrder.goods_list, so
                        // the adapter sees the changed flag.
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Result of the red packet picker started with request code 170. A null bean means
                // no packet was chosen, so the id is reset to "0" and the money and type to 0.
                case 170:
                    if (Helper.isNotNull(data) && data.hasExtra("total_amount") && Helper.isNotNull(discountBeanResp)) {
                        BonusListBeanResp bonusListBeanResp = (BonusListBeanResp) data.getSerializableExtra("total_amount");
                        if (Helper.isNotNull(bonusListBeanResp)) {
                            discountBeanResp.bonus_id = bonusListBeanResp.bonus_id + "";
                            discountBeanResp.bonus_money = Integer.valueOf(bonusListBeanResp.bonus_money);
                            discountBeanResp.bonus_type_id = bonusListBeanResp.bonus_type_id;
                        } else {
                            discountBeanResp.bonus_id = "0";
                            discountBeanResp.bonus_money = 0;
                            discountBeanResp.bonus_type_id = 0;
                        }
                        // Recomputes the red packet label and the payable amount from the new
                        // selection.
                        setRed();
                    }
                    break;
            }
        }
    }

    /**
     * 确认收货
     */
    protected void confirmOrderRece() {
        if (Helper.isNull(confirmDialog)) {
            // Cannot be dismissed by back or an outside tap; only its buttons close it.
            confirmDialog = new CustomDialog.Builder(this).setMessage(getString(R.string.confirm_rece_order))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    initOrderConfirmReceBiz();
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).create();
        }
        confirmDialog.show();
    }

    /**
     * 确认收货订单biz
     */
    private void initOrderConfirmReceBiz() {
        if (Helper.isNotNull(mOrder)) {
            if (Helper.isNull(orderConfirmReceBiz)) {
                orderConfirmReceBiz = new OrderConfirmReceBiz(this,
                        new OrderConfirmReceBiz.OnOrderConfirmListener() {

                            @Override
                            public void onResponeOk() {
                                dismissProgress();
                                // After receipt is confirmed, the comment screen takes over with
                                // the current order and this screen closes.
                                Intent intent = new Intent(OrderDetailActivity.this, OrderCommentActivity.class);
                                intent.putExtra("extra:order_info", mOrder);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onResponeFail(String msg, int responseCode) {
                                ToastUser.showToast(msg);
                                dismissProgress();
                            }
                        });
            }
            // The progress indicator shown after the request is dismissed by both callbacks.
            orderConfirmReceBiz.request(mOrder.id);
            showProgress();
        }
    }

    /**
     * 修改支付方式
     */
    private void pay() {
        if (Helper.isNotNull(mOrder)) {
            if (Helper.isNull(mModifyOrderInfoBiz)) {
                mModifyOrderInfoBiz = new ModifyOrderInfoBiz(this,
                        new ModifyOrderInfoBiz.OnListener() {

                            @Override
                            public void onResponeOk() {
                                dismissProgress();
                                // The method is only recorded locally after the server accepts it,
                                // and only then is the SDK started.
                                mOrder.pay_id = mPayMethodId;
                                realPay();
                            }

                            @Override
                            public void onResponeFail(String msg, int responseCode) {
                                ToastUser.showToast(msg);
                                dismissProgress();
                            }
                        });
            }
            // Without a discount response, the request sends an empty order number and "0" for
            // both the red packet and the points. Otherwise it sends the chosen bonus_id and the
            // current integral_useable, which the points toggle may have set to "0".
            if (Helper.isNull(discountBeanResp)) {
                mModifyOrderInfoBiz.request(mOrder.id, "", mPayMethodId, "", "0", "0");
            } else {
                mModifyOrderInfoBiz.request(mOrder.id, "", mPayMethodId, mOrder.order_sn, discountBeanResp.bonus_id, discountBeanResp.integral_useable);
            }
            showProgress();
        }
    }

    /**
     * 支付
     */
    protected void realPay() {
        // PayType maps the stored pay_id. Types other than Alipay and WeChat do nothing.
        switch (PayType.getPayType(mPayMethodId)) {

            case ALIPAY:
                PayCommon payCommon = new PayCommon(this, mPayListener);
                // Alipay gets two decimals; for example, 12.5 becomes "12.50".
                payCommon.alipay(buildSubject(), MoneyHelp.showData(showMoney, "%.2f"), mOrder.order_sn);
                break;
            case WEIXIN_PAY:

                // WeChat gets String.valueOf, so the same 12.5 is sent as "12.5". The prepay data
                // is fetched in the background and delivered to onPostExecute.
                new GetWXProduct(String.valueOf(showMoney), buildSubject(), mOrder.order_sn) {

                    @Override
                    protected void onPostExecute(WXProduct result) {
                        super.onPostExecute(result);
                        dismissProgress();
                        if (Helper.isNotNull(result)) {
                            sendPayReq(result);
                        }
                    }
                }.execute();
                // Shown after execute and dismissed in onPostExecute whether or not a product came
                // back.
                showProgress();
                break;
            default:
                break;
        }
    }

    class WXPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Helper.isNotNull(intent) && intent.getAction().equals("com.calvera.wxpay")) {
                // A missing errCode defaults to 1. Only code 0 returns RESULT_OK and closes the
                // screen; every other code leaves it open.
                int code = intent.getIntExtra("errCode", 1);
                switch (code) {
                    case 0:
                        OrderDetailActivity.this.setResult(RESULT_OK);
                        finish();
                        break;
                }
            }
        }
    }

    private PayCommon.payListener mPayListener = new PayCommon.payListener() {

        @Override
        public void paySucc() {
            setResult(RESULT_OK);
            finish();
        }

        // A failed Alipay payment leaves the screen as it is, so the user can try again.
        @Override
        public void payFail() {
        }

    };

    /**
     * 构建支付主题
     *
     * @return
     */
    private String buildSubject() {
        StringBuilder sb = new StringBuilder();
        if (Helper.isNotNull(dataList)) {
            int size = dataList.size();
            OrderGoods goods;
            // Joins the goods names with commas and cuts the result to 32 characters as soon as it
            // grows past that length. For example, two 20-character names give 41 characters and
            // return the first 32; an empty list gives an empty string.
            for (int i = 0; i < size; i++) {
                goods = dataList.get(i);
                sb.append(goods.name);
                if (i != size - 1) {
                    sb.append(",");
                }
                if (sb.length() > 32) {
                    return sb.substring(0, 32);
                }
            }
        }
        return sb.toString();
    }


    private void sendPayReq(WXProduct product) {

        // Copies the server-signed fields into the SDK request unchanged; the payment result
        // returns through WXPayReceiver.
        PayReq req = new PayReq();
        req.appId = product.appid;
        req.partnerId = product.partnerId;
        req.prepayId = product.prepayId;
        req.packageValue = product.packageValue;
        req.nonceStr = product.nonceStr;
        req.timeStamp = product.timeStamp;
        req.sign = product.sign;

        api.registerApp(APP_ID);
        api.sendReq(req);
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (Helper.isNull(discountBeanResp)) {
                return;
            }
            // Turning the toggle off saves the current points into integralMoney and sets them to
            // "0"; turning it on restores them. For example, "500" becomes "0" and then "500"
            // again. pay() sends whatever value is current.
            if (isChecked) {
                discountBeanResp.integral_useable = integralMoney;
            } else { // 用户选择不使用积分
                integralMoney = discountBeanResp.integral_useable;
                discountBeanResp.integral_useable = "0";
            }
            setRed();
        }

    };

    /**
     * 订单顶部View的控件
     */
    class TopView {
        ImageView ivSale;//标记是否是特价活动的的订单
        TextView mobileTv; // 电话号码
        TextView addrTv; // 地址
        TextView shopName; // 店铺
        TextView shopCustomer; // 联系商家

        TextView tvCountdown;// 待支付的，倒计时

        TextView logisticsInformation; // 显示物流信息
        TextView logisticsAddr; // 物流地址
        TextView logisticsTime; // 物流时间
    }

    /**
     * 订单底部View的控件
     */
    class BottomView {
        TextView orderNumber;// 订单号
        TextView paymentTime; // 订单日期
        TextView paymentTimeTwo; // 付款时间
        TextView paymentTimeThree; // 发货日期
        TextView paymentTimeFour; // 收货日期

        TextView pointsDeduction; // 积分抵扣
        TextView envelopeCoupons; // 红包优惠
        TextView envelopeCouponsTwo; // 红包优惠
        TextView tvTotal; // 商品共计（含运费）
        TextView totalPrice; // 合计

        UnScrollListView unScrollListView;

        TextView availablePoints; // 使用积分
        TextView useRed; // 使用幸运红包
        TextView tvPromotions; // 使用优惠活动

        View vwLine; // 分栏线

        View vwLineTwo; // 分栏线
        RelativeLayout rlOne;
        RelativeLayout rlTwo;
        RelativeLayout rlThree;
    }

    /**
     * item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Helper.isNotNull(mPayMethods)) {
                // Guards against positions beyond the method list.
                if (position < mPayMethods.size()) {
                    if (Helper.isNotNull(mPayMethodAdapter)) {
                        mPayMethod = mPayMethods.get(position);
                        mPayMethodAdapter.selected(mPayMethod);
                        mPayMethodId = mPayMethod.pay_id;
                        // pay_id 3 swaps the normal pay button for the friend-pay share button;
                        // any other method swaps them back.
                        if (mPayMethod.pay_id == 3) {
                            friedsPayOrder.setVisibility(View.VISIBLE);
                            orderPay.setVisibility(View.GONE);
                        } else {
                            friedsPayOrder.setVisibility(View.GONE);
                            orderPay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves every button. The action chosen depends on the view id and, for
            // shared buttons, on order_status and comment_status.
            switch (view.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.addr_ll:
                case R.id.tv_view_logistics:

                    if (Helper.isNotNull(mOrder)) {
                        Intent intent = new Intent();
                        intent.setClass(OrderDetailActivity.this, OrderLogisticActivity.class);
                        intent.putExtra("extra:order_info", mOrder.id);
                        startActivity(intent);
                    }

                    break;
                case R.id.order_pay_tv:
                    // Choosing WeChat without the WeChat app installed only shows a toast;
                    // otherwise pay() starts the save-then-pay sequence.
                    if (PayType.WEIXIN_PAY == PayType.getPayType(mPayMethodId)&& !UmengLoginHelper.isWXAppInstalled(getApplicationContext())) {
                        ToastUser.showToast(R.string.text_umeng_weixin_no_installation);
                    }else {
                        pay();
                    }
                    break;
                case R.id.friend_order_pay_tv:
                    if (Helper.isNotNull(umengShareHelper)) {
                        umengShareHelper.setShareStatus(shareStatus);
                        umengShareHelper.postShare(OrderDetailActivity.this.getWindow().getDecorView());
                    }
                    break;
                case R.id.cart_total_num_tv:
                    // The same bar button cancels an unpaid order and deletes an order in any
                    // other status.
                    if (0 == mOrder.order_status) { // 取消订单
                        cancelOrder();
                    } else {
                        delOrder();
                    }
                    break;
                case R.id.iv_use_red:
                    if (Helper.isNotNull(mOrder)) {
                        Intent intent = new Intent(OrderDetailActivity.this, AvailableRedActivity.class);
                        intent.putStringArrayListExtra("total_order", (ArrayList) orderID());
                        // The picker's result comes back under request code 170.
                        startActivityForResult(intent, 170);
                    }
                    break;
                case R.id.order_pay_bottom_youhui:
                    OrderPreferentialDialog preferentialDialog = new OrderPreferentialDialog(OrderDetailActivity.this);
                    preferentialDialog.show();
                    break;
                case R.id.tv_confirm_receipt:
                    if (2 == mOrder.order_status) {
                        confirmOrderRece(); // 待收货
                    } else if (2 == mOrder.comment_status && 3 == mOrder.order_status || 5 == mOrder.order_status) { // 查看物流
                        if (Helper.isNotNull(mOrder)) {
                            Intent intent = new Intent();
                            intent.setClass(OrderDetailActivity.this, OrderLogisticActivity.class);
                            intent.putExtra("extra:order_info", mOrder.id);
                            startActivity(intent);
                        }
                    } else { // 评价
                        Intent intent = new Intent(OrderDetailActivity.this, OrderCommentActivity.class);
                        intent.putExtra("extra:order_info", mOrder);
                        startActivityForResult(intent, MY_EVALUATED_SUCC);
                    }
                    break;
                case R.id.tv_confirm_receipt_two:
                    if (Helper.isNotNull(mOrder)) {
                        Intent intent = new Intent();
                        intent.setClass(OrderDetailActivity.this, OrderLogisticActivity.class);
                        // Same logistics screen, opened with the ORDER_LOGISTIC flag set to true.
                        intent.putExtra(OrderLogisticActivity.ORDER_LOGISTIC, true);
                        intent.putExtra("extra:order_info", mOrder.id);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in reload and stops any running countdown, so it
        // cannot finish a destroyed activity.
        unregisterReceiver(receiver);
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
        }
    }

    private void jumpActivity(int order) {
        // Opens the order list with the given type, returns RESULT_OK and closes this screen; a
        // completed friend-pay share calls it with 1.
        Intent orderIntent = new Intent(this, MyOrderActivity.class);
        orderIntent.putExtra("extra:order_type", order);
        startActivity(orderIntent);
        setResult(RESULT_OK);
        finish();
    }

    UmengCustomShareBoard.ShareStatus shareStatus = new UmengCustomShareBoard.ShareStatus() {

        @Override
        public void shareComplete() {
            jumpActivity(1);
        }
    };

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer() {
            // The duration is the remaining seconds times 1000 in milliseconds, with one tick per
            // second.
            super(mOrder.surplus_valid_time * 1000, 1000);
        }

        @Override
        public void onFinish() {
            // When the payment window runs out, the screen returns RESULT_OK and closes.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (Helper.isNotNull(mOrder)) {
                // Each tick decrements the order's remaining seconds, and showTimer reads that
                // field rather than millisUntilFinished.
                mOrder.surplus_valid_time--;
                showTimer();
            }
        }
    }
}
