/*
 * Shows a list of orders, each row being a non-scrolling goods list with a shop header and a
 * footer of totals and up to three action buttons. The button labels and what each click does both
 * depend on order_status and comment_status. onBindBodyHolder sets the labels for each status, and
 * MyOnClick routes clicks to right, rightTwo and rightThere, which switch on the same status
 * values. Those handlers either open the detail, logistics or comment screen, or confirm in a
 * dialog before sending a cancel, confirm-receipt or delete request. Successful requests report
 * back through RefreshViewInterface with arguments chosen by the list type passed to the
 * constructor. The selected flag on each order feeds the multi-select helpers getOrderSn,
 * getOrderID, getOrderSize and buildSubject.
 */
package com.calvera.order.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.Order;
import com.calvera.bean.req.OrderGoods;
import com.calvera.common.CommonMethod;
import com.calvera.common.MoneyHelp;
import com.calvera.common.ToastUser;
import com.calvera.dialog.CustomDialog;
import com.calvera.interfaces.RefreshViewInterface;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.mall.http.OrderDeleteBiz;
import com.calvera.order.http.OrderCancelBiz;
import com.calvera.order.http.OrderConfirmReceBiz;
import com.calvera.order.ui.OrderCommentActivity;
import com.calvera.order.ui.OrderDetailActivity;
import com.calvera.order.ui.OrderLogisticActivity;
import com.calvera.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单适配器
 */
public class OrderAdapter extends HeadAdapter {

    /**
     * Shared scratch reference, overwritten by each onBindBodyHolder call and by turnToPay, so it
     * only holds the order most recently bound or opened; listeners capture their own order
     * instead of reading this field.
     */
    private Order mOrder;//订单类
    private FragmentActivity act;
    /**
     * List type chosen by the host: 0 shows the merge checkbox on every row, and the init* success
     * callbacks compare it with 0, 2 or 3 to pick the arguments passed to RefreshViewInterface.
     */
    private int type;
    private List<Order> dataList;
    private SelectInterface selectInterface;
    private RefreshViewInterface refreshViewInterface;
    /**
     * Goods adapter for the row bound last; its only use is as a temporary inside
     * onBindBodyHolder.
     */
    private ShopPayAdapter adapter;
    /**
     * Caches one ShopPayAdapter per order id so a recycled row reuses the same goods adapter for
     * an order rather than building a new one on every bind.
     */
    private Map<String, ShopPayAdapter> adapterMap;

    public OrderAdapter(FragmentActivity context, List<Order> dataList, RefreshViewInterface refreshViewInterface, int type, SelectInterface selectInterface) {
        this.act = context;
        this.type = type;
        this.selectInterface = selectInterface;
        this.refreshViewInterface = refreshViewInterface;
        this.dataList = dataList;
        adapterMap = new HashMap<>();
    }

    //返回选中的order_sn
    public ArrayList<String> getOrderSn() {
        // Collects order_sn of every order whose selected flag equals 1, in list order; an empty
        // list when nothing is selected.
        ArrayList<String> jsonArray = new ArrayList<>();
        for (Order order : dataList) {
            if (1 == order.selected) {
                jsonArray.add(order.order_sn);
            }
        }
        return jsonArray;
    }

    //返回选中的订单id
    public ArrayList<String> getOrderID() {
        // Same walk as getOrderSn but collects the order id of each selected order.
        ArrayList<String> jsonArray = new ArrayList<>();
        for (Order order : dataList) {
            if (1 == order.selected) {
                jsonArray.add(order.id);
            }
        }
        return jsonArray;
    }

    //得到所有选中order的订单总数
    public int getOrderSize() {
        // Counts orders with selected equal to 1; any other value, including 0, counts as
        // unselected.
        int size = 0;
        for (Order order : dataList) {
            if (1 == order.selected) {
                size++;
            }
        }
        return size;
    }

