/*
 * Shows a list of image buttons, one ImageView per GuideBeanResp, loading each item's img through
 * Universal Image Loader with the options the caller supplies. getShowData caches the current item
 * in a field, and setViewHolder inflates a row and tags its holder. getViewHolder recovers that
 * holder from a reused view, and setItemData then starts the image load into it.
 */
package com.calvera.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.bean.resp.GuideBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文件描述：头部按钮适配器
 */
public class TopButtonAdapter extends BasicsAdapter<GuideBeanResp> {
    // 内部类
    private ViewHolder holder;
    // 预定义数据
    private GuideBeanResp guideBeanResp;
    // 图片加载器
    private DisplayImageOptions mOptions;

    public TopButtonAdapter(Context act, List<GuideBeanResp> dataList, DisplayImageOptions mOptions) {
        super(act, dataList);
        this.mOptions = mOptions;
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            guideBeanResp = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // convertView is ignored here, so every call inflates a new row.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_buttom_top);
        holder = new ViewHolder();
        holder.dailyTen = (ImageView) convertView.findViewById(R.id.iv_daily_ten);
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
        // Both fields come from the earlier hooks for this row; if either is null, the ImageView
        // keeps its previous content.
        if (Helper.isNotNull(holder) && Helper.isNotNull(guideBeanResp)) {
            // The image loads asynchronously, so it can appear after the row is already on screen.
            ImageLoader.getInstance().displayImage((guideBeanResp.img), holder.dailyTen, mOptions);
        }
    }

    class ViewHolder {
        ImageView dailyTen;
    }
}
