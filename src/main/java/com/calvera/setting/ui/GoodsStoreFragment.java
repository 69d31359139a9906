/*
 * Shows the user's collected goods as a paged list with two goods per row, and lets them pick
 * several and cancel those collections. The fragment builds its views in onCreateView, and
 * initData runs once the activity exists. initData wires the adapter, a scroll listener that loads
 * more pages, and callbacks for the list request and the cancel request, then asks for page 1. The
 * goods list is shared by reference with the adapter, and each bean's storeSelect flag carries the
 * selection. isEditing decides whether a tap toggles a goods' mark or opens its detail screen.
 */
package com.calvera.setting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.bean.resp.SimpleGoodsBeanResp;
import com.calvera.filter.TimeUtils;
import com.calvera.mall.http.CollectGoodsBiz;
import com.calvera.mall.http.CollectGoodsBiz.OnCollectListener;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.setting.http.GetGoodsCollectedList;
import com.calvera.widget.GifView;
import com.cydavio.library.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning for inflating layouts with a null root, which both onCreateView and
 * the adapter do.
 */
@SuppressLint("InflateParams")
public class GoodsStoreFragment extends Fragment implements OnClickListener{
	LayoutInflater inflater;
	/**
	 * Set in onCreate by casting getActivity(), so the hosting activity must be a StoredActivity
	 * or the cast throws.
	 */
	StoredActivity mContext;
	ListView gv_storeGoods;
	View footView;
	/**
	 * Read while binding rows to show or hide the check icons, and by the cell click listeners to
	 * choose between toggling a mark and opening the detail screen.
	 */
	boolean isEditing;//是否处于编辑状态
	DisplayImageOptions options;
	TextView tv_cancelCollect;
	TextView tv_selectAll;
	LinearLayout rl_cancel;
	TextView tv_cancel;
	TextView tv_cancelSelecte;
	
	View progress;
	GifView progressImg;
	View connect;
	View ll_loading;
	/**
	 * Starts true so that onScroll, which fires as soon as the adapter is attached, cannot request
	 * page 2 before page 1 has answered.
	 */
	boolean isLoading = true;
	boolean hasMorePages = true;
	GoodsStoreAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	List<SimpleGoodsBeanResp> goods;
	
	/**
	 * The last page number requested, starting at 1; the scroll listener increments it before each
	 * further request.
	 */
	int page = 1;
	int count = 20;
	boolean isFirstLoad;
	GetGoodsCollectedList getGoodsCollected;
	