    //  拼装支付的subject，最多32个字符
    public String buildSubject() {
        // Joins goods names of all selected orders with commas, capped at 32 characters; for
        // example, order A with goods Tea and Cup gives "Tea,Cup", then order B with Pen adds a
        // leading comma because i is 0 and the builder is non-empty, giving "Tea,Cup,Pen".
        StringBuilder sb = new StringBuilder();
        for (Order order : dataList) {
            if (1 == order.selected) {
                List<OrderGoods> goods_list = order.goods_list;
                for (int i = 0, size = goods_list.size(); i < size; i++) {
                    OrderGoods goods = goods_list.get(i);
                    // The separator between orders is added only before the first good of a later
                    // order, so the first order never starts with a comma.
                    if (i == 0 && sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(goods.name);
                    // Within one order a comma follows every name except the last, so names inside
                    // an order are joined without a trailing comma.
                    if (i != size - 1) {
                        sb.append(",");
                    }
                    // Checked after each append, so the result is cut to exactly 32 characters as
                    // soon as the builder passes that length, possibly in the middle of a name or
                    // right after a comma.
                    if (sb.length() > 32) {
                        return sb.substring(0, 32);
                    }
                }

            }
        }
        return sb.toString();
    }

    /**
     * Holds one order row; the header and footer are inflated separately and attached to the goods
     * list, so the top and bottom views scroll with that list and are reached only through these
     * fields.
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {

        NoScrollListView nsllOrder;
        ImageView ivSale;//促销
        ImageView ivMerge;//订单多选
        TextView shopName;//店铺名字
        TextView shopStatus;//店铺状态
        TextView totalItems;//共多少件
        TextView payment;//最终共支付多少钱
        TextView left;
        RelativeLayout rlBtn;
        TextView right;
        TextView rightTwo;
        TextView rightThere;
        View lengthLine;
        TextView queryRemaining;//查看剩余几件商品属性
        public ViewItemHolder(View itemView) {
            super(itemView);
            nsllOrder = (NoScrollListView) itemView.findViewById(R.id.nsll_order);

            View topView = ResourceHelper.loadLayout(act, R.layout.item_order_list_top);
            ivSale = (ImageView) topView.findViewById(R.id.iv_sale);
            ivMerge = (ImageView) topView.findViewById(R.id.iv_merge);
            // The merge checkbox is shown only when the list type is 0; the selected state set
            // next is a default that onBindBodyHolder replaces from order.selected on every bind.
            ivMerge.setVisibility(0 == type ? View.VISIBLE : View.GONE);
            ivMerge.setSelected(true);
            shopName = (TextView) topView.findViewById(R.id.tv_shop_name);
            shopStatus = (TextView) topView.findViewById(R.id.tv_shop_status);
            // Passing false for isSelectable keeps the header from taking item clicks, so
            // MyOnItemClick fires only for goods rows.
            nsllOrder.addHeaderView(topView,null,false);

            // topView is reused for the footer layout; the header has already been attached, so
            // dropping the reference to it is harmless.
            topView = ResourceHelper.loadLayout(act, R.layout.item_order_list_bottom);
            queryRemaining = (TextView ) topView.findViewById(R.id.tv_query_remaining);
            lengthLine = topView.findViewById(R.id.vw_length_line);
            totalItems = (TextView) topView.findViewById(R.id.tv_total_items);
            payment = (TextView) topView.findViewById(R.id.tv_payment);

            left = (TextView) topView.findViewById(R.id.tv_left);
            rlBtn = (RelativeLayout) topView.findViewById(R.id.rl_btn);
            right = (TextView) topView.findViewById(R.id.tv_right);
            rightTwo = (TextView) topView.findViewById(R.id.tv_right_two);
            rightThere = (TextView) topView.findViewById(R.id.tv_right_there);
            // Footer is likewise added as non-selectable, so its buttons handle their own clicks
            // through MyOnClick.
            nsllOrder.addFooterView(topView,null,false);
        }
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder hoder, int position) {
        if (Helper.isNotNull(hoder)) {
            FootViewHolder footViewHolder = (FootViewHolder) hoder;
            footViewHolder.ll_hasMore.setVisibility(View.VISIBLE);
            footViewHolder.tv_none.setVisibility(View.GONE);
        }
    }

    /**
     * One listener type for every button in a row, dispatched on the clicked view's id; each
     * instance captures the row position and the order it was created for.
     */
    class MyOnClick implements View.OnClickListener {
        private int position;
        private Order order;

        public MyOnClick(int position, Order order) {
            this.position = position;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right:
                    //点击右侧第一个按钮
                    right(order, position);
                    break;
                case R.id.tv_right_two:
                    //点击右侧第二个按钮
                    rightTwo(order, position);
                    break;
                // Toggles the order's selected flag between 0 and 1, then rebinds the whole list
                // so the checkbox redraws from that flag, and finally tells the host so it can
                // recompute totals such as getOrderSize.
                case R.id.iv_merge:
                    if (1 == order.selected) {
                        order.selected = 0;
                    } else {
                        order.selected = 1;
                    }
                    notifyDataSetChanged();
                    if (Helper.isNotNull(selectInterface)) {
                        selectInterface.select();
                    }
                    break;
                // This case uses only position, since the listener for this view is created with a
                // null order; the host's refresh decides how to reveal the remaining goods.
                case R.id.tv_query_remaining:
                    if (Helper.isNotNull(refreshViewInterface)) {
                        refreshViewInterface.refresh(position);
                    }
                    break;
                case R.id.tv_right_there:
                    //点击右侧第三个按钮
                    rightThere(order, position);
                    break;
            }
        }
    }

