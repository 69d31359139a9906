/*
 * Binds a shopping cart to a two-level expandable list, with one group per shop or promotion topic
 * (ShoppingCar) and one child row per cart item (CartGoods). The adapter holds its own list of
 * groups. It changes the checked, selected and goods_number fields in place when rows are tapped,
 * and it sends each change to the server through GetCartSelectBiz, ModifyCartGoodsBiz or
 * DeleteCartGoodsBiz. Every request carries the rec_ids of the checked valid items from
 * getShopCarID. Each successful response is handed to ModifyPriceListener with the server's cart
 * lists and totals. Requests that show the ShowProgressListener indicator dismiss it on both
 * success and failure.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.CartGoods;
import com.calvera.bean.CartTotal;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.resp.BannerJsonBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.common.ToastUser;
import com.calvera.dialog.CustomDialog;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.http.DeleteCartGoodsBiz;
import com.calvera.mall.http.GetCartSelectBiz;
import com.calvera.mall.http.ModifyCartGoodsBiz;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.cydavio.library.utils.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * @ClassName: ShoppingCarAdapter
 * @Description: 购物车适配器
 */
@SuppressWarnings("unused")
public class ShoppingCarAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds only the holder bound most recently; getGroupView reassigns it on every call, so it
	 * has no meaning between calls.
	 */
	private GroupViewHolder groupViewHolder;
	/**
	 * Same as groupViewHolder, but for child rows; getChildView reassigns it each time.
	 */
	private ChildViewHolder childViewHolder;
	/**
	 * May be null; every show and dismiss call is guarded by a null check.
	 */
	private ShowProgressListener mProgressListener;
	/**
	 * May be null; receives the server's cart list, totals and topic list after each successful
	 * select, quantity or delete request.
	 */
	private ModifyPriceListener mListener;

	/**
	 * Public and changed in place by the click handlers; setDataSource replaces its contents
	 * rather than the list object.
	 */
	public List<ShoppingCar> mDataSource = new ArrayList<ShoppingCar>();
	/**
	 * Shared by every child row's thumbnail; built once in the constructor.
	 */
	private DisplayImageOptions mDisplayImageOptions;
	/**
	 * Needs to be an Activity, not just a Context, because the goods image click calls
	 * startActivityForResult on it.
	 */
	private Activity mContext;


	/**
	 * @param context
	 */
	public ShoppingCarAdapter(Activity context,ModifyPriceListener listener, ShowProgressListener progressListener) {
		super();
		this.mListener = listener;
		this.mProgressListener = progressListener;
		this.mContext = context;

		// Uses default_ic while an image loads, when it fails and when its URI is empty, and
		// rounds thumbnails with a corner radius of 8.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.displayer(new RoundedBitmapDisplayer(8)).build();

	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setDataSource(List<ShoppingCar> list) {
		// A null list leaves the adapter empty. Otherwise the given group objects are added by
		// reference, so later edits through the adapter change those same objects.
		mDataSource.clear();
		if(Helper.isNotNull(list)){
			mDataSource.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return CollectionUtil.isEmpty(mDataSource) ? 0 : mDataSource.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes good_list is non-null for every group that is shown.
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
		// Ids are positions. Together with hasStableIds returning true, the same position is
		// treated as the same row across refreshes even after a group is removed.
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
		// Reuses the recycled row and its holder from the tag. Every view state below is therefore
		// reset explicitly for both branches, or a recycled row would keep visibility or click
		// listeners from another group.
		if (Helper.isNull(convertView)) {
			groupViewHolder = new GroupViewHolder();
			convertView = ResourceHelper.loadLayout(mContext,R.layout.shopping_car_group);

			groupViewHolder.groupTv = (TextView) convertView.findViewById(R.id.group_tv);
			groupViewHolder.groupImg = (ImageView) convertView.findViewById(R.id.group_img);
			groupViewHolder.tvFullCutGo = (TextView) convertView.findViewById(R.id.tv_full_cut_go);
			groupViewHolder.tvFullCutContent = (TextView) convertView.findViewById(R.id.tv_full_cut_content);
			groupViewHolder.llFullCut = (RelativeLayout) convertView.findViewById(R.id.ll_full_cut);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		ShoppingCar shoppingCar = getGroup(groupPosition);
		// With no topic_id the group is a plain shop: it shows shop_name and hides the full-cut
		// banner. Otherwise it shows topic_name and the banner with discount_info.
		if(Helper.isEmpty(shoppingCar.topic_id)){
			groupViewHolder.groupTv.setText(shoppingCar.shop_name);
			groupViewHolder.llFullCut.setVisibility(View.GONE);
			groupViewHolder.llFullCut.setOnClickListener(null);
		}else{
			groupViewHolder.groupTv.setText(shoppingCar.topic_name);
			groupViewHolder.llFullCut.setVisibility(View.VISIBLE);
			// The banner is only clickable, and the go label only visible, when both jump_api and
			// its inner jump_api are present; otherwise the listener is cleared so a recycled row
			// cannot jump.
			if(!Helper.isNull(shoppingCar.jump_api) && !Helper.isNull(shoppingCar.jump_api.jump_api)){
				groupViewHolder.llFullCut.setOnClickListener(new MyGroupOnClick(shoppingCar.jump_api));
				groupViewHolder.tvFullCutGo.setVisibility(View.VISIBLE);
			}else{
				groupViewHolder.llFullCut.setOnClickListener(null);
				groupViewHolder.tvFullCutGo.setVisibility(View.GONE);
			}
			if (Helper.isNotEmpty(shoppingCar.dis_special_field)) {
				Spannable span = new SpannableString(shoppingCar.discount_info);
				// Colors only the first occurrence of dis_special_field. For example, a match at
				// index 2 with length 3 colors characters 2 to 4 with text_full_cut; without a
				// match the plain text is shown.
				int start = shoppingCar.discount_info.indexOf(shoppingCar.dis_special_field);
				groupViewHolder.tvFullCutContent.setText((start != -1) ? CommonMethod.getDifferentColors(mContext, span, start, start + shoppingCar.dis_special_field.length(), R.color.text_full_cut) : span);
			} else {
				groupViewHolder.tvFullCutContent.setText(shoppingCar.discount_info);
			}
		}
		
		List<CartGoods> good_list = shoppingCar.good_list;
		if(Helper.isNotNull(good_list)){
			// Recomputes the group flag from its items each time the row is bound: 1 only if no
			// non-null item has checked 0, otherwise 0. With a null good_list the stored flag is
			// kept.
			shoppingCar.selected = 1;
			for (CartGoods cartGoods : good_list) {
				if(Helper.isNotNull(cartGoods)){
					if (0 == cartGoods.checked){
						shoppingCar.selected = 0;
						break;
					}
				}		
			}
		}
		if (Helper.isNotNull(shoppingCar.good_list) && shoppingCar.good_list.size() > 0) {
			// Only the first item's status decides whether the group checkbox is active. When that
			// item has status 0 the checkbox shows the failed icon and accepts no clicks.
			if (shoppingCar.good_list.get(0).status == 0) {
				groupViewHolder.groupImg.setImageResource(R.drawable.icon_dian_fail);
				groupViewHolder.groupImg.setClickable(false);
				groupViewHolder.groupImg.setOnClickListener(null);
			} else {
				groupViewHolder.groupImg.setImageResource(R.drawable.bg_select_back_btn);
				// The view's selected state is set when the group flag is 0, so the selector
				// drawable's selected look corresponds to a group that is not fully checked.
				groupViewHolder.groupImg.setSelected(0 == shoppingCar.selected);
				groupViewHolder.groupImg.setOnClickListener(new MyGroupListener(shoppingCar, groupPosition));
			}
			
		}
		return convertView;
	}

	/**
	 * @Title: allSelect
	 * @Description: 全选
	 * @param select
	 */
	private void allSelect(int select) {
		// Every group flag takes the given value, but only items with status 1 have checked
		// changed; status 0 items keep their value.
		for (ShoppingCar shop : mDataSource) {
			shop.selected = select;
			List<CartGoods> goodsLists = shop.good_list;
			if (Helper.isNotNull(goodsLists)) {
				for (CartGoods cg : goodsLists) {
					if(1 == cg.status){
						cg.checked = select;
					}
				}
			}
		}
	}

	/**
	 * @Title: shopSelect
	 * @Description: 点击商铺单选
	 * @param shoppingCar
	 * @param groupPosition
	 */
	private void shopSelect(ShoppingCar shoppingCar, int groupPosition) {
		// Toggles the whole group. With selected 1, setAll(pos, 0, 1) sets the group to 0 and
		// turns every checked 1 into 0. Otherwise setAll(pos, 1, 0) turns every checked 0 into 1.
		if (1 == shoppingCar.selected) {
			setAll(groupPosition, 0, 1);
		} else {
			setAll(groupPosition, 1, 0);
		}
	}

	/**
	 * @Title: commoditySelect
	 * @Description: 选择商品
	 * @param cartGoods
	 * @param groupPosition
	 * @param childPosition
	 */
	private void commoditySelect(CartGoods cartGoods, int groupPosition, int childPosition) {
		if(Helper.isNotNull(cartGoods)){
			if(Helper.isNotNull(mDataSource)){
				if(groupPosition < mDataSource.size()){
					ShoppingCar shoppingCar = mDataSource.get(groupPosition);
					if(Helper.isNotNull(shoppingCar)){
						if(Helper.isNotNull(shoppingCar.good_list)){
							// The toggle reads the state from the passed cartGoods but writes to
							// good_list at childPosition, so both must refer to the same item.
							if (1 != cartGoods.checked) {
								// After checking an item the group becomes selected only if no
								// item is left at 0. For example, items checked 1, 1, 0 with the
								// third tapped become 1, 1, 1, and the group turns 1.
								shoppingCar.good_list.get(childPosition).checked = 1;
								List<CartGoods> good_list = shoppingCar.good_list;
								shoppingCar.selected = 1;
								for (CartGoods cGoods : good_list) {
									if (0 == cGoods.checked){
										shoppingCar.selected = 0;
										break;
									}
								}
							} else {
								// Unchecking any item always makes the group not fully selected,
								// so no scan is needed.
								shoppingCar.good_list.get(childPosition).checked = 0;
								shoppingCar.selected = 0;
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * @Title: setSelectCommodity
	 * @Description: 设置选择地商品
	 */
	private void setSelectCommodity() {
		// Sends the ids of all currently checked valid items to the server. The indicator is shown
		// after the request is issued, and either callback dismisses it; the success callback
		// passes the fresh lists and totals to mListener.
		new GetCartSelectBiz(mContext, new GetCartSelectBiz.GetCartSelectListener() {
			@Override
			public void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
				if (Helper.isNotNull(mListener)) {
					mListener.modify(cartList, cartTotal, topic);
				}
				if (Helper.isNotNull(mProgressListener)) {
					mProgressListener.dismiss();
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				ToastUser.showToast(msg);
				if (Helper.isNotNull(mProgressListener)) {
					mProgressListener.dismiss();
				}
			}
		}).request(getShopCarID());

		if (Helper.isNotNull(mProgressListener)) {
			mProgressListener.show();
		}
	}

	/**
	 * @Title: setAll
	 * @Description: 设置状态
	 * @param groupPosition
	 * @param tSelected
	 * @param fSelected
	 */
	private void setAll(int groupPosition, int tSelected, int fSelected) {
		if(Helper.isNotNull(mDataSource)){
			// Unlike allSelect, this changes every item whose checked equals fSelected, without
			// looking at status.
			mDataSource.get(groupPosition).selected = tSelected;
			List<CartGoods> goodslist = mDataSource.get(groupPosition).good_list;
			if(Helper.isNotNull(goodslist)){
				int len = goodslist.size();
				if (len > 0) {
					for (CartGoods cg : goodslist) {
						if (fSelected == cg.checked){
							cg.checked = tSelected;
						}
					}
				}
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Same recycling pattern as getGroupView: every visibility, listener and color below is
		// set for both outcomes so reused rows show the right state.
		if (Helper.isNull(convertView)) {
			childViewHolder = new ChildViewHolder();
			convertView = ResourceHelper.loadLayout(mContext,R.layout.shopping_car_child);

			childViewHolder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
			childViewHolder.goodsIv = (ImageView) convertView.findViewById(R.id.goods_iv);
			childViewHolder.nameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
			childViewHolder.goodsSpecTv = (TextView) convertView.findViewById(R.id.goods_spec_tv);
			childViewHolder.shopPriceTv = (TextView) convertView.findViewById(R.id.shop_price_tv);
			childViewHolder.marketPriceTv = (TextView) convertView.findViewById(R.id.market_price_tv);
			childViewHolder.minusIv = (TextView) convertView.findViewById(R.id.minus_iv);
			childViewHolder.quantityTv = (TextView) convertView.findViewById(R.id.quantity_tv);
			childViewHolder.addIv = (TextView) convertView.findViewById(R.id.add_iv);
			childViewHolder.childLayout = (RelativeLayout) convertView.findViewById(R.id.child_layout);
			childViewHolder.totalLayout = (LinearLayout) convertView.findViewById(R.id.total_layout);
			childViewHolder.totalCountTv = (TextView) convertView.findViewById(R.id.total_count_tv);
			childViewHolder.totalPriceTv = (TextView) convertView.findViewById(R.id.total_price_tv);
			childViewHolder.deletegoods = (ImageView) convertView.findViewById(R.id.deletegoods_iv);
			childViewHolder.buyLayout = (RelativeLayout) convertView.findViewById(R.id.buy_layout);
			childViewHolder.invalidgoods = (TextView) convertView.findViewById(R.id.invalidgoods_tv);
			childViewHolder.lengthLine = convertView.findViewById(R.id.vw_length_line);
			childViewHolder.shortLine = convertView.findViewById(R.id.vw_short_line);
			childViewHolder.vwCenter = convertView.findViewById(R.id.vw_center);
			childViewHolder.limitNumber = (TextView) convertView.findViewById(R.id.tv_limit_number_of);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Assumes goods.img is non-null, since its thumb is read directly.
		CartGoods goods=  getChild(groupPosition, childPosition);
		ImageLoader.getInstance().displayImage(goods.img.thumb, childViewHolder.goodsIv, mDisplayImageOptions);
		childViewHolder.nameTv.setText(goods.goods_name);
		childViewHolder.goodsSpecTv.setText(goods.attr_description);
		childViewHolder.shopPriceTv.setText(mContext.getString(R.string.money, goods.goods_price));
		childViewHolder.marketPriceTv.setText(mContext.getString(R.string.money, goods.market_price));
		childViewHolder.quantityTv.setText(goods.goods_number + "");
		// Each bind attaches fresh listeners carrying this row's goods and positions.
		// MyChildListener branches on the clicked view's id, so one class serves all four buttons
		// and the check icon.
		childViewHolder.addIv.setOnClickListener(new MyChildListener(goods, groupPosition, childPosition));
		childViewHolder.minusIv.setOnClickListener(new MyChildListener(goods, groupPosition, childPosition));
		childViewHolder.goodsIv.setOnClickListener(new MyChildListener(goods, groupPosition, childPosition));
		childViewHolder.deletegoods.setOnClickListener(new MyChildListener(goods, groupPosition, childPosition));
		// A long press on the row opens the same delete confirmation as the delete icon.
		childViewHolder.childLayout.setOnLongClickListener(new MyLongClick(goods, groupPosition));
		
		// every_restrict 0 means no per-person limit is shown; any other value is formatted into
		// text_mall_limit_number.
		if(goods.every_restrict ==0){
			childViewHolder.limitNumber.setVisibility(View.GONE);
		}else{
			childViewHolder.limitNumber.setVisibility(View.VISIBLE);
			childViewHolder.limitNumber.setText(mContext.getString(R.string.text_mall_limit_number, goods.every_restrict));
		}
		
		// The last child of a group also serves as the group footer, with the long divider and the
		// total block; other rows get the short divider and no totals.
		if(isLastChild){
			childViewHolder.lengthLine.setVisibility(View.VISIBLE);
			childViewHolder.shortLine.setVisibility(View.GONE);
			childViewHolder.totalLayout.setVisibility(View.VISIBLE);
			if(1 == goods.status){
				// Sums goods_number over items that are both valid and checked. For example,
				// checked items with quantities 2 and 3 plus an unchecked item with 4 give 5.
				int quantity = 0;
				ShoppingCar shoppingCar = getGroup(groupPosition);
				List<CartGoods> good_list = shoppingCar.good_list;
				for (CartGoods cg : good_list) {
					if (1 == cg.status && 1 == cg.checked) {
						quantity += cg.goods_number;
					}
				}
				// Appends the group's topic_discount text to the formatted item count.
				childViewHolder.totalCountTv.setText(mContext.getString(R.string.order_num, quantity) + ((Helper.isNull(getGroup(groupPosition))) ? "" : getGroup(groupPosition).topic_discount));
				// Colors the first three characters of the formatted goods_total text with
				// text_daily_ten_title.
				childViewHolder.totalPriceTv.setText(CommonMethod.getDifferentColors(
						mContext,
						new SpannableString(mContext.getString(R.string.text_mall_total_shop_two,(Helper.isNull(getGroup(groupPosition))) ? "" : getGroup(groupPosition).goods_total)),
						0, 3, R.color.text_daily_ten_title));
			}
		}else{
			// vwCenter is hidden here and set again in the status block below, which is what
			// finally decides it.
			childViewHolder.vwCenter.setVisibility(View.GONE);
			childViewHolder.lengthLine.setVisibility(View.GONE);
			childViewHolder.shortLine.setVisibility(View.VISIBLE);
			childViewHolder.totalLayout.setVisibility(View.GONE);
		}
		// Status 0 marks an invalid item: it shows the invalid label, hides the buy controls and
		// totals, disables the check icon, and greys the price. vwCenter is shown only when it is
		// also the last row.
		if (goods.status == 0) {
			childViewHolder.vwCenter.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
			childViewHolder.invalidgoods.setVisibility(View.VISIBLE);
			childViewHolder.buyLayout.setVisibility(View.GONE);
			childViewHolder.totalLayout.setVisibility(View.GONE);
			childViewHolder.checkIv.setOnClickListener(null);
			childViewHolder.checkIv.setImageResource(R.drawable.icon_dian_fail);
			childViewHolder.checkIv.setClickable(false);
			childViewHolder.shopPriceTv.setTextColor(mContext.getResources().getColor(R.color.text_mall_product_specification));
		} else {
			childViewHolder.vwCenter.setVisibility(View.GONE);
			childViewHolder.invalidgoods.setVisibility(View.GONE);
			childViewHolder.buyLayout.setVisibility(View.VISIBLE);
			childViewHolder.checkIv.setImageResource(R.drawable.bg_select_back_btn);
			// As with the group icon, the selected state is set when the item is unchecked.
			childViewHolder.checkIv.setSelected(0 == goods.checked);
			childViewHolder.checkIv.setOnClickListener(new MyChildListener(goods, groupPosition, childPosition));
			childViewHolder.shopPriceTv.setTextColor(mContext.getResources().getColor(R.color.text_daily_ten_title));
		}
		return convertView;
	}

	/**
	 * 加载中进度
	 * @Title: ShowProgressListener 
	 */
	public interface ShowProgressListener {
		/**
		 * Called in show and dismiss pairs around the select-sync and quantity requests; delete
		 * requests do not use it.
		 */
		public void show();
		public void dismiss();
	}

	/**
	 * @Title: ModifyPriceListener 
	 * @Description: 商品数量或金额 变更监听
	 */
	public interface ModifyPriceListener {
		/**
		 * The adapter does not reload its own data from these lists; it only patches its local
		 * objects and hands the server data on.
		 */
		public void modify(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic);
	}

	/**
	 * Cached child views of a group row, stored as the row's tag.
	 */
	class GroupViewHolder {
		TextView groupTv;
		ImageView groupImg;
		TextView tvFullCutGo;
		TextView tvFullCutContent;
		RelativeLayout llFullCut;
	}

	/**
	 * Cached child views of an item row, stored as the row's tag. minusIv and addIv are TextViews
	 * despite their names.
	 */
	class ChildViewHolder {
		ImageView checkIv;
		ImageView goodsIv;
		TextView nameTv;
		TextView goodsSpecTv;
		TextView shopPriceTv;
		TextView marketPriceTv;
		TextView minusIv;
		TextView quantityTv;
		TextView addIv;
		RelativeLayout childLayout;
		LinearLayout totalLayout;
		TextView totalCountTv;
		TextView totalPriceTv;
		ImageView deletegoods;
		RelativeLayout buyLayout;
		TextView invalidgoods;
		View lengthLine;
		View shortLine;
		View vwCenter;
		TextView limitNumber;
	}

	/**
	 * Captures the item and group position at bind time for the delete confirmation.
	 */
	class MyLongClick implements View.OnLongClickListener {
		private CartGoods cartGoods;
		private int groupPosition;

		public MyLongClick(CartGoods cartGoods, int groupPosition) {
			this.cartGoods = cartGoods;
			this.groupPosition = groupPosition;
		}

		@Override
		public boolean onLongClick(View view) {
			delGoods(cartGoods, groupPosition);
			// Returning false leaves the long press unconsumed by this listener.
			return false;
		}
	}

	/**
	 * Captures the item and its positions at bind time. If the list changes before a click, the
	 * positions can point elsewhere, which the handlers partly guard against with size checks.
	 */
	class MyChildListener implements View.OnClickListener {
		private CartGoods cartGoods;
		private int groupPosition;
		private int childPosition;

		public MyChildListener(CartGoods cartGoods, int groupPosition,
				int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.cartGoods = cartGoods;
		}

		@Override
		public void onClick(View view) {
			// Dispatches on the clicked view's id because the same listener class is attached to
			// several views in the row.
			switch (view.getId()) {
			case R.id.check_iv:
				// Updates local check state first so that getShopCarID, called inside
				// setSelectCommodity, already includes or excludes this item.
				commoditySelect(cartGoods, groupPosition, childPosition);
				setSelectCommodity();
				break;
			case R.id.add_iv:
				changeGoodsNum(true, cartGoods, groupPosition, childPosition);
				break;
			case R.id.minus_iv:
				if(Helper.isNotNull(cartGoods)){
					if(Helper.isNotNull(mDataSource)){
						if(groupPosition < mDataSource.size()){
							// Decreasing a quantity of 1 asks to delete the item instead of
							// sending a quantity of 0.
							if (1 == cartGoods.goods_number) {
								delGoods(cartGoods, groupPosition);
							} else {
								changeGoodsNum(false, cartGoods, groupPosition, childPosition);
							}
						}
					}
				}
				break;
			case R.id.goods_iv:// 商品详情
				if(Helper.isNotNull(cartGoods)){
					Intent intent = new Intent();
					intent.setClass(mContext, GoodsDetailActivity.class);
					intent.putExtra("extra:goods_id", cartGoods.goods_id);
					// Request code 210 routes the detail screen's result back to the hosting
					// activity's onActivityResult.
					mContext.startActivityForResult(intent, 210);
				}
				break;
			case R.id.deletegoods_iv:
				delGoods(cartGoods, groupPosition);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Click handler for the promotion banner; it passes the stored jump data to App.turnToPage.
	 */
	class MyGroupOnClick implements View.OnClickListener {
        private BannerJsonBeanResp jump_api;
		public MyGroupOnClick(BannerJsonBeanResp jump_api) {
			this.jump_api = jump_api;
		}
		
		@Override
		public void onClick(View v) {
			if(Helper.isNotNull(this.jump_api)){
				App.getInstance().turnToPage(this.jump_api, null, 0);
			}
		}

		
	}
	
	/**
	 * Click handler for the group checkbox. It toggles the whole group, then syncs the selection
	 * with the server.
	 */
	class MyGroupListener implements View.OnClickListener {
		private int groupPosition;
		private ShoppingCar shoppingCar;

		public MyGroupListener(ShoppingCar shoppingCar, int groupPosition) {
			this.groupPosition = groupPosition;
			this.shoppingCar = shoppingCar;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.group_img:
				shopSelect(shoppingCar, groupPosition);
				setSelectCommodity();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * @Title: delGoods
	 * @Description: 删除商品
	 * @param cartGoods
	 * @param groupPosition
	 */
	private void delGoods(final CartGoods cartGoods, final int groupPosition) {
		// Asks for confirmation first; Cancel does nothing. On Yes it sends the item's rec_id with
		// the ids of currently checked items, and no progress indicator is shown for this request.
		new CustomDialog.Builder(mContext)
			.setMessage(R.string.delete_cart_goods)
			.setNegativeButton(R.string.cancel, null)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(Helper.isNotNull(cartGoods)) {
						new DeleteCartGoodsBiz(mContext, new DeleteCartGoodsBiz.OnDeleteGoodsListener() {
							@Override
							public void onDeleteSuccess(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
								if(Helper.isNotNull(mDataSource)){
									if(groupPosition < mDataSource.size()){
										ShoppingCar shoppingCar = mDataSource.get(groupPosition);
										if(Helper.isNotNull(shoppingCar)){
											if(Helper.isNotNull(shoppingCar.good_list)){
												// Removes the item by object equality from the group
												// found at groupPosition at response time. The group
												// itself is removed once its last item is gone.
												shoppingCar.good_list.remove(cartGoods);
												if (shoppingCar.good_list.size() == 0) {
													mDataSource.remove(groupPosition);
												}
												// The listener is called only when the local group
												// and list were found, so the server's result is not
												// passed on if the local lookup fails.
												if (Helper.isNotNull(mListener)) {
													mListener.modify(cartList, cartTotal, topic);
												}
											}
										}
									}
								}
							}

							@Override
							public void onDeleteFail(String msg, int responseCode) {
								ToastUser.showToast(msg);
							}
						}).request(cartGoods.rec_id, getShopCarID());
					}
				}
			}).show();
	}

	/**
	 * @Title: changeGoodsNum
	 * @Description: 调整数量
	 * @param type
	 * @param cartGoods
	 * @param groupPosition
	 * @param childPosition
	 */
	private void changeGoodsNum(boolean type, final CartGoods cartGoods, final int groupPosition, final int childPosition) {
		if(Helper.isNotNull(cartGoods)){
			if(Helper.isNotNull(mDataSource)){
				if (groupPosition < mDataSource.size()) {
					// The new quantity is sent to the server, but the local count changes only on
					// success. For example, a count of 3 sends 4 for add or 2 for minus, and only
					// onResponeOk updates the field.
					int quantityNum = cartGoods.goods_number;
					if (type) {
						new ModifyCartGoodsBiz(mContext, new ModifyCartGoodsBiz.OnListener() {
							@Override
							public void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
								// The group is looked up again at response time, because a
								// deletion may have shrunk the list while the request was pending.
								ShoppingCar shoppingCar = groupPosition < mDataSource.size() ? mDataSource.get(groupPosition) : null;
								if(Helper.isNotNull(shoppingCar) && Helper.isNotNull(shoppingCar.good_list)){
									// Finds the item by equality in case its index moved. If the
									// item is gone, the local count is left unchanged, but the
									// listener is still called.
									int index = shoppingCar.good_list.indexOf(cartGoods);
									if(index != -1){
										shoppingCar.good_list.get(index).goods_number++;
									}
								}
								if (Helper.isNotNull(mListener)) {
									mListener.modify(cartList, cartTotal, topic);
								}
								if (Helper.isNotNull(mProgressListener)) {
									mProgressListener.dismiss();
								}
							}

							@Override
							public void onResponeFail(String msg, int responseCode) {
								ToastUser.showToast(msg);
								if (Helper.isNotNull(mProgressListener)) {
									mProgressListener.dismiss();
								}
							}
						}).requestUpdate(cartGoods.rec_id, ++quantityNum, getShopCarID());
					} else {
						new ModifyCartGoodsBiz(mContext, new ModifyCartGoodsBiz.OnListener() {
							@Override
							public void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
								ShoppingCar shoppingCar = groupPosition < mDataSource.size() ? mDataSource.get(groupPosition) : null;
								if(Helper.isNotNull(shoppingCar) && Helper.isNotNull(shoppingCar.good_list)){
									int index = shoppingCar.good_list.indexOf(cartGoods);
									if(index != -1){
										shoppingCar.good_list.get(index).goods_number--;
									}
								}
								if (Helper.isNotNull(mListener)) {
									mListener.modify(cartList, cartTotal, topic);
								}
								if (Helper.isNotNull(mProgressListener)) {
									mProgressListener.dismiss();
								}
							}

							@Override
							public void onResponeFail(String msg, int responseCode) {
								ToastUser.showToast(msg);
								if (Helper.isNotNull(mProgressListener)) {
									mProgressListener.dismiss();
								}
							}
						}).requestUpdate(cartGoods.rec_id,--quantityNum, getShopCarID());
					}
					// Shown after the request is issued in either branch; both callbacks dismiss
					// it.
					if (Helper.isNotNull(mProgressListener)) {
						mProgressListener.show();
					}
				}
			}
		}
		
	}

	/**
	 * @Title: getShopCarID
	 * @Description: 得到购物车商品列表ID
	 * @return JSONArray
	 */
	public JSONArray getShopCarID() {
		// Passing true also rebuilds carList as a side effect of every id lookup.
		ArrayList<CartGoods> list = getSelectGoods(true);
		JSONArray array = new JSONArray();
		for(CartGoods goods : list){
			// Ids appear in group order, then item order within each group, and only for items
			// with status 1 and checked 1.
			array.put(goods.rec_id);
		}
		return array;
	}

	/**
	 * 全选
	 * @param selectAll 状态
	 */
	public void selectOperate(int selectAll) {
		// Updates local state for all groups first so that the request sent by setSelectCommodity
		// carries the new checked set.
		allSelect(selectAll);
		setSelectCommodity();
	}

	/**
	 * Used as a set, since key and value are always the same id. It is filled by
	 * getSelectGoods(true) with the seller_id or topic_id of each group that has at least one
	 * checked valid item.
	 */
	public Map<String, String> carList;

	/**
	 * @Title: getSelectGoods
	 * @Description: 查询所有选中地商品
	 * @return 选中地商品
	 */
	public ArrayList<CartGoods> getSelectGoods(boolean isSeller) {
		// Only a call with true clears and refills carList; a call with false leaves the previous
		// contents in place.
		if(isSeller){
			if (Helper.isNull(carList)) {
				carList = new HashMap<String, String>();
			}
			carList.clear();
		}
		
		ArrayList<CartGoods> list = new ArrayList<CartGoods>();
		for (ShoppingCar shoppingCar : mDataSource) {
			List<CartGoods> good_list = shoppingCar.good_list;
			for (CartGoods cartGoods : good_list) {
				if(1 == cartGoods.status && 1 == cartGoods.checked){
					list.add(cartGoods);
					if(isSeller){
						// Groups without a topic_id are keyed by seller_id, and promotion groups
						// by topic_id, so several checked items in one group add a single entry.
						if(Helper.isEmpty(shoppingCar.topic_id)){
							carList.put(shoppingCar.seller_id, shoppingCar.seller_id); // 普通商品
						}else{
							carList.put(shoppingCar.topic_id, shoppingCar.topic_id);   // 专题
						}
					}
				}
			}
		}
		return list;
	}
}
