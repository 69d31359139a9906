/*
 * Shows goods rows with an optional header and a loading footer. onCreateViewHolder picks a layout
 * from the view type, and onBindBodyHolder fills each row from dataList with image, name, shop and
 * market price and a sold-out mark. A tap opens the goods detail screen with the goods id. Every
 * image shares one square size, worked out once in the constructor from the screen width.
 * Subclasses supply the header through getHeader.
 */
package com.calvera.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class GoodsBasicAdapter extends HeadAdapter {
    public List<GoodsBeanResp> dataList;
    public Context act;
    private GoodsBeanResp goodsBeanResp;
    private FrameLayout.LayoutParams bannerLayoutParams;
    public DisplayImageOptions mOptions;

    /**
     * The image side is half the screen width less Dp2Px(5) and twice Dp2Px(2). If Dp2Px gives 3
     * px per unit, a 1080-wide screen gives 540 − 15 − 12 = 513 px square, with a Dp2Px(2) bottom
     * margin. All item holders share this one params object.
     */
    public GoodsBasicAdapter(Activity act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions) {
        this.act = act;
        this.mOptions = mOptions;
        this.dataList = dataList;

        int padding = ResourceHelper.Dp2Px(act,2);
        int left2dp = ResourceHelper.Dp2Px(act, 2) * 2;
        int bannerWidth = (DeviceHelper.getScreenWidth(act)/2) - ResourceHelper.Dp2Px(act, 5) - left2dp ;
        bannerLayoutParams = new FrameLayout.LayoutParams(bannerWidth , bannerWidth);
        bannerLayoutParams.gravity = Gravity.CENTER;
        bannerLayoutParams.bottomMargin = padding;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 32767:
                holder = getHeader(parent,viewType);
                break;

            case 0:
                view = ResourceHelper.loadLayout(act,R.layout.item_may_special,parent,false);
                holder = new ViewItemHolder(view);
                break;

            case 65534:
                view = ResourceHelper.loadLayout(act,R.layout.recyclerview_loading,parent,false);
                holder = new FootViewHolder(view);
                break;
        }

        return holder;
    }

    /**
     * The default has no header; subclasses that use the header view type override this.
     */
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {

        if(Helper.isNotNull(holder)) {
            FootViewHolder poiHolder = (FootViewHolder) holder;
            poiHolder.ll_hasMore.setVisibility(View.VISIBLE);
            poiHolder.tv_none.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
        if(Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()) {
            ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
            goodsBeanResp = dataList.get(position);
            if(Helper.isNotNull(goodsBeanResp) && Helper.isNotNull(viewItemHolder)){
                ImageLoader.getInstance().displayImage(goodsBeanResp.img.thumb, viewItemHolder.goodsLogo, mOptions);
                viewItemHolder.goodsIntroduction.setText(goodsBeanResp.name);
                viewItemHolder.goodsPrice.setText(act.getString(R.string.text_mall_hitting_money, Double.valueOf(goodsBeanResp.shop_price)));
                viewItemHolder.goodsList.setText(act.getString(R.string.text_mall_hitting_money, Double.valueOf(goodsBeanResp.market_price)));
                viewItemHolder.productLeft.setOnClickListener(new MyGoodsOnClick(goodsBeanResp.goods_id));
                // Only goods_number equal to 0 shows the sold-out overlay.
                viewItemHolder.soldOutOne.setVisibility(goodsBeanResp.goods_number == 0 ? View.VISIBLE: View.GONE);
            }
        }
    }


    class  FootViewHolder extends RecyclerView.ViewHolder {
        View ll_hasMore;
        TextView tv_none;//没有更多数据

        public FootViewHolder(View itemView) {
            super(itemView);
            ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
            tv_none = (TextView) itemView.findViewById(R.id.tv_none);
        }
    }


    /**
     * Starts GoodsDetailActivity from act with the row's goods id as the string extra
     * extra:goods_id.
     */
    class MyGoodsOnClick implements View.OnClickListener{
        private String goodID;

        public MyGoodsOnClick(String goodID){
            this.goodID = goodID;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(act, GoodsDetailActivity.class);
            intent.putExtra("extra:goods_id", goodID);
            act.startActivity(intent);
        }
    }


    class ViewItemHolder extends RecyclerView.ViewHolder{
        ImageView goodsLogo;
        TextView goodsIntroduction;
        TextView goodsPrice;
        TextView goodsList;
        LinearLayout productLeft;
        LinearLayout soldOutOne;

        /**
         * Every holder gives its logo the shared square params from the constructor, replacing the
         * layout's own size.
         */
        public ViewItemHolder(View v){
            super(v);
            goodsLogo = (ImageView) v.findViewById(R.id.iv_goods_logo);
            goodsLogo.setLayoutParams(bannerLayoutParams);
            goodsIntroduction = (TextView) v.findViewById(R.id.tv_goods_introduction);
            goodsPrice = (TextView) v.findViewById(R.id.tv_goods_price);
            goodsList = (TextView) v.findViewById(R.id.tv_goods_list);

            soldOutOne = (LinearLayout) v.findViewById(R.id.ll_sold_out_one);
            productLeft = (LinearLayout) v.findViewById(R.id.ll_product_left);
        }
    }
}
