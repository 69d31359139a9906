/*
 * Builds a shop's goods list whose header shows the seller banner, logo, notice, coupon strip and
 * sort and status tabs, while GoodsBasicAdapter handles the goods rows. Sort state lives in type
 * and typePrice. A tab click in onClickListener updates that state, asks the host through
 * ShopSaleInterface for page 1 under the new sort, and calls notifyItemChanged(0) so
 * onBindHeadHoder runs again and setBtnShow recolours the tabs. Seller data reaches the header
 * only after setSeller, setFlag(true) and a header rebind. getRedInterface then marks claimed
 * coupons in that same seller object and refreshes the coupon strip.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.GoodsBasicAdapter;
import com.calvera.bean.resp.BounsListBeanResp;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.bean.resp.Seller;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.widget.ExpandTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleAdapter extends GoodsBasicAdapter {

    /**
     * Host callback that reloads the goods; every use checks it for null, so without it a click
     * only changes the header.
     */
    private ShopSaleInterface shopSaleInterface;

    public interface ShopSaleInterface {
        /**
         * Gets a keyword, a sort code, a price order ("1" or "0") and a page; every call from this
         * adapter passes an empty keyword and page 1.
         */
        void shopSelect(String keyword, String sortType, String priceOrder, int page);
    }

    private Activity activity;

    /**
     * Indices 0 to 2 are the price tab's arrow icons, picked by typePrice; index 3 is the
     * underline under the selected status tab.
     */
    private Drawable[] drawables;

    /**
     * One params object shared by every header's banner image.
     */
    private FrameLayout.LayoutParams imageviewParams;

    //1：人气 2：销量 3：价格
    private int type;

    /**
     * Used directly as an index into drawables, so it must stay between 0 and 2; on price clicks 1
     * and 2 also decide the order sent to the host.
     */
    private int typePrice;

    //0:全部 1:新品 2:打折
    private int typeStatus;

    /**
     * Coupon strip adapter from the latest header bind, kept so getRedInterface can refresh it.
     */
    private RedVolumeAdapter redVolumeAdapter;

    private Seller seller;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * While false, onBindHeadHoder hides seller_ll and reads no seller data.
     */
    private boolean flag;

    /**
     * Only stores the reference; the header shows it after the next rebind.
     */
    public void setSeller(Seller seller) {
        this.seller = seller;
    }

    /**
     * The coupon strip calls this with a coupon index. It sets can_receive to 0 on that entry of
     * seller.bonus_list and redraws the strip. An out-of-range index, or a missing seller, list or
     * strip adapter, is ignored.
     */
    private RedVolumeAdapter.GetRedInterface getRedInterface =  (position, receive) -> {
        if(Helper.isNotNull(seller) && Helper.isNotNull(seller.bonus_list) && position < seller.bonus_list.size() && Helper.isNotNull(redVolumeAdapter)){
            seller.bonus_list.get(position).can_receive = 0;
            redVolumeAdapter.notifyDataSetChanged();
        }
    };

    public ShopSaleAdapter(Activity act, List<GoodsBeanResp> dataList, DisplayImageOptions mOptions, ShopSaleInterface shopSaleInterface) {
        super(act, dataList, mOptions);
        this.shopSaleInterface = shopSaleInterface;
        this.activity = act;
        drawables = new Drawable[4];
        drawables[0] = act.getResources().getDrawable(R.drawable.icon_jiagemoren);
        drawables[1] = act.getResources().getDrawable(R.drawable.icon_jiagedigao);
        drawables[2] = act.getResources().getDrawable(R.drawable.icon_jiagegaodi);
        drawables[3] = act.getResources().getDrawable(R.drawable.bg_dotted_line);
        // setCompoundDrawables draws each drawable at its own bounds, so without these calls the
        // icons would have zero size and stay invisible.
        drawables[0].setBounds(0, 0, drawables[0].getMinimumWidth(),
                drawables[0].getMinimumHeight());
        drawables[1].setBounds(0, 0, drawables[1].getMinimumWidth(),
                drawables[1].getMinimumHeight());
        drawables[2].setBounds(0, 0, drawables[2].getMinimumWidth(),
                drawables[2].getMinimumHeight());
        drawables[3].setBounds(0, 0, drawables[3].getMinimumWidth(),
                drawables[3].getMinimumHeight());
        // Starts on the first sort tab with the neutral price icon and the first status tab.
        this.type = 1;
        this.typePrice = 0;
        this.typeStatus = 0;
        int width = DeviceHelper.getScreenWidth(act);
        // Banner height is width * 37 / 79 in integer math; on a 1080 px wide screen that is 39960
        // / 79 = 505 px, plus a 15 dp bottom margin.
        imageviewParams = new FrameLayout.LayoutParams(width, width * 37 / 79);
        imageviewParams.bottomMargin = ResourceHelper.Dp2Px(act, 15);
    }

    /**
     * Every header instance wires its tabs to the one onClickListener, so all instances drive the
     * same adapter-wide sort state.
     */
    class ViewHeaderHolder extends RecyclerView.ViewHolder {

        TextView tvPopularity;
        TextView tvSales;
        RelativeLayout rlPrice;
        TextView tvPrice;
        ImageView bgBusiness;
        TextView tvAll;
        TextView tvNew;
        TextView tvMax;
        RecyclerView hslListview;
        ExpandTextView tvContent;
        ImageView mSellerLogo;
        LinearLayout mSellerLl;


        public ViewHeaderHolder(View itemView) {
            super(itemView);
            bgBusiness = (ImageView) itemView.findViewById(R.id.bg_business);
            bgBusiness.setLayoutParams(imageviewParams);
            hslListview = (RecyclerView) itemView.findViewById(R.id.hsl_listview);
            LinearLayoutManager layout = new LinearLayoutManager(act);
            // The coupons scroll sideways.
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            hslListview.setLayoutManager(layout);
            tvContent = (ExpandTextView) itemView.findViewById(R.id.tv_content);
            tvPopularity = (TextView) itemView.findViewById(R.id.tv_popularity);
            tvSales = (TextView) itemView.findViewById(R.id.tv_sales);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            rlPrice = (RelativeLayout) itemView.findViewById(R.id.rl_price);
            mSellerLogo = (ImageView) itemView.findViewById(R.id.seller_logo);
            mSellerLl = (LinearLayout) itemView.findViewById(R.id.seller_ll);
            tvAll = (TextView) itemView.findViewById(R.id.tv_all);
            tvNew = (TextView) itemView.findViewById(R.id.tv_new);
            tvMax = (TextView) itemView.findViewById(R.id.tv_max);
            // All six tabs go through onClickListener, which dispatches on view id.
            tvAll.setOnClickListener(onClickListener);
            tvNew.setOnClickListener(onClickListener);
            tvMax.setOnClickListener(onClickListener);
            tvPopularity.setOnClickListener(onClickListener);
            tvSales.setOnClickListener(onClickListener);
            rlPrice.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView attaches the header
        // itself.
        return new ViewHeaderHolder(ResourceHelper.loadLayout(act, R.layout.item_shop_sale_header, parent, false));
    }

    /**
     * Handles sort tab clicks by view id; any other id falls through the switch with no effect.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_popularity:
                    // Resets typePrice to the neutral icon. The header redraws only when the tab
                    // actually changes, but the reload request below is sent on every click.
                    if (1 != type) {
                        type = 1;
                        typePrice = 0;
                        notifyItemChanged(0);
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("", "1", "0", 1);
                    break;
                case R.id.tv_sales:
                    if (2 != type) {
                        type = 2;
                        // setBtnShow later forces typePrice back to 0 for this tab, so the sales
                        // tab shows the neutral icon.
                        typePrice = 2;
                        notifyItemChanged(0);
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("", "2", "0", 1);
                    break;
                case R.id.rl_price:
                    // The first tap on price sets typePrice to 2 and sends order "0". Each later
                    // tap toggles it: 2 becomes 1 and sends "1", then 1 becomes 2 and sends "0".
                    // Unlike the other tabs, this one always redraws the header.
                    if (3 != type) {
                        type = 3;
                        typePrice = 2;
                    } else {
                        if (2 == typePrice) {
                            typePrice = 1;
                        } else if (1 == typePrice) {
                            typePrice = 2;
                        }
                    }
                    if (Helper.isNotNull(shopSaleInterface))
                        shopSaleInterface.shopSelect("", "3", typePrice == 1 ? "1" : "0", 1);
                    notifyItemChanged(0);
                    break;

            }

        }
    };

    /**
     * Casts holder to ViewHeaderHolder, so the header must come from getHeader.
     */
    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {

        if (Helper.isNotNull(holder)) {
            ViewHeaderHolder vh = (ViewHeaderHolder) holder;
            if(flag){
                if(Helper.isNotNull(seller)){
                    if(Helper.isNotNull(seller.bonus_list) && seller.bonus_list.size() > 0){
                        // A new strip adapter is built on every bind and replaces the one
                        // getRedInterface refreshes.
                        redVolumeAdapter = new RedVolumeAdapter(activity, seller.bonus_list, getRedInterface, position);
                        vh.hslListview.setAdapter(redVolumeAdapter);
                        vh.hslListview.setVisibility(View.VISIBLE);
                    }else {
                        vh.hslListview.setVisibility(View.GONE);
                        List<BounsListBeanResp> beanResps = new ArrayList<>();
                        redVolumeAdapter = new RedVolumeAdapter(activity, beanResps, getRedInterface, position);
                        vh.hslListview.setAdapter(redVolumeAdapter);
                    }
                    vh.mSellerLl.setVisibility(View.VISIBLE);
                    vh.tvContent.setText(seller.notice);
                    // The status tab labels are formatted with the seller's goods counts.
                    vh.tvAll.setText(act.getString(R.string.text_mall_popularity_two, seller.all_goods_cnt));
                    vh.tvNew.setText(act.getString(R.string.text_mall_sales_two, seller.new_goods_cnt));
                    vh.tvMax.setText(act.getString(R.string.text_mall_price_two, seller.discount_goods_cnt));
                    // Reads seller.shop_img and seller.shop_logo without checks, so both must be
                    // set; their thumb URLs load into the banner and logo.
                    ImageLoader.getInstance().displayImage(seller.shop_img.thumb,
                            vh.bgBusiness, mOptions);
                    ImageLoader.getInstance().displayImage(seller.shop_logo.thumb,
                            vh.mSellerLogo, mOptions);
                }
            }else{
                vh.mSellerLl.setVisibility(View.GONE);
            }
            // Tab styling is reapplied on every bind, whatever flag and seller are.
            setBtnShow(vh);
        }

    }

    /**
     * Turns type and typeStatus into tab colours and icons. It also adjusts typePrice: 0 for
     * sales, at least 1 for price. The click handler and this method together decide which icon
     * shows.
     */
    private void setBtnShow(ViewHeaderHolder vh) {
        switch (type) {
            case 1:
                // The selected sort tab gets text_mall_price; the others get text_daily_hot.
                setShow(vh, R.color.text_mall_price, R.color.text_daily_hot, R.color.text_daily_hot, drawables[typePrice]);
                break;
            case 2:
                typePrice = 0;
                setShow(vh, R.color.text_daily_hot, R.color.text_mall_price, R.color.text_daily_hot, drawables[typePrice]);
                break;
            case 3:
                // Makes sure the price tab shows a direction arrow (index 1 or 2), not the neutral
                // icon.
                if (typePrice == 0) {
                    typePrice = 1;
                }
                setShow(vh, R.color.text_daily_hot, R.color.text_daily_hot, R.color.text_mall_price, drawables[typePrice]);
                break;
        }

        // The selected status tab gets the highlight colour plus the underline drawable; the other
        // two get no drawable.
        switch (typeStatus) {
            case 0:
                setShowTwo(vh, R.color.text_mall_price, drawables[3], R.color.text_daily_hot, null, R.color.text_daily_hot, null);
                break;
            case 1:
                setShowTwo(vh, R.color.text_daily_hot, null, R.color.text_mall_price, drawables[3], R.color.text_daily_hot, null);
                break;
            case 2:
                setShowTwo(vh, R.color.text_daily_hot, null, R.color.text_daily_hot, null, R.color.text_mall_price, drawables[3]);
                break;
        }
    }

    /**
     * Colours the three sort labels and places the price icon to the right of the price label; a
     * null holder is ignored.
     */
    private void setShow(ViewHeaderHolder vh, int popilarityID, int salesID, int priceID, Drawable priceDrawable) {
        if (Helper.isNotNull(vh)) {
            vh.tvPopularity.setTextColor(act.getResources().getColor(popilarityID));
            vh.tvSales.setTextColor(act.getResources().getColor(salesID));
            vh.tvPrice.setTextColor(act.getResources().getColor(priceID));
            vh.tvPrice.setCompoundDrawables(null, null, priceDrawable, null);
        }
    }

    /**
     * Same idea for the status tabs, with the underline drawable placed below the text.
     */
    private void setShowTwo(ViewHeaderHolder vh, int popilarityID, Drawable popilartyDrawable, int salesID, Drawable salesDrawable, int priceID, Drawable priceDrawable) {
        if (Helper.isNotNull(vh)) {
            vh.tvAll.setTextColor(act.getResources().getColor(popilarityID));
            vh.tvAll.setCompoundDrawables(null, null, null, popilartyDrawable);
            vh.tvNew.setTextColor(act.getResources().getColor(salesID));
            vh.tvNew.setCompoundDrawables(null, null, null, salesDrawable);
            vh.tvMax.setTextColor(act.getResources().getColor(priceID));
            vh.tvMax.setCompoundDrawables(null, null, null, priceDrawable);
        }
    }

}