    /**
     * Sends any tap on a goods row to the detail screen of the whole order.
     */
    class MyOnItemClick implements AdapterView.OnItemClickListener {
        private int position;

        public MyOnItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the captured row position, not the position argument, because that argument
            // indexes goods inside the nested list, header included.
            turnToPay(this.position);
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the holder or the data list is null or the position is past the end,
        // which covers the trailing footer position.
        if (Helper.isNotNull(holder) && Helper.isNotNull(dataList)) {
            if (position < dataList.size()) {
                mOrder = dataList.get(position);
                if (Helper.isNotNull(mOrder)){
                    ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
                    if (Helper.isNotNull(viewItemHolder)) {
                        viewItemHolder.shopName.setText(mOrder.shop_name);
                        viewItemHolder.shopName.setOnClickListener(new MyOnClick(position,mOrder));
                        // Reuses the cached goods adapter for this order id when one exists, but
                        // setOrder is still called so the adapter sees the current order object
                        // after a data refresh.
                        adapter = adapterMap.containsKey(mOrder.id)
                                ? adapterMap.get(mOrder.id)
                                : new ShopPayAdapter(act, mOrder.goods_list,mOrder.order_type);
                        adapter.setOrder(mOrder);
                        viewItemHolder.nsllOrder.setAdapter(adapter);
                        adapterMap.put(mOrder.id, adapter);

                        // Rows are recycled, so every optional view is reset here and the status
                        // switch below only turns on what that status needs.
                        viewItemHolder.rlBtn.setVisibility(View.VISIBLE);
                        viewItemHolder.left.setVisibility(View.GONE);
                        viewItemHolder.rightTwo.setVisibility(View.GONE);
                        viewItemHolder.rightThere.setVisibility(View.GONE);

                        if (Helper.isNotNull(mOrder.goods_list)) {
                            // totalNum first holds the summed goods_number across all lines; for
                            // quantities 2, 1 and 3 the label shows 6, with seller_discount
                            // appended to the formatted text.
                            int totalNum = 0;//共多少件商品
                            for (OrderGoods orderGoods : mOrder.goods_list) {
                                totalNum += orderGoods.goods_number;
                            }
                            viewItemHolder.totalItems.setText(new StringBuilder(act.getString(R.string.text_goods_total_num,totalNum)).append(mOrder.seller_discount).toString());
                            // totalNum is reused as the number of goods lines beyond the first
                            // two; for example 5 lines with isAll equal to 0 shows the
                            // remaining-items link with 3, while 2 or fewer lines, or isAll not 0,
                            // hides the link and its divider.
                            totalNum = mOrder.goods_list.size() - 2;
                            if(totalNum > 0 && 0 == mOrder.isAll){
                                viewItemHolder.queryRemaining.setVisibility(View.VISIBLE);
                                viewItemHolder.lengthLine.setVisibility(View.VISIBLE);
                                viewItemHolder.queryRemaining.setText(act.getString(R.string.text_discover_remaining, totalNum));
                            }else{
                                viewItemHolder.queryRemaining.setVisibility(View.GONE);
                                viewItemHolder.lengthLine.setVisibility(View.GONE);
                            }
                        }

                        // Each case sets the status text, the payment text through showMoney and
                        // the buttons; a status not listed here (such as 4) only gets the reset
                        // above.
                        switch (mOrder.order_status) {
                            case 0://待支付
                                viewItemHolder.shopStatus.setText(R.string.wait_pay);
                                viewItemHolder.left.setVisibility(View.VISIBLE);
                                showMoney(viewItemHolder, mOrder);
                                viewItemHolder.right.setBackgroundResource(R.drawable.red_btn);
                                viewItemHolder.right.setTextColor(Color.WHITE);
                                viewItemHolder.right.setText(R.string.text_order_pay_go_to_payment);

                                viewItemHolder.rightTwo.setVisibility(View.VISIBLE);
                                viewItemHolder.rightTwo.setText(R.string.text_cancel_order);
                                // Splits the remaining payment time in seconds; 125 gives 2
                                // minutes 5 seconds with the minutes format, while 45 gives 0
                                // minutes and picks the seconds-only format, though both minute
                                // and second are still passed as format arguments.
                                int minute = mOrder.surplus_valid_time / 60;
                                int second = mOrder.surplus_valid_time % 60;
                                viewItemHolder.left.setText(
                                        act.getString(minute > 0 ? R.string.text_payments_time : R.string.text_payments_time_second, minute, second)
                                );
                                break;
                            case 1://待发货
                                viewItemHolder.shopStatus.setText(R.string.wait_send);
                                viewItemHolder.rlBtn.setVisibility(View.VISIBLE);
                                viewItemHolder.right.setBackgroundResource(R.drawable.white_btn);
                                viewItemHolder.right.setTextColor(act.getResources().getColor(R.color.text_back_color));
                                viewItemHolder.right.setText(R.string.text_detail_order_status);
                                showMoney(viewItemHolder, mOrder);
                                break;
                            case 2://待收货
                                viewItemHolder.shopStatus.setText(R.string.wait_rece);
                                showMoney(viewItemHolder, mOrder);
                                viewItemHolder.right.setBackgroundResource(R.drawable.red_btn);
                                viewItemHolder.right.setTextColor(Color.WHITE);
                                viewItemHolder.right.setText(R.string.text_confirm_rece_order);
                                viewItemHolder.rightTwo.setVisibility(View.VISIBLE);
                                viewItemHolder.rightTwo.setText(R.string.text_view_logistics);
                                break;
                            case 3://待评价
                                viewItemHolder.shopStatus.setText(R.string.wait_succ);
                                showMoney(viewItemHolder, mOrder);
                                viewItemHolder.rightTwo.setVisibility(View.VISIBLE);
                                // comment_status 2 swaps the layout to two buttons: right opens
                                // logistics and rightTwo deletes; otherwise three buttons appear
                                // as comment, logistics and delete, which must stay in step with
                                // the branches in right, rightTwo and rightThere.
                                if (2 == mOrder.comment_status) {
                                    viewItemHolder.right.setBackgroundResource(R.drawable.white_btn);
                                    viewItemHolder.right.setTextColor(act.getResources().getColor(R.color.text_back_color));
                                    viewItemHolder.right.setText(R.string.text_view_logistics);
                                    viewItemHolder.rightTwo.setText(R.string.text_del_orders);
                                } else {
                                    viewItemHolder.right.setBackgroundResource(R.drawable.red_btn);
                                    viewItemHolder.right.setTextColor(Color.WHITE);
                                    viewItemHolder.right.setText(R.string.text_wait_evaluation);
                                    viewItemHolder.rightTwo.setText(R.string.text_view_logistics);
                                    viewItemHolder.rightThere.setVisibility(View.VISIBLE);
                                    viewItemHolder.rightThere.setText(R.string.text_del_orders);
                                }
                                break;
                            case 5://待关闭
                                viewItemHolder.shopStatus.setText(R.string.wait_shut_down);
                                showMoney(viewItemHolder, mOrder);
                                viewItemHolder.right.setBackgroundResource(R.drawable.white_btn);
                                viewItemHolder.right.setTextColor(act.getResources().getColor(R.color.text_back_color));
                                viewItemHolder.right.setText(R.string.text_del_orders);
                                break;
                        }

                        // The promotion badge shows only when is_topic_order equals 1.
                        viewItemHolder.ivSale.setVisibility((1 == mOrder.is_topic_order) ? View.VISIBLE : View.GONE);
                        viewItemHolder.ivMerge.setSelected(1 == mOrder.selected);
                        viewItemHolder.ivMerge.setOnClickListener(new MyOnClick(position,mOrder));
                        viewItemHolder.nsllOrder.setOnItemClickListener(new MyOnItemClick(position));
                        // Built with a null order because the tv_query_remaining case in MyOnClick
                        // reads only the position.
                        viewItemHolder.queryRemaining.setOnClickListener(new MyOnClick(position,null));
                        // Listeners are recreated on each bind so they capture the current
                        // position and order rather than whatever a recycled holder held before.
                        viewItemHolder.right.setOnClickListener(new MyOnClick(position, mOrder));
                        viewItemHolder.rightTwo.setOnClickListener(new MyOnClick(position, mOrder));
                        viewItemHolder.rightThere.setOnClickListener(new MyOnClick(position, mOrder));
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // View type 0 builds an order row and 65534 builds the loading footer; any other type
        // returns null.
        RecyclerView.ViewHolder view = null;
        switch (type) {
            case 0:
                view = new ViewItemHolder(
                        ResourceHelper.loadLayout(act, R.layout.item_order_list, parent, false)
                );
                break;
            case 65534:
                view = new FootViewHolder(
                        ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false)
                );
                break;
        }
        return view;
    }

    //显示支付金额或积分
    private void showMoney(ViewItemHolder viewItemHolder, Order mOrder) {
        // order_type 0 shows a currency amount; any other order_type shows the integral string
        // instead.
        if (0 == mOrder.order_type) {
            double money;
            String text;
            boolean isPaid;
            // Only a pending order (status 0) shows total_fee under the total-money label; every
            // other status shows money_paid under the actually-paid label.
            switch (mOrder.order_status) {
                case 0://待支付
                    isPaid = true;
                    money = mOrder.total_fee;
                    break;
                default:
                    isPaid = false;
                    money = mOrder.money_paid;
                    break;
            }
            viewItemHolder.payment.setTextColor(act.getResources().getColor(R.color.text_user_total_red_red));
            // The amount is formatted with two decimals, and the span colours the first three
            // characters of the resulting text.
            text = act.getString(isPaid ? R.string.text_goods_total_money : R.string.text_goods_actually_paid, MoneyHelp.showData(money, "%.2f"));
            viewItemHolder.payment.setText(CommonMethod.getDifferentColors(act, new SpannableString(text), 0, 3, R.color.text_daily_ten_title));
        } else {
            viewItemHolder.payment.setTextColor(act.getResources().getColor(R.color.text_daily_ten_title));
            String text = act.getString(R.string.text_goods_integral_paid, mOrder.integral);
            // The span covers from offset 3 to 3 plus the length of the integral string, so it
            // highlights the value only if the format places it right after a three-character
            // prefix.
            viewItemHolder.payment.setText(CommonMethod.getDifferentColors(act, new SpannableString(text), 3, mOrder.integral.length() + 3, R.color.text_intergral_user));
        }
    }

    @Override
    public int getCount() {
        // Counts only orders; the footer row is left for HeadAdapter to account for.
        return dataList.size();
    }

    /**
     * Views of the loading footer row created for view type 65534.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        View ll_hasMore;
        TextView tv_none;

        public FootViewHolder(View itemView) {
            super(itemView);
            ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
            tv_none = (TextView) itemView.findViewById(R.id.tv_none);
        }
    }

    /**
     * 去确认收货
     */
    protected void confirmOrderRece(final Order order, final int position) {
        // Dialog is non-cancelable, so leaving it requires a button; yes sends the confirm-receipt
        // request and cancel only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        builder.setMessage(act.getString(R.string.confirm_rece_order));
        builder.setCancelable(false);
        builder.setPositiveButton(act.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                initConfirm(order, position);
            }
        });

        builder.setNegativeButton(act.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * 取消订单
     */
    protected void cancelOrder(final Order order, final int position) {
        // Unlike the other two dialogs this one does not set cancelable to false, and its negative
        // button has no listener of its own.
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        builder.setMessage(R.string.cancel_order)
                .setNegativeButton(R.string.cancel, null);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initCancel(order, position);
            }
        });
        builder.show();
    }