	CollectGoodsBiz collectGoodsBiz;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (StoredActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_mystore_goods, null);
		initView(v);
		initImageLoader();
		return v;
	}
	
	private void initView(View v) {
		gv_storeGoods = (ListView) v.findViewById(R.id.gv_storeGoods);
		footView = inflater.inflate(R.layout.xlistview_footer, null);
		rl_cancel = (LinearLayout) v.findViewById(R.id.rl_cancelCollect);
		tv_cancelCollect = (TextView) v.findViewById(R.id.tv_cancelCollect);
		tv_cancelCollect.setOnClickListener(this);
		tv_selectAll = (TextView) v.findViewById(R.id.tv_selectAll);
		tv_selectAll.setOnClickListener(this);
		
		tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		
		tv_cancelSelecte = (TextView) v.findViewById(R.id.tv_cancelSelecte);
		tv_cancelSelecte.setOnClickListener(this);
		
		progress = v.findViewById(R.id.base_progress);
		progressImg = (GifView) v.findViewById(R.id.progress_img);
		connect = v.findViewById(R.id.no_connect_ll);
		connect.setOnClickListener(this);
		ll_loading = v.findViewById(R.id.loading_ll);
	}

	private void initImageLoader(){
		// RGB_565 drops alpha and uses two bytes per pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()   
		.showImageOnLoading(R.drawable.default_ic) // 设置图片在下载期间显示的图片 
		.showImageOnFail(R.drawable.default_ic) // 设置图片加载/解码出错时显示的图片
		.showImageForEmptyUri(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();	// 创建配置过得DisplayImageOption对象
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData needs the views found in onCreateView, so it runs here, after the view exists.
		initData();
	}

	private void initData() {
		goods = new ArrayList<SimpleGoodsBeanResp>();
		adapter = new GoodsStoreAdapter(goods);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to show.
		gv_storeGoods.addFooterView(footView);
		gv_storeGoods.setAdapter(adapter);
		gv_storeGoods.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so with 20 goods (10 rows plus the footer,
				// 11 items) this fires once position 10 is visible; isLoading keeps the repeated
				// onScroll calls from sending a second request.
				if (gv_storeGoods.getLastVisiblePosition() >= (totalItemCount - 1) &&!isLoading && hasMorePages) {
					getGoodsStoreds(++ page,count);
				}
			}
		});
		
		GetGoodsCollectedList.OnGetGoodsCollectedListListener mListener = new GetGoodsCollectedList.OnGetGoodsCollectedListListener() {
			@Override
			public void onResponeOk(List<SimpleGoodsBeanResp> result, boolean hasMore) {
				progressImg.setPaused(true);
				progress.setVisibility(View.GONE);
				isLoading = false;
				// Paging stops when the server reports no more or when a page comes back empty,
				// even if hasMore is true.
				hasMorePages = hasMore && result != null && result.size() > 0;
				if (isFirstLoad) {
					if (result != null && result.size() > 0) {
						goods.addAll(result);
						adapter.notifyDataSetChanged();
						if (hasMore) {
							footView.setVisibility(View.VISIBLE);
						} else {
							gv_storeGoods.removeFooterView(footView);
						}
					} else {
						gv_storeGoods.removeFooterView(footView);
					}
				} else {
					// New items are appended to the shared list; the loading footer is removed
					// once no further page is expected.
					if (result != null && result.size() > 0) {
						goods.addAll(result);
						adapter.notifyDataSetChanged();
						if (!hasMore) {
							gv_storeGoods.removeFooterView(footView);
						}
					} else {
						gv_storeGoods.removeFooterView(footView);
					}
				}
			}
			
			@Override
			public void onResponeFail(String msg, int responseCode) {
				// isLoading is not reset here, so scroll paging stays blocked until a request made
				// through the no-connection view succeeds.
				progressImg.setPaused(true);
				ll_loading.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				connect.setVisibility(View.VISIBLE);
				ToastUtil.show(mContext, msg);
			}
		};
		getGoodsCollected = new GetGoodsCollectedList(mListener);
		
		OnCollectListener l = new OnCollectListener() {
			
			@Override
			public void onResponeOk() {
				if (goods != null) {
					int size = goods.size();
					// Walks backwards so that removing index i does not shift elements not yet
					// visited; with marks at 1 and 2 of four items, index 2 goes first and index 1
					// still points at the right item.
					for (int i = size - 1; i>= 0; i--) {
						if(goods.get(i).storeSelect == 1){
							goods.remove(i);
						}
					}
					// A successful cancel also ends edit mode and hides the bottom bar before
					// rebinding.
					isEditing = false;
					rl_cancel.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onResponeFail(String msg, int responseCode) {
				ToastUtil.show(mContext, msg);
			}
		};
		collectGoodsBiz = new CollectGoodsBiz(mContext,l);
		
		progress.setVisibility(View.VISIBLE);
		// Only the overlay differs by connectivity; the request for page 1 below is sent either
		// way.
		if (!TimeUtils.isNetworkConnected(mContext)) {
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);
		}
		getGoodsStoreds(page,count);
	}
	
	private void getGoodsStoreds(int page,int count) {
		// Set before the request so the scroll listener cannot send another one while this one is
		// pending.
		isLoading = true;
		if (page > 1) {
			isFirstLoad = false;
		}
		getGoodsCollected.requestCollecteds(page, count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves edit mode and clears every mark, so nothing stays selected the next time edit
		// mode is entered.
		case R.id.tv_cancel:
			for(SimpleGoodsBeanResp s : goods){
				s.storeSelect = 0;
			}
			isEditing = false;
			rl_cancel.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_selectAll:
			// Marks only the goods loaded so far; pages not yet fetched are not included.
			for(SimpleGoodsBeanResp s : goods){
				s.storeSelect = 1;
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_cancelCollect:
			cancelColleted();
			break;
		case R.id.tv_cancelSelecte:
			// Clears the marks but stays in edit mode, unlike tv_cancel.
			for(SimpleGoodsBeanResp s : goods){
				s.storeSelect = 0;
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.no_connect_ll:
			// Retries the current value of page, which after a failed scroll load is the page that
			// failed.
			getGoodsStoreds(page,count);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gathers goods_id of every marked item; with none marked it shows a short toast and sends
	 * nothing. Items leave the local list only in the success callback.
	 */
	private void cancelColleted(){
		List<String> sellectedIds = new ArrayList<String>();
		if(goods != null){
			for(SimpleGoodsBeanResp s : goods){
				if(s.storeSelect == 1){
					sellectedIds.add(s.goods_id);
				}
			}
			if(sellectedIds.size() == 0){
				Toast.makeText(mContext, "你还没有选中的商品", Toast.LENGTH_SHORT).show();
				return;
			}
			collectGoodsBiz.requestCancelStore(sellectedIds.toArray(new String[]{}));
		}
	}

	/**
	 * Maps two consecutive goods to each list row.
	 */
	class GoodsStoreAdapter extends BaseAdapter{
		List<SimpleGoodsBeanResp> goods;
		
		public GoodsStoreAdapter(List<SimpleGoodsBeanResp> goods) {
			this.goods = goods;
		}

		// 每行显示两个商品
		@Override
		public int getCount() {
			// Rounds up; 5 goods give 5/2 = 2 rows plus 1 for the odd one, so 3.
			int count = goods.size()/2;
			if(goods.size()%2 == 0){
			} else {
				count += 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index rather than a bean; the cells read goods directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position,View v, ViewGroup parent) {
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.mystore_goos_item, null);
				holder.iv_myStore = ((ImageView) v.findViewById(R.id.iv_myStore1));
				holder.iv_goodsLogo = ((ImageView) v.findViewById(R.id.iv_goodsLogo1));
				holder.tv_price = ((TextView) v.findViewById(R.id.tv_goodsPrice1));
				holder.tv_price2 = ((TextView) v.findViewById(R.id.tv_goodsPrice2));
				holder.tv_sale = ((TextView) v.findViewById(R.id.tv_goodsSale1));
			
				holder.iv_myStore2 = ((ImageView) v.findViewById(R.id.iv_myStore2));
				holder.iv_goodsLogo2 = ((ImageView) v.findViewById(R.id.iv_goodsLogo2));
				holder.tv_price3 = ((TextView) v.findViewById(R.id.tv_goodsPrice3));
				holder.tv_price4 = ((TextView) v.findViewById(R.id.tv_goodsPrice4));
				holder.tv_sale2 = ((TextView) v.findViewById(R.id.tv_goodsSale2));
				holder.rl_goodsItem1 = (RelativeLayout) v.findViewById(R.id.rl_goodsItem1);
				holder.rl_goodsItem2 = (RelativeLayout) v.findViewById(R.id.rl_goodsItem2);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			// Row n shows goods 2n on the left and 2n+1 on the right; row 2 shows items 4 and 5.
			final SimpleGoodsBeanResp good1 = goods.get(position * 2);
			ImageLoader.getInstance().displayImage(good1.img.url,holder.iv_goodsLogo);
			holder.tv_price.setText(mContext.getString(R.string.money,good1.shop_price));
			
			String price1 = mContext.getString(R.string.money,good1.market_price);
			SpannableString sp1 = new SpannableString(price1);
			// Strikes through the whole formatted market price, shown next to the shop price.
			sp1.setSpan(new StrikethroughSpan(),0 ,price1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_price2.setText(sp1);
			
			holder.tv_sale.setText(getString(R.string.discount,good1.discount));
			if (isEditing) {
				holder.iv_myStore.setVisibility(View.VISIBLE);
				if(good1.storeSelect == 0){
					holder.iv_myStore.setSelected(false);
				} else {
					holder.iv_myStore.setSelected(true);
				}
			} else {
				holder.iv_myStore.setVisibility(View.GONE);
			}
			
			// Final copy so the anonymous listeners can update this row's check icons.
			final ViewHolder holder1 = holder;
			// Listeners are set again on every bind because recycled rows would otherwise keep the
			// goods of the row they last showed.
			holder.rl_goodsItem1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEditing) {
						// Flips the flag and updates the icon directly, without rebinding the
						// list.
						int selected = good1.storeSelect;
						if (selected == 0) {
							good1.storeSelect = 1;
							holder1.iv_myStore.setSelected(true);
						} else {
							good1.storeSelect = 0;
							holder1.iv_myStore.setSelected(false);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra(
								"extra:goods_id",
								good1.goods_id);
						intent.setClass(mContext, GoodsDetailActivity.class);
						startActivity(intent);
					}
				}
			});
			
			holder.rl_goodsItem1.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Enters edit mode and rebinds every row so all check icons appear. Returning
					// false leaves the long press unconsumed, so the click listener also runs on
					// release and, with isEditing now true, marks this goods.
					if (!isEditing) {
						isEditing = true;
						rl_cancel.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
					return false;
				}
			});
			
			// The right cell exists only if index 2n+1 is in range; with 5 goods, row 2 checks 4
			// >= 5, which fails.
			if (goods.size()-1 >= position*2+1) {
				holder.rl_goodsItem2.setVisibility(View.VISIBLE);
				final SimpleGoodsBeanResp good2 = goods.get(position*2+1);
				ImageLoader.getInstance().displayImage(good2.img.url,holder.iv_goodsLogo2);
				holder.tv_price3.setText(mContext.getString(R.string.money,good2.shop_price));
				
				String price2 = mContext.getString(R.string.money,good2.market_price);
				SpannableString sp2 = new SpannableString(price2);
				sp2.setSpan(new StrikethroughSpan(),0 ,price2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_price4.setText(sp2);
				
				holder.tv_sale2.setText(getString(R.string.discount,good2.discount));
				
				if (isEditing) {
					holder.iv_myStore2.setVisibility(View.VISIBLE);
					if(good2.storeSelect == 0){
						holder.iv_myStore2.setSelected(false);
					} else {
						holder.iv_myStore2.setSelected(true);
					}
				} else {
					holder.iv_myStore2.setVisibility(View.GONE);
				}
				
				holder.rl_goodsItem2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isEditing) {
							int selected = good2.storeSelect;
							if (selected == 0) {
								good2.storeSelect = 1;
								holder1.iv_myStore2.setSelected(true);
							} else {
								good2.storeSelect = 0;
								holder1.iv_myStore2.setSelected(false);
							}
						} else {
							Intent intent = new Intent();
							intent.putExtra(
									"extra:goods_id",
									good2.goods_id);
							intent.setClass(mContext, GoodsDetailActivity.class);
							startActivity(intent);
						}
					}
				});
				
				holder.rl_goodsItem2.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if (!isEditing) {
							isEditing = true;
							rl_cancel.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}
						return false;
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space in the row.
				holder.rl_goodsItem2.setVisibility(View.INVISIBLE);
			}
			return v;
		}
		
		/**
		 * Caches both cells' views on the row via setTag, so recycled rows skip findViewById.
		 */
		class ViewHolder{
			ImageView iv_myStore;
			ImageView iv_goodsLogo;
			TextView tv_price;
			TextView tv_price2;
			TextView tv_sale;
			
			ImageView iv_myStore2;
			ImageView iv_goodsLogo2;
			TextView tv_price3;
			TextView tv_price4;
			TextView tv_sale2;
			
			RelativeLayout rl_goodsItem1;
			RelativeLayout rl_goodsItem2;
		}
	}
}
