/*
 * Shows a product's specification options as a list of text buttons, styling each by its
 * GoodsValue.selected state (0 unselected, 1 selected, 2 unavailable) and reporting taps to a
 * SelectValue callback. The BasicsAdapter hooks share state through fields: getShowData caches the
 * row's item in goodsValue, and setViewHolder or getViewHolder leaves the row's ViewHolder in
 * holder. setItemData then binds from both fields, so the other hooks must run first for the same
 * row.
 */
package com.calvera.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.GoodsValue;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;

import java.util.List;

/**
 * @类描述：配置属性内容适配器
 */
public class SpecificationContentAdapter extends BasicsAdapter<GoodsValue> {
    // 当前的位置
    private int position;
    // 预定义规定
    private GoodsValue goodsValue;
    // 内部类
    private ViewHolder holder;
    // 参数
    private AbsListView.LayoutParams bannerLayoutParams;
    // 选中参数
    private SelectValue selectValue;

    public SpecificationContentAdapter(Context act, List<GoodsValue> dataList,
                                       AbsListView.LayoutParams bannerLayoutParams, SelectValue selectValue, int position) {
        super(act, dataList);
        // This is the constructor argument, not a row index, and every click reports this same
        // value to SelectValue.
        this.position = position;
        this.selectValue = selectValue;
        this.bannerLayoutParams = bannerLayoutParams;
    }

    @Override
    protected void getShowData(int position) {
        // With a null dataList, goodsValue keeps whichever item the previous row cached.
        if (Helper.isNotNull(dataList)) {
            goodsValue = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // The incoming convertView is ignored and a fresh row is always inflated; the caller's
        // layout params size each option's TextView.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_specification_content);
        holder = new ViewHolder();
        holder.tvSpecification = (TextView) convertView.findViewById(R.id.tv_content);
        holder.tvSpecification.setLayoutParams(bannerLayoutParams);
        // The tag is what lets getViewHolder recover this holder when the row view is reused.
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
        // Binding is skipped unless both shared fields have been filled by the earlier hooks.
        if (Helper.isNotNull(holder) && Helper.isNotNull(goodsValue)) {
            holder.tvSpecification.setText(goodsValue.label);
            //用于初始化修改使用
            // 未选0，选中1，不可选2
            switch (goodsValue.selected) {
                case 0:
                    holder.tvSpecification.setBackgroundResource(R.drawable.btn_white_select);
                    holder.tvSpecification.setTextColor(act.getResources().getColor(R.color.text_free_num));
                    break;
                case 1:
                    holder.tvSpecification.setBackgroundResource(R.drawable.icon_xuanzhong_select);
                    holder.tvSpecification.setTextColor(Color.WHITE);
                    break;
                case 2:
                    holder.tvSpecification.setBackgroundResource(R.drawable.btn_no_data_select);
                    holder.tvSpecification.setTextColor(Color.WHITE);
                    break;
                // Values other than 0, 1 and 2 leave the background and text colour as they
                // already are.
                default:
                    break;
            }
            // A new listener per bind captures this row's item, because the goodsValue field is
            // overwritten as other rows bind.
            holder.tvSpecification.setOnClickListener(new MyOnclick(goodsValue));
        }
    }

    class ViewHolder {
        TextView tvSpecification;
    }

    class MyOnclick implements View.OnClickListener {

        // 预定义规定
        private GoodsValue goodsValue;

        public MyOnclick(GoodsValue goodsValue) {
            this.goodsValue = goodsValue;
        }

        @Override
        public void onClick(View v) {
            // Only states 0 and 1 react, so a tap on an unavailable (2) option does nothing.
            // onClick does not change goodsValue.selected itself, so the styling changes only when
            // the row is bound again.
            if (Helper.isNotNull(selectValue)) {
                // 未选0，选中1，不可选2
                switch (goodsValue.selected) {
                    case 0: // 去选中
                        selectValue.selectData(position, goodsValue, true);
                        break;
                    case 1: // 去除选中
                        selectValue.selectData(position, goodsValue, false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 选择规格值接口
     */
    public interface SelectValue {
        /**
         * i receives the position given to the adapter's constructor, not the index of the tapped
         * row.
         */
        void selectData(int i, GoodsValue goodsValue, boolean isSelected);
    }
}
