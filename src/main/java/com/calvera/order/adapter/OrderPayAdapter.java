/*
 * Shows the shop or topic groups of an order being paid as an expandable list, with each
 * ShoppingCar as a group and its good_list entries as children. A group row shows topic_name when
 * topic_id is non-empty and shop_name otherwise. Child rows show goods details, and the last child
 * of each group also shows that group's total, topic discount and shipping fee. selectAll and
 * unSelectAll rewrite the selected and checked flags in place on the shared list, refresh the
 * list, and pass the list to the optional ModifyPriceListener.
 */
package com.calvera.order.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.CartGoods;
import com.calvera.bean.ShoppingCar;
import com.calvera.common.CommonMethod;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.cydavio.library.utils.CollectionUtil;
import com.cydavio.library.utils.MoneyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderPayAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private DisplayImageOptions mDisplayImageOptions;
	private ModifyPriceListener mListener;
	/**
	 * Kept by reference as given, so flag changes made by selectAll and unSelectAll land in the
	 * caller's objects.
	 */
	private List<ShoppingCar> mDataSource;
	/**
	 * Scratch field that every getChildView call overwrites with the child being bound.
	 */
	private CartGoods item;
	/**
	 * Scratch field set by getGroupView and by the last-child branch of getChildView; tvTotal
	 * reads whatever group it last held.
	 */
	private ShoppingCar shoppingCar;

	public OrderPayAdapter(Context context, List<ShoppingCar> shopOrderDetails, DisplayImageOptions displayImageOptions) {
		this.mDataSource = shopOrderDetails;
		this.mContext = context;
		this.mDisplayImageOptions = displayImageOptions;
	}

	public void setModifyListener(ModifyPriceListener modifyListener){
		mListener = modifyListener;
	}
	
	@Override
	public int getGroupCount() {
		// A null or empty source gives zero groups, so the list never asks for a group.
		return CollectionUtil.isEmpty(mDataSource) ? 0 : mDataSource.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count comes straight from the size of the group's good_list.
		return getGroup(groupPosition).good_list.size();
	}

	@Override
	public ShoppingCar getGroup(int groupPosition) {
		return mDataSource.get(groupPosition);
	}

	@Override
	public CartGoods getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).good_list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflates the row and caches its view lookups only when no recycled view is given;
		// otherwise the holder stored in the tag is reused.
		if (Helper.isNull(convertView)) {
			holder = new GroupViewHolder();
			convertView = ResourceHelper.loadLayout(mContext, R.layout.order_pay_group);
			holder.groupTv = (TextView) convertView.findViewById(R.id.group_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		shoppingCar = getGroup(groupPosition);
		
		// Topic groups are titled by topic and all other groups by shop.
		holder.groupTv.setText(Helper.isEmpty(shoppingCar.topic_id) ? shoppingCar.shop_name : shoppingCar.topic_name);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(Helper.isNull(convertView)){
			holder = new ChildViewHolder();
			convertView = ResourceHelper.loadLayout(mContext, R.layout.order_pay_child);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.goods_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
			holder.goodsSpecTv = (TextView) convertView.findViewById(R.id.goods_spec_tv);
			holder.shopPriceTv = (TextView) convertView.findViewById(R.id.shop_price_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			holder.totalLayout = (LinearLayout) convertView.findViewById(R.id.total_layout);
			holder.totalPriceTv = (TextView) convertView.findViewById(R.id.total_price_tv);
			holder.lineData = convertView.findViewById(R.id.vw_line_data);
			holder.lengthData = convertView.findViewById(R.id.ll_line_length_data);
			holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tvPromotions = (TextView) convertView.findViewById(R.id.tv_promotions);
			holder.vwLine = convertView.findViewById(R.id.vw_line);
			holder.stylePriceTv = (TextView) convertView.findViewById(R.id.style_price_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		item = getChild(groupPosition, childPosition);
		
		// Universal Image Loader loads the thumbnail asynchronously into the recycled ImageView
		// using the options supplied by the caller.
		ImageLoader.getInstance().displayImage(item.img.thumb, holder.goodsIv, mDisplayImageOptions);
		holder.nameTv.setText(item.goods_name);
		holder.goodsSpecTv.setText(item.attr_description);
		holder.shopPriceTv.setText(mContext.getString(R.string.money, item.goods_price));
		holder.numTv.setText(mContext.getString(R.string.text_num, item.goods_number));

		// Both branches set both views, because a recycled row may carry the opposite state from
		// its previous position.
		if(0 == childPosition){
			
			holder.lineData.setVisibility(View.VISIBLE);
			holder.lengthData.setVisibility(View.GONE);
			
		}else {
			
			holder.lineData.setVisibility(View.GONE);
			holder.lengthData.setVisibility(View.VISIBLE);
			
		}
		
		// Only the last child of a group shows the summary block; other rows hide it, since a
		// recycled row may have shown it before.
		if(isLastChild){
			
			shoppingCar =  getGroup(groupPosition);
			
			holder.totalLayout.setVisibility(View.VISIBLE);
			// goods_total is formatted by MoneyUtil.convertDecimal into text_mall_total_shop_two,
			// then passed with the range 0 to 3 and a color to CommonMethod.getDifferentColors.
			holder.totalPriceTv.setText(CommonMethod.getDifferentColors(mContext, new SpannableString(mContext.getString(R.string.text_mall_total_shop_two, MoneyUtil.convertDecimal(shoppingCar.goods_total))), 0, 3, R.color.text_daily_ten_title));
			
			// The discount line and its divider appear only when both topic_id and topic_discount
			// are non-empty; otherwise both are hidden.
			if(!Helper.isEmpty(shoppingCar.topic_id) && !Helper.isEmpty(shoppingCar.topic_discount)){//专场
				
				holder.tvPromotions.setVisibility(View.VISIBLE);
				holder.vwLine.setVisibility(View.VISIBLE);
				
				holder.tvPromotions.setText(CommonMethod.getDifferentColors(mContext, new SpannableString(mContext.getString(R.string.text_goods_total_price_two, MoneyUtil.convertDecimal(shoppingCar.topic_discount))), 0, 7, R.color.text_daily_ten_title));
				
			}else {//普通
				
				holder.tvPromotions.setVisibility(View.GONE);
				holder.vwLine.setVisibility(View.GONE);
				
			}
			int youfei = shoppingCar.shipping_fee;
			// A non-zero fee uses text_style_price and a zero fee uses text_style_price_fee; both
			// receive the fee as the format argument.
			if (youfei != 0) {
				holder.stylePriceTv.setText(mContext.getString(R.string.text_style_price,shoppingCar.shipping_fee));
			}else {
				holder.stylePriceTv.setText(mContext.getString(R.string.text_style_price_fee,shoppingCar.shipping_fee));
			}
			
		}else {
			holder.totalLayout.setVisibility(View.GONE);
		}
		
		// Recomputed for every child row as the sum of goods_number over the whole group; for
		// example, quantities 2 and 3 give 5.
		List<CartGoods> good_list = mDataSource.get(groupPosition).good_list;
		int totalNum = 0;
		for (CartGoods cartGoods : good_list) {
			totalNum += cartGoods.goods_number;
		}
		
		// seller_discount is appended after the count text; nothing is appended while shoppingCar
		// is still null.
		holder.tvTotal.setText(mContext.getString(R.string.text_goods_total_num, totalNum) + (Helper.isNull(shoppingCar) ?  "" : shoppingCar.seller_discount));
		
		return convertView;
	}

	private class GroupViewHolder {
		TextView groupTv;
	}
	
	private class ChildViewHolder {
		
		ImageView goodsIv;
		TextView nameTv;
		TextView goodsSpecTv;
		TextView shopPriceTv;
		TextView numTv;
		LinearLayout totalLayout;
		TextView totalPriceTv;
		View lineData;
		View lengthData;
		TextView tvTotal, tvPromotions;
		TextView stylePriceTv;
		View vwLine;
	}

	/**
	 * Receives the full data list after a bulk selection change.
	 */
	public interface ModifyPriceListener{
		void modify(List<ShoppingCar> shoppingCars);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 全选
	public void selectAll() {
		// With a null list nothing changes, and neither the refresh nor the callback runs.
		if (Helper.isNotNull(mDataSource)) {
			for (ShoppingCar shopOrderDetail : mDataSource) {
				shopOrderDetail.selected = 1;
				List<CartGoods> cartList = shopOrderDetail.good_list;
				int size = cartList.size();
				for (int i = 0; i < size; i++) {
					cartList.get(i).checked = 1;
				}
			}
			// The refresh comes before the callback, so the list is redrawn with the new flags
			// before the listener reacts.
			notifyDataSetChanged();
			if (Helper.isNotNull(mListener)) {
				mListener.modify(mDataSource);
			}	
		}
	}


	// 全不选
	public void unSelectAll() {
		// Same walk as selectAll, but it writes 0 to every group and goods flag.
		if (Helper.isNotNull(mDataSource)) {
			for (ShoppingCar shopOrderDetail : mDataSource) {
				shopOrderDetail.selected = 0;
				List<CartGoods> cartList = shopOrderDetail.good_list;
				int size = cartList.size();
				for (int i = 0; i < size; i++) {
					cartList.get(i).checked = 0;
				}
			}
			notifyDataSetChanged();
			if (Helper.isNotNull(mListener)) {
				mListener.modify(mDataSource);
			}	
		}
	}
}
