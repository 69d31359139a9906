/*
 * Shows a list of after-sales refund records in a RecyclerView, plus a loading footer row.
 * onCreateViewHolder builds an item holder for view type 0 and a footer holder for view type
 * 65534; any other type yields null. onBindBodyHolder copies one RefundListBeanResp into the item
 * views and attaches a MyOnClick that carries that record, so a tap on the progress text or the
 * row opens RefundDetailActiivty with the record's ref_id. The constructor keeps the list by
 * reference, so getCount follows any later changes made to it.
 */
package com.calvera.order.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.RefundListBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.order.ui.RefundDetailActiivty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 售后状态
 */
public class SelectOrderAdapter extends HeadAdapter {

	/**
	 * Shared image options: a placeholder while loading, on failure and for an empty URL, RGB_565
	 * decoding, and corners rounded with a radius of 8 pixels.
	 */
	private DisplayImageOptions mOptions;
	private FragmentActivity act;
	private List<RefundListBeanResp> dataList;
	/**
	 * Holds whichever record was bound last and is overwritten on every bind, which is why each
	 * click listener gets its own reference instead of reading this field.
	 */
	private RefundListBeanResp refundListBeanResp;

	public SelectOrderAdapter(FragmentActivity act, List<RefundListBeanResp> list) {
		this.act = act;
		this.dataList = list;
		mOptions = new DisplayImageOptions.Builder() // @formatter:off
				.showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(8)).build();// @formatter:on
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int postion) {
		if (Helper.isNotNull(holder)) {
			FootViewHolder footHolder = (FootViewHolder) holder;
			footHolder.ll_hasMore.setVisibility(View.VISIBLE);
			footHolder.tv_none.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		// Positions at or past the end of the list are skipped, so binding an index the list no
		// longer holds leaves the holder unchanged.
		if (Helper.isNotNull(holder) && Helper.isNotNull(dataList)&&position<dataList.size()) {
			refundListBeanResp = dataList.get(position);
			if (Helper.isNotNull(refundListBeanResp)) {
				ViewItemHolder itemHolder = (ViewItemHolder) holder;
				if (Helper.isNotNull(itemHolder)) {
					// Quantity and total item count are both filled from refund_num, so a refund
					// of 3 pieces shows 3 in both views. The refund amount text is wrapped in a
					// SpannableString so part of it can be colored. The three listeners each hold
					// this record, so later binds do not change what a tap opens.
					ImageLoader.getInstance().displayImage(refundListBeanResp.img, itemHolder.ivGoods, mOptions);
					// 店铺名称
					itemHolder.shopName.setText(refundListBeanResp.shop_name);
					// 售后状态
					itemHolder.refundStatus.setText(refundListBeanResp.simple_stat);
					// 商品名称
					itemHolder.goodsName.setText(refundListBeanResp.goods_name);
					// 商品单价
					itemHolder.shopPrice.setText(act.getString(R.string.money, refundListBeanResp.order_price));
					// 商品数量
					itemHolder.tvNum.setText(act.getString(R.string.text_num, refundListBeanResp.refund_num));
					// 商品总数
					itemHolder.totalItems.setText(act.getString(R.string.text_goods_total_num, refundListBeanResp.refund_num));
					// 退款金额
					itemHolder.payment.setText(CommonMethod.getDifferentColors(act, new SpannableString(act.getString(R.string.text_user_refund_money, refundListBeanResp.refund_amt)), 0, 5, R.color.text_daily_ten_title));
					// 商品规格名称
					itemHolder.goodsSpec.setText(refundListBeanResp.goods_attr);
					// 店铺名称
					itemHolder.shopName.setOnClickListener(new MyOnClick(refundListBeanResp));
					// 查看进度
					itemHolder.tvRight.setOnClickListener(new MyOnClick(refundListBeanResp));
					// 售后详情
					itemHolder.rlRefund.setOnClickListener(new MyOnClick(refundListBeanResp));
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View defaultView = null;

		// Type 0 inflates a refund row, 65534 inflates the loading footer, and any other type
		// returns a null holder.
		switch (viewType) {
		case 0:
			defaultView = ResourceHelper.loadLayout(act, R.layout.item_refund_order, parent, false);
			holder = new ViewItemHolder(defaultView);
			break;
		case 65534:
			defaultView = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
			holder = new FootViewHolder(defaultView);
			break;
		default:
			holder = null;
			break;
		}
		return holder;
	}

	/**
	 * Caches the row's views once per inflated layout so that binding does not search the view
	 * tree again.
	 */
	class ViewItemHolder extends RecyclerView.ViewHolder {
		TextView shopName;
		TextView refundStatus;
		ImageView ivGoods;
		TextView goodsName;
		TextView goodsSpec;
		TextView shopPrice;
		TextView tvNum;
		TextView totalItems;
		TextView payment;
		TextView tvRight;
		RelativeLayout rlRefund;

		public ViewItemHolder(View view) {
			super(view);
			shopName = (TextView) view.findViewById(R.id.tv_shop_name);
			refundStatus = (TextView) view.findViewById(R.id.tv_refund_status);
			ivGoods = (ImageView) view.findViewById(R.id.iv_goods);
			goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
			goodsSpec = (TextView) view.findViewById(R.id.tv_goods_spec);
			shopPrice = (TextView) view.findViewById(R.id.tv_shop_price);
			tvNum = (TextView) view.findViewById(R.id.tv_num);
			totalItems = (TextView) view.findViewById(R.id.tv_total_items);
			payment = (TextView) view.findViewById(R.id.tv_payment);
			tvRight = (TextView) view.findViewById(R.id.tv_right);
			rlRefund = (RelativeLayout) view.findViewById(R.id.rl_refund);
		}
	}

	/**
	 * Click handler bound to one refund record; it chooses what to do from the clicked view's id.
	 */
	class MyOnClick implements View.OnClickListener {
		private RefundListBeanResp refundListBeanResp;

		public MyOnClick(RefundListBeanResp refundListBeanResp) {
			this.refundListBeanResp = refundListBeanResp;
		}

		@Override
		public void onClick(View v) {
			// Only the progress text and the row container open the detail screen; the shop name
			// also gets this listener, but its id falls to default and does nothing.
			switch (v.getId()) {
			case R.id.tv_right:
			case R.id.rl_refund:
				if (Helper.isNotNull(refundListBeanResp)) {
					Intent intent = new Intent(act, RefundDetailActiivty.class);
					// The detail screen receives only the record's ref_id, under the refund_detail
					// key.
					intent.putExtra("refund_detail", refundListBeanResp.ref_id);
					act.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Footer holder with the loading container and the empty-state text that onBindFootHoder
	 * toggles.
	 */
	class FootViewHolder extends RecyclerView.ViewHolder {
		View ll_hasMore;
		TextView tv_none;

		public FootViewHolder(View view) {
			super(view);
			ll_hasMore = view.findViewById(R.id.ll_hasMore);
			tv_none = (TextView) view.findViewById(R.id.tv_none);
		}
	}

}
