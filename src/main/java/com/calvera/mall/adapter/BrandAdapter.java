/*
 * Shows a category's brands as tags that can be toggled on and off in a RecyclerView.
 * onCreateViewHolder inflates item_brand for view type 0. onBindBodyHolder styles each tag by its
 * entry's flag. Each tag's click listener flips that flag in the list and redraws just that row.
 * The constructor keeps the caller's list, not a copy, so the selection lives in the caller's
 * entries and anyone holding the same list sees it.
 */
package com.calvera.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.BrandDataBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;

import java.util.List;

/**
 * 品牌适配器
 */
public class BrandAdapter extends HeadAdapter {

    /**
     * Caches the tv_brand TextView so binding does not search the item view again.
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {
        TextView tvBreand;//品牌名称
        public ViewItemHolder(View itemView) {
            super(itemView);
            tvBreand = (TextView) itemView.findViewById(R.id.tv_brand);
        }

    }

    /**
     * Holds only the entry currently being bound; every bind call overwrites it.
     */
    private BrandDataBeanResp brandDataBeanResp;//品牌实体类
    private List<BrandDataBeanResp> dataList;//品牌集合数据
    private Context act;

    /**
     * The list is kept by reference, so later toggles write into the caller's objects.
     */
    public BrandAdapter(Context act, List<BrandDataBeanResp> dataList) {
        this.act = act;
        this.dataList = dataList;
    }

    /**
     * The row count is the list size, so the list passed in must not be null.
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the position is out of range, e.g. position 5 after the list shrank
        // to 3 entries.
        if (Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()) {
            brandDataBeanResp = (BrandDataBeanResp) dataList.get(position);
            ViewItemHolder  viewItemHolder = (ViewItemHolder) holder;
            // Both branches set background and text color, so a recycled view never keeps the
            // previous row's style.
            if (brandDataBeanResp.flag) { //如果是选中状态
                viewItemHolder.tvBreand.setBackgroundResource(R.drawable.bg_yes_select);
                viewItemHolder.tvBreand.setTextColor(Color.WHITE);
            }  else {
                viewItemHolder.tvBreand.setBackgroundResource(R.drawable.bg_no_select);
                viewItemHolder.tvBreand.setTextColor(act.getResources().getColor(R.color.text_free_num));
            }

            if (Helper.isNotNull(brandDataBeanResp)) {
                viewItemHolder.tvBreand.setText(brandDataBeanResp.brand_name);
            }

            // A new listener is made on each bind and captures the position it was bound at.
            viewItemHolder.tvBreand.setOnClickListener(new MyOnClick(position));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only view type 0 gets a holder; any other type returns null.
        switch (viewType) {
            case 0:
                View itemView = ResourceHelper.loadLayout(act, R.layout.item_brand, parent, false);
                holder = new ViewItemHolder(itemView);
                break;
        }
        return holder;
    }

    class MyOnClick implements View.OnClickListener {
        private int position;

        public MyOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (Helper.isNotNull(dataList) && position < dataList.size()) {
                // Flips the flag, e.g. false becomes true, then notifyItemChanged rebinds only
                // this row so it picks up the selected style.
                dataList.get(position).flag = !dataList.get(position).flag;
                notifyItemChanged(position);
            }
        }
    }
}
