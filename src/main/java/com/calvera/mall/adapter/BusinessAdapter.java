/*
 * Lists sellers. Each row shows a logo, name and description, up to three goods thumbnails, and a
 * horizontal RecyclerView of the seller's bonus_list through RedVolumeAdapter. getShowData,
 * setViewHolder and getViewHolder fill the seller and holder fields that setItemData then reads,
 * so they must run first for the same position. redMap caches one RedVolumeAdapter per seller_id
 * across binds. Tapping a row's content area opens ShopSaleActivity with that seller's id.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.BusinessListBeanResp;
import com.calvera.bean.resp.Seller;
import com.calvera.common.CommonMethod;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.ui.ShopSaleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家adapter
 */
public class BusinessAdapter extends BasicsAdapter<Seller> {
    /**
     * Kept typed as Activity because RedVolumeAdapter is built with it.
     */
    private Activity activity;
    private ViewHolder holder;
    private Seller seller;//商家实体类
    private DisplayImageOptions mOptions;
    /**
     * Shared by every row; layoutParamsTwo adds an 11dp left and right margin around the middle
     * thumbnail.
     */
    private android.widget.LinearLayout.LayoutParams layoutParams, layoutParamsTwo;
    /**
     * Public, so code outside this class can reach the cached adapters by seller id.
     */
    public Map<String, RedVolumeAdapter> redMap;
    private RedVolumeAdapter.GetRedInterface getRedInterface;

