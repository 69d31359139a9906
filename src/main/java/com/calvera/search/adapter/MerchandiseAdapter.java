/*
 * Lists goods through a BasicsAdapter, each cell showing the thumbnail, name, market price, shop
 * price and discount. getShowData keeps the item for the position in a field, and setItemData
 * formats it into the holder that setViewHolder or getViewHolder stored, so these steps share
 * state.
 */
package com.calvera.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MerchandiseAdapter extends BasicsAdapter<GoodsBeanResp> {

    public MerchandiseAdapter(Context act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions) {
        super(act, dataList);
        this.mOptions = mOptions;
    }

    private DisplayImageOptions mOptions;
    private GoodsBeanResp goodsBeanResp;

    @Override
    protected void getShowData(int position) {
        // Bounds-checks the position; an out-of-range position leaves the previously stored item
        // in place.
        if (Helper.isNotNull(dataList) && position < dataList.size()) {
            goodsBeanResp = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // Inflates item_merchandise and keeps its five views in a holder tagged on the view for
        // reuse.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_merchandise);
        holder = new ViewHolder();
        holder.ivMerchandise = (ImageView) convertView.findViewById(R.id.iv_merchandise);
        holder.goodsList = (TextView) convertView.findViewById(R.id.tv_goods_list);
        holder.merchandiseName = (TextView) convertView.findViewById(R.id.tv_merchandise_name);
        holder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
        holder.goodsDiscount = (TextView) convertView.findViewById(R.id.tv_goods_discount);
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

    private ViewHolder holder;

    class ViewHolder {
        ImageView ivMerchandise;
        TextView goodsList;
        TextView merchandiseName;
        TextView goodsPrice;
        TextView goodsDiscount;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(goodsBeanResp)) {
            // img must be non-null here; its thumb is the URL loaded with the shared options.
            ImageLoader.getInstance().displayImage(goodsBeanResp.img.thumb,holder.ivMerchandise,mOptions);
            holder.merchandiseName.setText(goodsBeanResp.name);
            // Market price and shop price use the same money format string, and the discount uses
            // its own format; each is filled with the raw field value.
            holder.goodsList.setText(String.format(act.getString(R.string.text_mall_hitting_money),goodsBeanResp.market_price));
            holder.goodsPrice.setText(String.format(act.getString(R.string.text_mall_hitting_money),goodsBeanResp.shop_price));
            holder.goodsDiscount.setText(String.format(act.getString(R.string.text_mall_hitting_fold),goodsBeanResp.discount));
        }

    }
}