    /**
     * 删除订单
     */
    protected void deleteOrder(final Order order, final int position) {
        // Non-cancelable dialog; only the positive button sends the delete request.
        CustomDialog.Builder builder = new CustomDialog.Builder(act);
        builder.setMessage(act.getString(R.string.delete_order));
        builder.setCancelable(false);
        builder.setPositiveButton(act.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                initDelete(order, position);
            }
        });

        builder.setNegativeButton(act.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * 删除订单
     */
    private void initDelete(final Order mOrder, final int position) {
        // Sends the delete request for the order id; a failure only shows the server message, and
        // on success the list is updated through the host without a local remove here.
        if (Helper.isNotNull(mOrder)) {
            new OrderDeleteBiz(act, new OrderDeleteBiz.OnOrderDeleteListener() {
                @Override
                public void onResponeOk() {
                    if (Helper.isNotNull(refreshViewInterface)) {
                        switch (type) {
                            // In list type 3 the arguments depend on comment_status, where 2 is
                            // the already-commented case, while every other list type uses the
                            // same arguments.
                            case 3:
                                if(2 != mOrder.comment_status){
                                    refreshViewInterface.delete(position, true, "my_evaluated_all", true);
                                }else{
                                    refreshViewInterface.delete(position, false, "my_order_all", false);
                                }
                                break;
                            default:
                                refreshViewInterface.delete(position, false, "my_order_all", true);
                                break;
                        }
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                }
            }).request(mOrder.id);
        }
    }


    /**
     * 确认收货
     */
    private void initConfirm(final Order mOrder, final int position) {
        // Sends the confirm-receipt request; on success the row is moved to status 3 through the
        // host, with arguments picked by list type 2 or any other.
        if (Helper.isNotNull(mOrder)) {
            new OrderConfirmReceBiz(act, new OrderConfirmReceBiz.OnOrderConfirmListener() {
                @Override
                public void onResponeOk() {
                    if (Helper.isNotNull(refreshViewInterface)) {
                        switch (type) {
                            case 2:
                                refreshViewInterface.change(position, 3, false, "my_order_all", true);
                                break;
                            default:
                                refreshViewInterface.change(position, 3, true, "my_shipped_all", true);
                                break;
                        }
                        // The comment screen opens only when a RefreshViewInterface is present,
                        // since this launch sits inside that null check.
                        Intent intent = new Intent(act, OrderCommentActivity.class);
                        intent.putExtra("extra:order_info", mOrder);
                        act.startActivity(intent);
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                }
            }).request(mOrder.id);
        }
    }

    /**
     * 取消订单
     */
    private void initCancel(final Order mOrder, final int position) {
        // Sends the cancel request and on success reports status 5 for the row, with arguments
        // chosen by whether the list type is 0.
        if (Helper.isNotNull(mOrder)) {
            new OrderCancelBiz(act, new OrderCancelBiz.OnOrderCancelListener() {
                @Override
                public void onResponeOk() {
                    if (Helper.isNotNull(refreshViewInterface)) {
                        switch (type) {
                            case 0:
                                refreshViewInterface.change(position, 5, false, "my_order_all", false);
                                break;
                            default:
                                refreshViewInterface.change(position, 5, true, "my_pay_all", false);
                                break;
                        }
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                }
            }).request(mOrder.id);
        }
    }


    /**
     * 点击右侧的按钮
     */
    private void right(Order order, int position) {
        // Branches on the same order_status values that chose this button's label in
        // onBindBodyHolder, so a change to one must be mirrored in the other.
        switch (order.order_status) {
            case 0://待支付
                if (Helper.isNotNull(order)) {
                    Intent intent = new Intent(act, OrderDetailActivity.class);
                    intent.putExtra("extra:order_info", order);
                    // Pending orders open the detail screen for result with request code 1, the
                    // same code turnToPay uses for status 0.
                    act.startActivityForResult(intent, 1);
                }
                break;
            case 1://待发货
                if (Helper.isNotNull(order)) {
                    Intent intent = new Intent(act, OrderLogisticActivity.class);
                    // Status 1 opens logistics with the ORDER_LOGISTIC flag set and passes only
                    // the order id under the key that other launches use for the whole Order.
                    intent.putExtra(OrderLogisticActivity.ORDER_LOGISTIC, true);
                    intent.putExtra("extra:order_info", order.id);
                    act.startActivity(intent);
                }
                break;
            case 2://待收货
                if (Helper.isNotNull(order)) {
                    confirmOrderRece(order, position);
                }
                break;
            case 3://待评价
                // For status 3 the right button comments unless comment_status is 2, in which case
                // it shows logistics, matching the labels set during binding.
                if (2 != order.comment_status) {
                    Intent intent = new Intent(act, OrderCommentActivity.class);
                    intent.putExtra("extra:order_info", order);
                    act.startActivity(intent);
                } else {
                    orderLogistic(order);
                }
                break;
            case 5://待关闭
                if (Helper.isNotNull(order)) {
                    deleteOrder(order, position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击右侧的按钮
     */
    private void rightTwo(Order order, int position) {
        // Second button: status 0 cancels, status 2 shows logistics, status 3 either shows
        // logistics or deletes depending on comment_status; status 1 and 5 have no action.
        switch (order.order_status) {
            case 0://待支付
                if (Helper.isNotNull(order)) {
                    cancelOrder(order, position);
                }
                break;
            case 2://待收货
                orderLogistic(order);
                break;
            case 3://待评价
                if (2 != order.comment_status) {
                    orderLogistic(order);
                } else {
                    if (Helper.isNotNull(order)) {
                        deleteOrder(order, position);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击右侧的按钮
     */
    private void rightThere(Order order, int position) {
        // Third button is visible only for status 3 with comment_status other than 2, and always
        // deletes after confirmation.
        switch (order.order_status) {
            case 3://待评价
                if (Helper.isNotNull(order)) {
                    deleteOrder(order, position);
                }
                break;
            default:
                break;
        }
    }

    //查看物流信息
    private void orderLogistic(Order order) {
        // Opens logistics by order id without the ORDER_LOGISTIC flag, unlike the status 1 branch
        // in right.
        if(Helper.isNotNull(order)){
            Intent intent = new Intent(act, OrderLogisticActivity.class);
            intent.putExtra("extra:order_info",order.id);
            act.startActivity(intent);
        }
    }

    //打开订单详情
    private void turnToPay(int position) {
        // Re-checks the position because the captured row position may be stale if the list
        // changed after binding.
        if (Helper.isNotNull(dataList) && position < dataList.size()) {
            mOrder = dataList.get(position);
            Intent intent = new Intent(act, OrderDetailActivity.class);
            intent.putExtra("extra:order_info", mOrder);
            // Request codes 1, 3 and 4 tag pending, awaiting-receipt and closing orders so the
            // host's result handler can tell them apart; status 1 opens without a result, and
            // status 3 or any other value opens nothing.
            switch (mOrder.order_status) {
                case 0://待支付
                    act.startActivityForResult(intent, 1);
                    break;
                case 1://待发货
                    act.startActivity(intent);
                    break;
                case 2://待收货
                    act.startActivityForResult(intent, 3);
                    break;
                case 5://待关闭
                    act.startActivityForResult(intent, 4);
                    break;
            }
        }
    }

    /**
     * Called after a merge checkbox toggles so the host can react to the new selection.
     */
    public interface SelectInterface {
        void select();
    }
}
