/*
 * Shows order-status entries, each with a label, an icon above it taken from the bean, and a count
 * badge that is hidden when the count is zero. getShowData stores the current MyOrderBean and the
 * holder hooks store the ViewHolder in shared fields. setItemData then binds from those fields,
 * doing nothing if either is null.
 */
package com.calvera.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.MyOrderBean;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;

/**
 * 描述：我的订单
 */
public class MyOrderAdapter extends BasicsAdapter<MyOrderBean>{

    private MyOrderBean myOrderBean;
    private ViewHolder holder;

    public MyOrderAdapter(Context act, List<MyOrderBean> dataList) {
        super(act, dataList);
    }

    @Override
    protected void getShowData(int position) {
        if(Helper.isNotNull(dataList)){
            myOrderBean = dataList.get(position);
        }
    }

    @Override
    protected View setViewHolder(View convertView) {
        // The incoming convertView is replaced by a freshly inflated item_order layout. Its holder
        // is kept in the tag so that getViewHolder can recover it on reuse.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_order);
        holder = new ViewHolder();
        //设置holder
        holder.shoppingCart = (TextView)convertView.findViewById(R.id.iv_shopping_cart);
        holder.cartTotal = (TextView)convertView.findViewById(R.id.cart_total_num_tv);
        //存入tag
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if(Helper.isNotNull(convertView)){
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if(Helper.isNotNull(holder) && Helper.isNotNull(myOrderBean)){
            //订单类型
            holder.shoppingCart.setText(myOrderBean.name);
            //给TV添加顶部上的图标
            holder.shoppingCart.setCompoundDrawables(null, myOrderBean.drawable, null, null);
            //数量显示0的时候，不显示
            if(myOrderBean.count == 0){
                // GONE hides the badge without leaving space. Both branches set visibility because
                // recycled rows keep their previous state. A count of 3, for example, is shown as
                // "3".
                holder.cartTotal.setVisibility(View.GONE);
            }else{
                holder.cartTotal.setVisibility(View.VISIBLE);
                holder.cartTotal.setText(myOrderBean.count+"");
            }
        }
    }

    class ViewHolder{
        //订单类型：待付款，待取货，待收货，待返佣
        TextView shoppingCart;
        //订单数量的显示
        TextView cartTotal;
    }
}
