/*
 * Lists the items of one order with thumbnail, name, spec, quantity and either a price or points,
 * plus a refund button whose style and target depend on each item's refund_status. The base
 * adapter's hooks share the goods and holder fields, so setItemData draws whatever getShowData and
 * getViewHolder or setViewHolder last stored. Taps open the product page or one of two refund
 * screens through the Activity passed in, so the refund screens' results come back to that
 * Activity.
 */
package com.calvera.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.Order;
import com.calvera.bean.req.OrderGoods;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.order.ui.RefundActivity;
import com.calvera.order.ui.RefundDetailActiivty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderDetailAdapter extends BasicsAdapter<OrderGoods> {

    private DisplayImageOptions mOptions;
    private OrderGoods goods;
    private ViewHolder holder;
    /**
     * 0 shows goods_price with the money string; any other value shows exchange_integral with the
     * points string, and 1 also hides the refund button.
     */
    private int type;
    private Order mOrder;
    /**
     * When true the refund button is always hidden and mOrder is never read.
     */
    private boolean isRefund;
    /**
     * Kept as an Activity because the refund screens are started with startActivityForResult; the
     * base adapter's act is only a Context.
     */
    private Activity activity;

    public OrderDetailAdapter(Activity context,List<OrderGoods> dataList,DisplayImageOptions mOptions,boolean isRefund) {
        super(context, dataList);
        this.mOptions = mOptions;
        this.isRefund=isRefund;
        activity=context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Must be called before rows are bound whenever isRefund is false, since setItemData then
     * reads mOrder.pay_status.
     */
    public void setmOrder(Order mOrder) {
        this.mOrder = mOrder;
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) goods = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        convertView = ResourceHelper.loadLayout(act, R.layout.order_detail_list_item);
        holder = new ViewHolder();
        holder.goodsItem = convertView.findViewById(R.id.goods_item);
        holder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
        holder.goodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
        holder.goodsSpecTv = (TextView) convertView.findViewById(R.id.goods_spec_tv);
        holder.goodsPriceTv = (TextView) convertView.findViewById(R.id.goods_price_tv);
        holder.goodsNumTv = (TextView) convertView.findViewById(R.id.goods_num_tv);
        holder.requestRefund = (TextView) convertView.findViewById(R.id.tv_request_refund);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        // Unlike setViewHolder, this keeps the passed-in row and takes its holder from the tag.
        if (Helper.isNotNull(convertView))
            holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(goods)) {
            ImageLoader.getInstance().displayImage(goods.img.thumb, holder.goodsImg, mOptions);
            holder.goodsNameTv.setText(goods.name);
            holder.goodsSpecTv.setText(goods.goods_attr);
            holder.goodsNumTv.setText(act.getString(R.string.text_num, goods.goods_number));
            holder.goodsPriceTv.setText(type == 0 ? act.getString(R.string.money, goods.goods_price) : act.getString(R.string.text_user_integral_show_two, goods.exchange_integral));
            holder.goodsItem.setOnClickListener(new MyOnClick(goods));
            // The button is considered only for a non-refund list, pay_status 2 and a type other
            // than 1. For example, type 0, pay_status 2 and refund_status 1 give a visible red
            // button labelled with text_mall_refund.
            if(!isRefund&&2==mOrder.pay_status&&1!=type) {
                // Statuses 0 to 2 show the button with different backgrounds, labels and text
                // colors; status 3 hides it.
                switch (goods.refund_status) {
                    case 0://默认
                        holder.requestRefund.setVisibility(View.VISIBLE);
                        setBgTextColor(holder.requestRefund, R.drawable.white_btn, R.string.select_refund_money, act.getResources().getColor(R.color.text_daily_hot));
                        break;
                    case 1://用户申请退款 === 待退款
                        holder.requestRefund.setVisibility(View.VISIBLE);
                        setBgTextColor(holder.requestRefund, R.drawable.bg_red_btn, R.string.text_mall_refund, act.getResources().getColor(R.color.text_daily_view));
                        break;
                    case 2://商定退款
                        holder.requestRefund.setVisibility(View.VISIBLE);
                        setBgTextColor(holder.requestRefund, R.drawable.bg_red_btn, R.string.text_result_refund_succ, act.getResources().getColor(R.color.text_daily_view));
                        break;
                    case 3://拒绝退款
                        holder.requestRefund.setVisibility(View.GONE);
                        break;
                }
                holder.requestRefund.setOnClickListener(new MyOnClick(goods));
            }else holder.requestRefund.setVisibility(View.GONE);

        }
    }

    /**
     * bg and stringID are resource ids, while colorID receives an already resolved color value,
     * since the callers pass getColor results.
     */
    private void setBgTextColor(TextView requestRefund, int bg, int stringID, int colorID) {
        requestRefund.setBackgroundResource(bg);
        requestRefund.setText(stringID);
        requestRefund.setTextColor(colorID);
    }

    class MyOnClick implements View.OnClickListener {

        private OrderGoods goods;

        public MyOnClick(OrderGoods goods) {
            this.goods=goods;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.goods_item:
                    if (Helper.isNotNull(goods)) {
                        Intent intent = new Intent(act, GoodsDetailActivity.class);
                        intent.putExtra("extra:goods_id", goods.goods_id);
                        activity.startActivity(intent);
                    }
                    break;
                // Status 0 logs an analytics event and opens RefundActivity with the item's
                // rec_id, while statuses 1 to 3 open the refund detail screen with ref_id. Both
                // use request code 126, which the host Activity can match in onActivityResult.
                case R.id.tv_request_refund: /*退款*/
                    if(Helper.isNotNull(goods))
                    switch (goods.refund_status){
                        case 0:
                            MobclickAgent.onEvent(act,act.getString(R.string.text_order_refund));
                            Intent intent = new Intent(act, RefundActivity.class);
                            intent.putExtra("extra:order_info", goods.rec_id);
                            activity.startActivityForResult(intent, 126);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            Intent intent1 = new Intent(act, RefundDetailActiivty.class);
                            intent1.putExtra("refund_detail",goods.ref_id);
                            activity.startActivityForResult(intent1, 126);
                            break;
                    }
                    break;
            }
        }
    }

    class ViewHolder {
        View goodsItem;
        ImageView goodsImg;
        TextView goodsNameTv;
        TextView goodsPriceTv;
        TextView goodsNumTv;
        TextView goodsSpecTv;
        TextView requestRefund;
    }
}
