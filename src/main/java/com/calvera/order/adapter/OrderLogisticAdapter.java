/*
 * Draws a logistics tracking timeline, one row per LogisticsItem with its text and time, where the
 * first entry is highlighted and the last one ends the line. Row position alone decides the
 * connector colors, the marker icon, the top segment's height and which end pieces show. Each
 * branch sets every property it touches, so a recycled row carries nothing over. getShowData and
 * getViewHolder store the item and holder in fields that setItemData then reads.
 */
package com.calvera.order.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.LogisticsItem;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;

public class OrderLogisticAdapter extends BasicsAdapter<LogisticsItem> {
    private LogisticsItem logisticsItem;
    private ViewHolder holder;
    private LinearLayout.LayoutParams oneLine;
    private LinearLayout.LayoutParams otherLine;

    public OrderLogisticAdapter(Context act, List<LogisticsItem> dataList) {
        super(act, dataList);
        // Both connector layouts are 1dp wide and centred; the first row's top segment is 17dp
        // tall and every other row's is 20dp, built once here and shared by all rows.
        int dp2Px = ResourceHelper.Dp2Px(act, 1);
        oneLine=new LinearLayout.LayoutParams(dp2Px, ResourceHelper.Dp2Px(act,17));
        oneLine.gravity=Gravity.CENTER_HORIZONTAL;
        otherLine=new LinearLayout.LayoutParams(dp2Px,ResourceHelper.Dp2Px(act,20));
        otherLine.gravity= Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList))
            logisticsItem = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        convertView= ResourceHelper.loadLayout(act,R.layout.order_logistics_item);
        holder=new ViewHolder();
        holder.topLine=convertView.findViewById(R.id.iv_top_line);
        holder.bottomLine=convertView.findViewById(R.id.iv_bottom_line);
        holder.centerLine=(ImageView) convertView.findViewById(R.id.iv_center_line);
        holder.contextTv=(TextView) convertView.findViewById(R.id.context_tv);
        holder.timeTv=(TextView) convertView.findViewById(R.id.time_tv);
        holder.vwShort=convertView.findViewById(R.id.vw_short);
        holder.vwLength=convertView.findViewById(R.id.vw_length_line);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView))
            holder=(ViewHolder)convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder)&&Helper.isNotNull(logisticsItem)){
            holder.contextTv.setText(logisticsItem.context);
            holder.timeTv.setText(logisticsItem.time);

            // Row 0 hides its top segment since nothing comes before it, and takes the highlight
            // color and the ic_hongdian marker; other rows use the muted colors and ic_huidian.
            if (position==0){
                holder.topLine.setVisibility(View.INVISIBLE);
                holder.contextTv.setTextColor(act.getResources().getColor(R.color.text_daily_view));
                holder.timeTv.setTextColor(act.getResources().getColor(R.color.text_daily_view));
                holder.bottomLine.setBackgroundColor(act.getResources().getColor(R.color.text_daily_view));
                holder.centerLine.setImageResource(R.drawable.ic_hongdian);
                holder.topLine.setLayoutParams(oneLine);
            }else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.contextTv.setTextColor(act.getResources().getColor(R.color.text_daily_more));
                holder.timeTv.setTextColor(act.getResources().getColor(R.color.text_user_total_red_pay));
                holder.bottomLine.setBackgroundColor(act.getResources().getColor(R.color.text_user_total_red_red_himi_line));
                holder.centerLine.setImageResource(R.drawable.ic_huidian);
                holder.topLine.setLayoutParams(otherLine);
            }
            // Only row 1's top segment takes the highlight color, so the line joining the first
            // entry to the second matches the first row, and later segments use the plain line
            // color.
            holder.topLine.setBackgroundColor(act.getResources().getColor(1==position?R.color.text_daily_view:R.color.text_user_total_red_red_himi_line));
            // The last row swaps the short view for the long one and drops its bottom connector. A
            // one-item list hits both this and the position-0 branch, giving a highlighted row
            // with neither a top nor a bottom line.
            if (dataList.size()-1==position){
                holder.vwShort.setVisibility(View.GONE);
                holder.vwLength.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }else {
                holder.vwShort.setVisibility(View.VISIBLE);
                holder.vwLength.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    class ViewHolder{
        TextView contextTv;
        TextView timeTv;
        View    topLine;
        ImageView centerLine;
        View  bottomLine;
        View vwShort;
        View vwLength;
    }
}
