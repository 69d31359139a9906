/*
 * Binds goods into grid cells through the BasicsAdapter hooks. getShowData picks the bean,
 * setViewHolder inflates a cell and tags it with its holder, getViewHolder recovers that holder
 * from a recycled cell, and setItemData fills it. The hooks pass the current bean and holder
 * through the goodsBeanResp and holder fields, so setItemData depends on the other hooks having
 * run first for the same row. Tapping a cell opens GoodsDetailActivity for that goods id.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.lib.base.adapter.BasicsAdapter;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsGvAdapter extends BasicsAdapter<GoodsBeanResp> {
	private DisplayImageOptions mOptions;
	private GoodsBeanResp goodsBeanResp;
	private ViewHolder holder;
	private FrameLayout.LayoutParams bannerLayoutParams;

	public GoodsGvAdapter(Activity act, List<GoodsBeanResp> dataList) {
		super(act, dataList);
		// The default icon covers loading, failure and empty image addresses.
		this.mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic).build();
		int margin = ResourceHelper.Dp2Px(act, 5);
		// The square image side is half the screen width less 8 dp and both 5 dp margins; for
		// example, a 1080 px screen where 8 dp is 24 px and 5 dp is 15 px gives 540 - 24 - 30 =
		// 486 px.
		int height = DeviceHelper.getScreenWidth(act) / 2 - ResourceHelper.Dp2Px(act, 8)
				- margin * 2;
		bannerLayoutParams = new FrameLayout.LayoutParams(height, height);
		bannerLayoutParams.gravity = Gravity.CENTER;
		bannerLayoutParams.topMargin = margin;
		bannerLayoutParams.bottomMargin = margin;
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			goodsBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		// A null convertView means a new cell must be inflated; otherwise its tagged holder is
		// reused.
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper
				.loadLayout(act, R.layout.item_may_special);
		holder = new ViewHolder();
		holder.goodsLogo = (ImageView) convertView
				.findViewById(R.id.iv_goods_logo);
		holder.goodsLogo.setLayoutParams(bannerLayoutParams);
		holder.goodsIntroduction = (TextView) convertView
				.findViewById(R.id.tv_goods_introduction);
		holder.goodsPrice = (TextView) convertView
				.findViewById(R.id.tv_goods_price);
		holder.goodsList = (TextView) convertView
				.findViewById(R.id.tv_goods_list);
		holder.goodsDiscount = (TextView) convertView
				.findViewById(R.id.tv_goods_discount);
		holder.soldOutOne = (LinearLayout) convertView
				.findViewById(R.id.ll_sold_out_one);
		holder.productLeft = (LinearLayout) convertView
				.findViewById(R.id.ll_product_left);
		// Tagging the holder lets getViewHolder recover it when the cell is recycled.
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
		// Binding is skipped when either field is null, which leaves the cell with its old
		// content.
		if (Helper.isNotNull(holder) && Helper.isNotNull(goodsBeanResp)) {
			ImageLoader.getInstance().displayImage(goodsBeanResp.img.thumb,
					holder.goodsLogo, mOptions);
			holder.goodsIntroduction.setText(goodsBeanResp.name);
			holder.goodsPrice.setText(act.getString(R.string.text_mall_hitting_money,
					Double.valueOf(goodsBeanResp.shop_price)));
			holder.goodsList.setText(act.getString(R.string.text_mall_hitting_money,
					Double.valueOf(goodsBeanResp.market_price)));
			// Both prices use one money format string and the discount its own format string, each
			// given a Double.
			holder.goodsDiscount.setText(String.format(
					act.getString(R.string.text_mall_hitting_fold),
					Double.valueOf(goodsBeanResp.discount)));
			holder.productLeft.setOnClickListener(new MyGoodsOnClick(
					goodsBeanResp.goods_id));
			// The sold-out overlay shows only when goods_number is exactly 0.
			holder.soldOutOne
					.setVisibility(goodsBeanResp.goods_number == 0 ? View.VISIBLE
							: View.GONE);
		}
	}

	class ViewHolder {
		ImageView goodsLogo;
		TextView goodsIntroduction, goodsPrice, goodsList, goodsDiscount;
		LinearLayout soldOutOne, productLeft;
	}

	class MyGoodsOnClick implements View.OnClickListener {

		private String goodID;

		public MyGoodsOnClick(String goodID) {
			this.goodID = goodID;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(act, GoodsDetailActivity.class);
			intent.putExtra("extra:goods_id", goodID);
			act.startActivity(intent);
		}
	}
}
