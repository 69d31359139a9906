/*
 * Shows the user's collected shops as a paged list and lets them select several and cancel the
 * collection in one request. initData wires the list, the paging scroll listener and the two
 * request helpers. GetShopCollectedList appends each returned page to sellers, and CollectShopBiz
 * removes the selected shops once a cancel succeeds. The fragment and its adapter share one
 * sellers list, the isEditing flag and each Seller's isSelected flag. onCreateView must run before
 * onActivityCreated, because initData uses the views that initView finds.
 */
package com.calvera.setting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.ShopSaleType;
import com.calvera.bean.resp.Seller;
import com.calvera.common.ToastUser;
import com.calvera.filter.TimeUtils;
import com.calvera.mall.ui.ShopSaleActivity;
import com.calvera.setting.http.CollectShopBiz;
import com.calvera.setting.http.GetShopCollectedList;
import com.calvera.widget.GifView;
import com.cydavio.library.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The layouts here are inflated with a null parent, which is the lint warning this annotation
 * silences.
 */
@SuppressLint("InflateParams") 
public class ShopStoreFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	ListView lv_storeShop;
	View progress, footView, ll_loading;
	GifView progressImg;
	View connect;
	LayoutInflater inflater;
	TextView tv_selectAll, tv_cancel, tv_cancelCollect, tv_cancelSelecte;
	LinearLayout rl_cancel;
	/**
	 * The adapter holds this same list instance, so adding, removing or reflagging entries here
	 * followed by notifyDataSetChanged updates the rows.
	 */
	List<Seller> sellers;
	ShopStoreAdapter adapter;
	DisplayImageOptions options;
	/**
	 * This is set by a cast in onCreate, so the host activity must be a StoredActivity or a
	 * ClassCastException is thrown.
	 */
	StoredActivity mContext;
	/**
	 * A long press turns this on, and tv_cancel or a successful cancel turns it off; getView reads
	 * it to show or hide the selection marks.
	 */
	boolean isEditing;
	CollectShopBiz collectShopBiz;
	GetShopCollectedList getShopCollectBiz;

	/**
	 * This starts true, so onScroll cannot request a page before the first response arrives.
	 */
	boolean isLoading = true;
	/**
	 * getShopStoreds clears this once a page above 1 is requested, and it never becomes true
	 * again.
	 */
	boolean isFirstLoad = true;
	boolean hasMorePages = true;

	/**
	 * The page number is 1-based. onScroll raises it before requesting, and a failed later page
	 * lowers it again.
	 */
	int page = 1;
	int count = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (StoredActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is kept so initView can inflate the footer and the adapter can inflate its
		// rows.
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_mystore_shop, null);

		initView(v);
		initImageLoader();
		return v;
	}

	private void initView(View v) {
		lv_storeShop = (ListView) v.findViewById(R.id.lv_storeShop);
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

	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		sellers = new ArrayList<Seller>();
		adapter = new ShopStoreAdapter(sellers);
		// On older platform versions a footer must be added before setAdapter, so this order
		// matters.
		lv_storeShop.addFooterView(footView);
		lv_storeShop.setAdapter(adapter);
		lv_storeShop.setOnItemClickListener(this);
		lv_storeShop.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press only enters edit mode; it does not select the pressed row.
				if (!isEditing) {
					isEditing = true;
					rl_cancel.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		lv_storeShop.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is visible
				if (lv_storeShop.getLastVisiblePosition() >= totalItemCount - 1
						&& !isLoading && hasMorePages) {
					// The field is advanced before the request goes out. getShopStoreds sets
					// isLoading, so the many onScroll calls that follow do not request again until
					// a response clears it.
					getShopStoreds(++page, count);
				}
			}
		});

		GetShopCollectedList.OnGetShopCollectedListListener listener = new GetShopCollectedList.OnGetShopCollectedListListener() {
			@Override
			public void onResponeOk(List<Seller> result, boolean hasMore) {
				progressImg.setPaused(true);
				progress.setVisibility(View.GONE);
				isLoading = false;
				// An empty page ends paging even if the server reports more, for example hasMore
				// true with result empty gives false.
				hasMorePages = hasMore && result != null && result.size() > 0;
				// Only the first page makes the footer visible; later pages only take it away when
				// no more pages follow.
				if (isFirstLoad) {
					if (result != null && result.size() > 0) {
						sellers.addAll(result);
						adapter.notifyDataSetChanged();
						if (hasMore) {
							footView.setVisibility(View.VISIBLE);
						} else {
							lv_storeShop.removeFooterView(footView);
						}
					} else {
						lv_storeShop.removeFooterView(footView);
					}
				} else {
					if (result != null && result.size() > 0) {
						sellers.addAll(result);
						adapter.notifyDataSetChanged();
						if (!hasMore) {
							lv_storeShop.removeFooterView(footView);
						}
					} else {
						lv_storeShop.removeFooterView(footView);
					}
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				progressImg.setPaused(true);
				ll_loading.setVisibility(View.GONE);
				// A failed later page undoes the increment, so a failed page 3 sets page back to 2
				// and the next scroll asks for 3 again. On page 1, isLoading stays true, so
				// scrolling cannot page and the no-connection view is the way to retry.
				if (page > 1) {
					page--;
					isLoading = false;
				} else {
					connect.setVisibility(View.VISIBLE);
				}
				ToastUtil.show(mContext, msg);
			}
		};
		getShopCollectBiz = new GetShopCollectedList(listener);

		CollectShopBiz.OnCollectShopListener clistener = new CollectShopBiz.OnCollectShopListener() {
			@Override
			public void onResponeOk(int result) {
				if (sellers != null) {
					// drop the shops whose collection was cancelled
					for (int i = sellers.size() - 1; i >= 0; i--) {
						Seller s = sellers.get(i);
						if (s.isSelected == 1) {
							sellers.remove(i);
						}
					}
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
		collectShopBiz = new CollectShopBiz(mContext, clistener);

		progress.setVisibility(View.VISIBLE);
		// Without a network only the no-connection view is shown, but the first request below is
		// still sent.
		if (!TimeUtils.isNetworkConnected(mContext)) {
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);
		}
		getShopStoreds(page, count);
	}

	private void getShopStoreds(int page, int count) {
		// isLoading is set before the request so the guard in onScroll blocks further requests
		// until a response clears it.
		isLoading = true;
		if (page > 1) {
			isFirstLoad = false;
		}
		getShopCollectBiz.requestCollecteds(page, count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This clears every selection and leaves edit mode.
		case R.id.tv_cancel:
			for (Seller s : sellers) {
				s.isSelected = 0;
			}
			isEditing = false;
			rl_cancel.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		// Select-all keeps edit mode on.
		case R.id.tv_selectAll:
			for (Seller s : sellers) {
				s.isSelected = 1;
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_cancelCollect:
			cancelColleted();
			break;
		// This clears every selection but stays in edit mode.
		case R.id.tv_cancelSelecte:
			for (Seller s : sellers) {
				s.isSelected = 0;
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.no_connect_ll:
			// The retry asks for the current page, which is still 1 when the first load failed.
			getShopStoreds(page, count);
			break;
		}
	}

	private void cancelColleted() {
		// Only sellers flagged 1 are sent. With none selected, a toast is shown and no request
		// goes out.
		List<String> sellectedIds = new ArrayList<String>();
		if (sellers != null) {
			for (Seller s : sellers) {
				if (s.isSelected == 1) {
					sellectedIds.add(s.seller_id);
				}
			}
			if (sellectedIds.size() == 0) {
				ToastUser.showToast("你还没有选中的商店");
				return;
			}
			collectShopBiz.requestCancelCollect(sellectedIds
					.toArray(new String[0]));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the footer view has no seller behind it
		if (position >= sellers.size()) {
			return;
		}
		Seller seller = sellers.get(position);
		// In edit mode a tap flips the flag and updates the tapped row through its holder, without
		// rebinding the whole list.
		if (isEditing) {
			int selected = seller.isSelected;
			// The tag is the ViewHolder that getView attached to the row.
			ShopStoreAdapter.ViewHolder holder = (ShopStoreAdapter.ViewHolder) view.getTag();
			if (selected == 0) {
				seller.isSelected = 1;
				holder.iv_selected.setSelected(true);
			} else {
				seller.isSelected = 0;
				holder.iv_selected.setSelected(false);
			}
		}else {
			Intent intent = new Intent(mContext, ShopSaleActivity.class);
			Bundle bundle = new Bundle();
			// Outside edit mode a tap opens the shop's sale page with its seller id and the banner
			// sale type.
			bundle.putSerializable("extra:seller_id", seller.seller_id);
			bundle.putInt("extra:shop_sale_type", ShopSaleType.SHOP_BANNER.getType());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * The adapter binds the shared sellers list and reads the fragment's isEditing and inflater.
	 */
	class ShopStoreAdapter extends BaseAdapter {
		List<Seller> sellers;

		public ShopStoreAdapter(List<Seller> sellers) {
			this.sellers = sellers;
		}

		@Override
		public int getCount() {
			return sellers.size();
		}

		@Override
		public Object getItem(int position) {
			return sellers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their cached holder, and only new rows are inflated and looked
			// up.
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.mystore_shopitem, null);
				holder.iv_selected = (ImageView) v
						.findViewById(R.id.iv_myStore);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.iv_logo = (ImageView) v.findViewById(R.id.iv_shop);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			Seller seller = sellers.get(position);
			holder.tv_name.setText(seller.shop_name);
			ImageLoader.getInstance().displayImage(seller.shop_logo.thumb,
					holder.iv_logo);

			// The mark is reset on every bind because a recycled row may still show another
			// seller's state.
			if (isEditing) {
				holder.iv_selected.setVisibility(View.VISIBLE);
				if (seller.isSelected == 0) {
					holder.iv_selected.setSelected(false);
				} else {
					holder.iv_selected.setSelected(true);
				}
			} else {
				holder.iv_selected.setVisibility(View.GONE);
			}

			return v;
		}

		/**
		 * The holder caches the row's child views so they are looked up once per inflated row.
		 */
		class ViewHolder {
			ImageView iv_logo, iv_selected;
			TextView tv_name;
		}
	}
}
