/*
 * Fills a recycler list of sellers: each row shows a seller's logo, name and description, up to
 * three goods thumbnails and a horizontal strip of vouchers, and the list ends in a loading
 * footer. The constructor sizes the thumbnails and row margins once, and ViewItemHolder applies
 * those shared layout params to every row it inflates. onBindBodyHolder reads the seller at the
 * bound position and caches one RedVolumeAdapter per seller id in redMap. When a voucher is
 * claimed, getRedInterface marks it in dataList and asks for that row to be rebound. Tapping a row
 * opens ShopSaleActivity for that seller.
 */
package com.calvera.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.resp.BusinessListBeanResp;
import com.calvera.bean.resp.Seller;
import com.calvera.common.CommonMethod;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.mall.ui.ShopSaleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家主页
 */
public class BusinessDataAdapter extends HeadAdapter {
	private Activity act;
	private List<Seller> dataList;
	/**
	 * Overwritten on every body bind, so it holds only the last bound seller; click listeners
	 * capture their own seller instead of reading this field.
	 */
	private Seller seller;
	private DisplayImageOptions mOptions;
	// 3张商家图片大小
	private LinearLayout.LayoutParams layoutParams, layoutParamsTwo, layoutParamsThree, layoutParamsFour;
	// 红包适配器
	private Map<String, RedVolumeAdapter> redMap;
	/**
	 * Computes one thumbnail side from CommonMethod.getImgWidth and builds four param sets that
	 * all rows share: plain squares for the outer thumbnails, squares with 11 dp side margins for
	 * the middle one, and full-width row params. The first row gets an 11 dp top and bottom margin
	 * and later rows only a bottom margin, so rows end up one margin apart.
	 */
	public BusinessDataAdapter(Activity act, List<Seller> dataList, DisplayImageOptions mOptions) {
		this.act = act;
		this.mOptions = mOptions;
		this.dataList = dataList;
		int height = CommonMethod.getImgWidth(act, 3, 4, 11);
		layoutParams = new LinearLayout.LayoutParams(height, height);
		layoutParamsTwo = new LinearLayout.LayoutParams(height, height);
		int leftMar = ResourceHelper.Dp2Px(act, 11);
		layoutParamsTwo.leftMargin = leftMar;
		layoutParamsTwo.rightMargin = leftMar;
		layoutParamsThree = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsThree.topMargin = leftMar;
		layoutParamsThree.bottomMargin = leftMar;
		layoutParamsFour = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsFour.bottomMargin = leftMar;
		redMap = new HashMap<String, RedVolumeAdapter>();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * View type 65534 inflates the loading footer and type 0 a seller row; for any other type no
	 * holder is made and null is returned.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int type) {
		View view = null;
		RecyclerView.ViewHolder holder = null;
		switch (type) {
		case 65534:
			view = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading,
					parent, false);
			holder = new FootViewHolder(view);
			break;
		case 0:
			view = ResourceHelper.loadLayout(act, R.layout.item_business_data,
					parent, false);
			holder = new ViewItemHolder(view);
			break;
		}
		return holder;
	}
	
	/**
	 * The footer always shows its loading part and hides the none text, whatever the position.
	 */
	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNotNull(holder)) {
			FootViewHolder vh = (FootViewHolder) holder;
			vh.ll_hasMore.setVisibility(View.VISIBLE);
			vh.tv_none.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		// A position past the end of dataList is skipped, which leaves the recycled row as it was.
		if (Helper.isNotNull(holder) && Helper.isNotNull(dataList)
				&& position < dataList.size()) {
			ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
			seller = dataList.get(position);
			if (Helper.isNotNull(viewItemHolder) && Helper.isNotNull(seller)) {
				// Only index 0 gets the params with the extra top margin.
				viewItemHolder.llContent
						.setLayoutParams(position == 0 ? layoutParamsThree : layoutParamsFour);
				// A new listener per bind captures this seller, so a recycled row never opens the
				// seller it showed before.
				viewItemHolder.llContent.setOnClickListener(new MyOnClick(seller));
				if (Helper.isNotNull(seller.shop_logo)) {
					ImageLoader.getInstance().displayImage(seller.shop_logo.thumb,
							viewItemHolder.businessLogo, mOptions);
				}
				viewItemHolder.businessName.setText(seller.shop_name);
				viewItemHolder.businessContent.setText(seller.shop_desc);
				// 商家所有商品
				if (Helper.isNotNull(seller.goods_list)) {
					// Goods beyond the third are ignored. Missing slots are set INVISIBLE rather
					// than GONE, so the shown thumbnails keep their places; for example, a seller
					// with two goods shows slots one and two and hides three. Each slot is set
					// visible again when it is filled, because a recycled row may still carry an
					// earlier INVISIBLE.
					int size = seller.goods_list.size();
					if (size > 0) {
						viewItemHolder.llBusin.setVisibility(View.VISIBLE);
						viewItemHolder.businOne.setVisibility(View.VISIBLE);
						// 商品1
						BusinessListBeanResp beanResp = seller.goods_list.get(0);
						if (Helper.isNotNull(beanResp)) {
							ImageLoader.getInstance().displayImage(beanResp.img.thumb,
									viewItemHolder.businOne, mOptions);
						}
						if (size > 1) {
							viewItemHolder.businTwo.setVisibility(View.VISIBLE);
							// 商品2
							BusinessListBeanResp beanResp1 = seller.goods_list
									.get(1);
							if (Helper.isNotNull(beanResp1)) {
								ImageLoader.getInstance().displayImage(
										beanResp1.img.thumb, viewItemHolder.businTwo,
										mOptions);
							}
							if (size > 2) {
								// 商品3
								viewItemHolder.businThree
										.setVisibility(View.VISIBLE);
								BusinessListBeanResp beanResp2 = seller.goods_list
										.get(2);
								if (Helper.isNotNull(beanResp2)) {
									ImageLoader.getInstance().displayImage(
											beanResp2.img.thumb,
											viewItemHolder.businThree, mOptions);
								}
							} else {
								viewItemHolder.businThree.setVisibility(View.INVISIBLE);
							}
						} else {
							viewItemHolder.businTwo.setVisibility(View.INVISIBLE);
							viewItemHolder.businThree.setVisibility(View.INVISIBLE);
						}
					} else {
						// An empty goods list hides the whole thumbnail row, the same as a null
						// list below.
						viewItemHolder.llBusin.setVisibility(View.GONE);
					}
				} else {
					viewItemHolder.llBusin.setVisibility(View.GONE);
				}
				// 商家红包
				if (Helper.isNotNull(redMap)
						&& Helper.isNotNull(seller.bonus_list)) {
					RedVolumeAdapter redVolumeAdapter = null;
					// Reusing the cached adapter keeps the voucher strip from being rebuilt on
					// every rebind; the position it holds is the one from that seller's first
					// bind.
					if (redMap.containsKey(seller.seller_id)) {
						redVolumeAdapter = redMap.get(seller.seller_id);
					} else {
						redVolumeAdapter = new RedVolumeAdapter(act,
								seller.bonus_list, getRedInterface, position);
						redMap.put(seller.seller_id, redVolumeAdapter);
					}
					viewItemHolder.hslListview.setAdapter(redVolumeAdapter);
					// The strip is hidden for an empty voucher list but keeps its adapter.
					viewItemHolder.hslListview
							.setVisibility(seller.bonus_list.size() == 0 ? View.GONE
									: View.VISIBLE);
				} else {
					// Clearing the adapter stops a recycled row from showing the vouchers of the
					// seller it held before.
					viewItemHolder.hslListview.setAdapter(null);
					viewItemHolder.hslListview.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Holds one seller row's views; the thumbnails get the shared param objects here, once per
	 * inflated row, and the voucher list gets a horizontal layout manager.
	 */
	final class ViewItemHolder extends RecyclerView.ViewHolder {
		LinearLayout llContent, llBusin;
		TextView businessName, businessContent;
		ImageView businessLogo, businOne, businTwo, businThree;
		RecyclerView hslListview;

		public ViewItemHolder(View v) {
			super(v);
			llContent = (LinearLayout) v.findViewById(R.id.ll_content);
			businessContent = (TextView) v
					.findViewById(R.id.tv_business_content);
			businessName = (TextView) v.findViewById(R.id.tv_business_name);
			businessLogo = (ImageView) v.findViewById(R.id.iv_business_logo);
			businOne = (ImageView) v.findViewById(R.id.iv_busin_one);
			businOne.setLayoutParams(layoutParams);
			businTwo = (ImageView) v.findViewById(R.id.iv_busin_two);
			businTwo.setLayoutParams(layoutParamsTwo);
			businThree = (ImageView) v.findViewById(R.id.iv_busin_three);
			businThree.setLayoutParams(layoutParams);
			llBusin = (LinearLayout) v.findViewById(R.id.ll_busin);
			hslListview = (RecyclerView) v.findViewById(R.id.hsl_listview);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
					act);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			hslListview.setLayoutManager(linearLayoutManager);
		}
	}

	/**
	 * 跳转商家首页
	 */
	class MyOnClick implements View.OnClickListener {
		private Seller seller;

		public MyOnClick(Seller seller) {
			this.seller = seller;
		}

		@Override
		public void onClick(View v) {
			if (Helper.isNotNull(seller)) {
				MobclickAgent.onEvent(act, act.getString(R.string.text_find_shop_go));
				Intent intent = new Intent(act, ShopSaleActivity.class);
				intent.putExtra("extra:seller_id", seller.seller_id);
				act.startActivity(intent);
			}
		}
	}

	/**
	 * 领取代金券接口
	 */
	private RedVolumeAdapter.GetRedInterface getRedInterface = new RedVolumeAdapter.GetRedInterface() {

		// Receives a voucher index and the seller's row index, and ignores either one when it is
		// out of range. Setting can_receive to 0 on that voucher in dataList and calling
		// notifyItemChanged rebinds the row, which reuses the seller's cached voucher adapter.
		@Override
		public void getRedSucc(int voumePosi, int dataPosi) {
			if (Helper.isNotNull(dataList) && dataPosi < dataList.size()) {
				if (Helper.isNotNull(dataList.get(dataPosi).bonus_list)
						&& voumePosi < dataList.get(dataPosi).bonus_list.size()) {
					dataList.get(dataPosi).bonus_list.get(voumePosi).can_receive = 0;
					notifyItemChanged(dataPosi);
				}
			}
		};
	};

	/**
	 * Holder for the loading footer, with its loading part and its none text.
	 */
	class FootViewHolder extends RecyclerView.ViewHolder {
		View ll_hasMore;
		TextView tv_none;

		public FootViewHolder(View itemView) {
			super(itemView);
			ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
			tv_none = (TextView) itemView.findViewById(R.id.tv_none);
		}
	}
}