    public BusinessAdapter(Activity act, List<Seller> dataList, DisplayImageOptions mOptions,RedVolumeAdapter.GetRedInterface getRedInterface) {
        super(act, dataList);
        this.activity =act;
        this.mOptions = mOptions;
        // The same value is used for width and height, so each thumbnail is square.
        int width = CommonMethod.getImgWidth(act, 3, 4,11f);

        layoutParams = new android.widget.LinearLayout.LayoutParams(width, width);
        layoutParamsTwo = new android.widget.LinearLayout.LayoutParams(width, width);
        // Converts 11dp to pixels for the current screen density.
        int leftMargin = ResourceHelper.Dp2Px(act, 11f);
        layoutParamsTwo.leftMargin = leftMargin;
        layoutParamsTwo.rightMargin = leftMargin;
        redMap = new HashMap<>();
        this.getRedInterface = getRedInterface;
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            seller = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        LinearLayoutManager hsListView_layoutManager;
        // A new layout is inflated on every call; convertView is not used.
        View view = ResourceHelper.loadLayout(act, R.layout.item_business_data);
        holder = new ViewHolder();
        holder.businessContent = (TextView) view.findViewById(R.id.tv_business_content);
        holder.businessName = (TextView) view.findViewById(R.id.tv_business_name);
        holder.businessLogo = (ImageView) view.findViewById(R.id.iv_business_logo);
        holder.businOne = (ImageView) view.findViewById(R.id.iv_busin_one);
        // businOne and businThree of every row share one LayoutParams instance, so changing it
        // changes them all.
        holder.businOne.setLayoutParams(layoutParams);
        holder.businTwo = (ImageView) view.findViewById(R.id.iv_busin_two);
        holder.businTwo.setLayoutParams(layoutParamsTwo);
        holder.businThree = (ImageView) view.findViewById(R.id.iv_busin_three);
        holder.businThree.setLayoutParams(layoutParams);
        holder.llBusin = (LinearLayout) view.findViewById(R.id.ll_busin);
        holder.llContent = (LinearLayout) view.findViewById(R.id.ll_content);

        holder.hslListview = (RecyclerView) view.findViewById(R.id.hsl_listview);
        // Each row needs its own horizontal layout manager for its bonus list.
        hsListView_layoutManager = new LinearLayoutManager(act);
        hsListView_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.hslListview.setLayoutManager(hsListView_layoutManager);

        view.setTag(holder);
        return view;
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
        int size;
        BusinessListBeanResp beanResp;
        if (Helper.isNotNull(holder) && Helper.isNotNull(seller)) {
            if (Helper.isNotNull(seller.shop_logo)) {
                ImageLoader.getInstance().displayImage(seller.shop_logo.thumb, holder.businessLogo, mOptions);
            }
            holder.businessName.setText(seller.shop_name);
            holder.businessContent.setText(seller.shop_desc);
            // The listener captures this row's seller, so a tap still uses it after the seller
            // field moves on to other rows.
            holder.llContent.setOnClickListener(new MyOnClick(seller));
            if (Helper.isNotNull(seller.goods_list)) {
                size = seller.goods_list.size();
                // Trace for size 2: the strip is shown, the first two thumbnails load and the
                // third turns INVISIBLE. For size 0, or a null goods_list, the whole strip is
                // GONE.
                if (size > 0) {
                    holder.llBusin.setVisibility(View.VISIBLE);
                    holder.businOne.setVisibility(View.VISIBLE);
                    beanResp = (BusinessListBeanResp) seller.goods_list.get(0);
                    if (Helper.isNotNull(beanResp)) {
                        ImageLoader.getInstance().displayImage(beanResp.img.thumb, holder.businOne, mOptions);
                    }
                    if (size > 1) {
                        holder.businTwo.setVisibility(View.VISIBLE);
                        beanResp = (BusinessListBeanResp) seller.goods_list.get(1);
                        if (Helper.isNotNull(beanResp)) {
                            ImageLoader.getInstance().displayImage(beanResp.img.thumb, holder.businTwo, mOptions);
                        }
                        if (size > 2) {
                            holder.businThree.setVisibility(View.VISIBLE);
                            beanResp = (BusinessListBeanResp) seller.goods_list.get(2);
                            if (Helper.isNotNull(beanResp)) {
                                ImageLoader.getInstance().displayImage(beanResp.img.thumb, holder.businThree, mOptions);
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the empty slot's space, so the
                            // remaining thumbnails stay in place.
                            holder.businThree.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.businTwo.setVisibility(View.INVISIBLE);
                        holder.businThree.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.llBusin.setVisibility(View.GONE);
                }
            } else {
                holder.llBusin.setVisibility(View.GONE);
            }

            RedVolumeAdapter redVolumeAdapter;
            // Adapters are cached by seller_id. The position is passed only when an adapter is
            // created, so a cached one keeps the position where the seller was first bound.
            if (Helper.isNotNull(redMap) && Helper.isNotNull(seller.bonus_list)) {
                if (redMap.containsKey(seller.seller_id)) {
                    redVolumeAdapter = redMap.get(seller.seller_id);
                } else {
                    redVolumeAdapter = new RedVolumeAdapter(activity, seller.bonus_list,getRedInterface,position);

                    redMap.put(seller.seller_id, redVolumeAdapter);
                }
                holder.hslListview.setAdapter(redVolumeAdapter);
            } else {
                // Clearing the adapter stops a recycled row from showing the previous seller's
                // bonus list.
                holder.hslListview.setAdapter(null);
            }
        }
    }




    /**
     * businOne to businThree are the three goods thumbnails, and llBusin is the strip that holds
     * them.
     */
    class ViewHolder {
        TextView businessContent;//商家内容
        TextView businessName;//商家名字
        ImageView businessLogo;//商家logo
        ImageView businOne;
        ImageView businTwo;
        ImageView businThree;
        LinearLayout llBusin;
        LinearLayout llContent;
        RecyclerView hslListview;//优惠列表
    }


    class MyOnClick implements View.OnClickListener {

        private Seller seller;


        public MyOnClick(Seller seller) {
            this.seller = seller;
        }


        @Override
        public void onClick(View v) {
            Intent intent;
            // A null seller makes the tap do nothing.
            if (Helper.isNotNull(seller)) {
                intent = new Intent(act, ShopSaleActivity.class);
                intent.putExtra("extra:seller_id", seller.seller_id);
                act.startActivity(intent);
            }
        }

    }
}
