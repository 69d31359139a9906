/*
 * Shows goods attributes as name/value rows in a list. getShowData stores the attribute for a
 * position in goodsAttr, and setViewHolder or getViewHolder sets holder. setItemData reads both,
 * so those calls have to run for the same position before it does.
 */
package com.calvera.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.GoodsAttr;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;

public class MarkAdapter extends BasicsAdapter<GoodsAttr> {
    private ViewHolder holder;
    private GoodsAttr goodsAttr;

    public MarkAdapter(Context act, List<GoodsAttr> dataList) {
        super(act, dataList);
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList))
            goodsAttr = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Both TextViews are looked up once and cached in the view tag, so recycled rows skip
        // findViewById.
        convertView = ResourceHelper.loadLayout(act, R.layout.goods_detail_attr_item);
        holder = new ViewHolder();
        holder.attrName = (TextView) convertView.findViewById(R.id.attr_name_tv);
        holder.attrValue = (TextView) convertView.findViewById(R.id.attr_value_tv);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView))
            holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(goodsAttr)) {
            // The name is not set directly: it is passed as the format argument of the string
            // resource text_your_childbirth_date, while the value is shown as is.
            holder.attrName.setText(act.getString(R.string.text_your_childbirth_date, goodsAttr.name));
            holder.attrValue.setText(goodsAttr.value);
        }
    }

    class ViewHolder {
        TextView attrName;
        TextView attrValue;
    }

}
