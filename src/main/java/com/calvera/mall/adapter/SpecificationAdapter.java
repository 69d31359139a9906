/*
 * Lists a product's specification groups, each row showing the group name above a grid of its
 * values built by SpecificationContentAdapter. BasicsAdapter's hooks share state through the
 * holder and goodsSpec fields. getShowData picks the row's GoodsSpec, setViewHolder or
 * getViewHolder sets holder, and setItemData reads both, so those must run first for the same row.
 * All value grids share one cell size and one SelectValue callback.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.GoodsSpec;
import com.calvera.common.CommonMethod;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.widget.NoScrollGridView;

import java.util.List;

public class SpecificationAdapter extends BasicsAdapter<GoodsSpec> {

    /**
     * Holder of the row being built or bound, overwritten for each row.
     */
    private ViewHolder holder;

    private SpecificationContentAdapter.SelectValue selectValue;

    private AbsListView.LayoutParams bannerLayoutParams;

    private GoodsSpec goodsSpec;

    public SpecificationAdapter(Activity act, List<GoodsSpec> dataList, SpecificationContentAdapter.SelectValue selectValue) {
        super(act, dataList);
        this.selectValue = selectValue;
        // Every value cell uses this one params object: width from CommonMethod.getImgWidth,
        // height 29 dp.
        bannerLayoutParams = new AbsListView.LayoutParams(CommonMethod.getImgWidth(act, 3, 1, 52), ResourceHelper.Dp2Px(act, 29));
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            // With a null list, goodsSpec keeps the previous row's value.
            goodsSpec = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Inflates a new row and tags it with its holder so getViewHolder can recover the holder
        // when the row is reused.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_specification_data);
        holder = new ViewHolder();
        holder.tvSpecification = (TextView) convertView.findViewById(R.id.tv_specification);
        holder.nsgvSelect = (NoScrollGridView) convertView.findViewById(R.id.nsgv_select);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView)) {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(goodsSpec)) {
            holder.tvSpecification.setText(goodsSpec.name);
            if (Helper.isNotNull(goodsSpec.value)) {
                // A new grid adapter is built on each bind and is given the row position together
                // with the shared selection callback.
                SpecificationContentAdapter adapter = new SpecificationContentAdapter(act, goodsSpec.value, bannerLayoutParams, selectValue, position);
                holder.nsgvSelect.setAdapter(adapter);
            }
        }
    }

    class ViewHolder {
        TextView tvSpecification;
        NoScrollGridView nsgvSelect;
    }

}
