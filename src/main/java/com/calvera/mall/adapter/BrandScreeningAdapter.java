/*
 * Lists brand categories, each row showing a logo, a name and a horizontal RecyclerView of that
 * category's brands driven by a BrandAdapter. The hooks share state through fields. getShowData
 * stores the row's entry in brandScreeningBeanResp, and setViewHolder or getViewHolder stores the
 * row's holder in holder. setItemData reads both fields, so it must follow those calls for the
 * same position. brandDataMap keeps one BrandAdapter per row position across rebinds.
 */
package com.calvera.mall.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.BrandScreeningBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌分类适配器
 */
public class BrandScreeningAdapter extends BasicsAdapter<BrandScreeningBeanResp> {
    private BrandScreeningBeanResp brandScreeningBeanResp;//品牌分类实体类
    private ViewHolder holder;
    /**
     * Shows default_ic while loading, on failure and when the logo URI is empty.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
            .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).build();
    /**
     * Keyed by row position, so an entry keeps its cached adapter only while it stays at the same
     * index.
     */
    private Map<Integer, BrandAdapter> brandDataMap = new HashMap<>(); // 品牌数据
    public BrandScreeningAdapter(Context act, List<BrandScreeningBeanResp> dataList) {
        super(act, dataList);
    }

    @Override
    protected void getShowData(int position) {
        // Only a null list is guarded; the position is assumed to be within range.
        if (Helper.isNotNull(dataList)) {
            brandScreeningBeanResp = (BrandScreeningBeanResp) dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        LinearLayoutManager manager;
        // convertView is not used here; each call inflates a new row layout.
        View view = ResourceHelper.loadLayout(act, R.layout.item_brand_screening);
        holder = new ViewHolder();
        holder.ivBrand = (ImageView) view.findViewById(R.id.iv_brand);
        holder.tvBreand = (TextView) view.findViewById(R.id.tv_breand);
        holder.recyclerView = (RecyclerView) view.findViewById(R.id.rgv_mall_data);

        // Each row's inner list gets its own horizontal layout manager, because a
        // LinearLayoutManager can serve only one RecyclerView.
        manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(manager);

        // The tag carries the holder so getViewHolder can recover it from a recycled view.
        view.setTag(holder);
        return view;
    }

    @Override
    protected View getViewHolder(View convertView) {

        if (Helper.isNotNull(convertView)) {
            // With a null convertView the holder field is left unchanged and null is returned.
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(brandScreeningBeanResp)) {
            ImageLoader.getInstance().displayImage(brandScreeningBeanResp.brand_cat_logo, holder.ivBrand, mOptions);
            holder.tvBreand.setText(brandScreeningBeanResp.brand_cat_name);
            if (Helper.isNotNull(brandScreeningBeanResp.brand)) {
                BrandAdapter brandAdapter;
                // Reusing the cached adapter avoids building a new BrandAdapter on every bind. The
                // selected flags live in the brand entries either way.
                if (brandDataMap.containsKey(position)) {
                    brandAdapter = brandDataMap.get(position);
                } else {
                    brandAdapter = new BrandAdapter(act, brandScreeningBeanResp.brand);
                    brandDataMap.put(position, brandAdapter);
                }

                holder.recyclerView.setAdapter(brandAdapter);
            }
        }
    }


    /**
     * recyclerView holds the category's brand tags.
     */
    class ViewHolder {
        ImageView ivBrand;//品牌专题图
        TextView tvBreand; //品牌分类名称
        RecyclerView recyclerView;
    }
}
