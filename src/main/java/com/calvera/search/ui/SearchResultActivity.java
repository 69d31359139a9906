/*
 * Shows a two-column, paged grid of goods that match a search keyword and lets the user re-sort it
 * by popularity, sales or price. The keyword arrives through intent extras in getParams_2 and
 * views are bound in initViews. reload then builds the grid and adapter and sends the first page
 * request. Every request passes through setSearch, which stores the sort, order and page, and then
 * through initGoods, which sends them to one lazily created GetGoodsSearchBiz. Its callbacks, the
 * scroll listener and the pull-to-refresh listener share the page, isHasData and isLoading fields
 * to decide when another page may be fetched and whether results replace or extend dataList.
 */
package com.calvera.search.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.app.App;
import com.calvera.bean.SearchRecord;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.bean.resp.SearchBeanResp;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;
import com.calvera.mall.adapter.ShopSaleSearchResultAdapter;
import com.calvera.search.http.GetGoodsSearchBiz;
import com.calvera.widget.ClearEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>商城结果显示页面---</b>
 *
 */
public class SearchResultActivity extends LoadActivity {
	private RefreshRecyclerView refreshRecyclerView;
	private View rlSelect;
	private ImageView loadAnim;
	private TextView tvPopularity, tvSales, tvPrice;// 人气、销量、价格+type:1,排序默认1
	private RelativeLayout rlPrice;
	private int type,typePrice;// 当前排序类型；价格排序方向：0默认、1升序、2降序
	/**
	 * Holds four icons set up in reload: indices 0 to 2 are the price-tab icons chosen by
	 * typePrice, and index 3 is the bottom drawable that marks the selected popularity or sales
	 * tab.
	 */
	private Drawable[] drawables;
	private Drawable iconCondition, iconCondition_selected;// 未选中状态，选中状态
	private String conditionsSelected, all;
	private ClearEditText mSearchEt;
	private static final int TYPE_POPULARITY = 1;
	private static final int TYPE_SALES = 2;
	private static final int TYPE_PRICE = 3;
	private static final int TYPE_PRICE_CONSTANT = 0;//默认
	private static final int TYPE_PRICE_RISE = 1;//升序
	private static final int TYPE_PRICE_DROP = 2;//降序
	private static final int COUNT = 2;//列数

	private GridLayoutManager manager;
	private RecyclerView recyclerView;

	private ShopSaleSearchResultAdapter merchandiseDataAdapter;
	private int page;
	/**
	 * Becomes false once a response returns fewer goods than a full page, or none. The scroll
	 * listener then stops requesting pages until a refresh or a tab tap sets it back to true.
	 */
	private boolean isHasData;
	private List<GoodsBeanResp> dataList;
	private GetGoodsSearchBiz getGoodsSearchBiz;
	private String searchKey;// 搜索关键字
	/**
	 * Sort and order codes sent with each request as strings: sort "1" is popularity, "2" sales
	 * and "3" price; order is "1" only for rising price and "0" otherwise.
	 */
	private String searchSort, searchOrder;
	private boolean isLoad;// 是否加载过数据,true表示没有
	private boolean isSlidingTop;// 是否滑动到顶部
	private boolean isLoading;// 是否正在请求

	ImageView iv_none;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_goods_result_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		searchKey = "";
		// The search_key extra carries a SearchRecord, while the search_hot extra, read after it,
		// carries a plain string and wins when both are present. searchKey starts as an empty
		// string, so initViews never reads a null key.
		if (Helper.isNotNull(intent) && intent.hasExtra("extra:search_key")) {
			SearchRecord searchRecord = (SearchRecord) intent
					.getSerializableExtra("extra:search_key");
			if (Helper.isNotNull(searchRecord)) {
				searchKey = searchRecord.keyword;
			}
		}
		if (Helper.isNotNull(intent) && intent.hasExtra("extra:search_hot")) {

			String str = intent.getStringExtra("extra:search_hot");
			if (Helper.isNotNull(str)) {
				searchKey = str;
			}
		}
	}

	@Override
	protected void initViews() {
		rlSelect = findView(R.id.rl_select);

		mSearchEt = (ClearEditText) findView(R.id.search_et);
		mSearchEt.setOnEditorActionListener(mEditorActionListener);
		mSearchEt.setText(searchKey);
		// Places the cursor after the keyword; for an empty key this is position 0.
		mSearchEt.setSelection(searchKey.length());
		findViewById(R.id.search_tv).setOnClickListener(onClickListener);

		refreshRecyclerView = (RefreshRecyclerView) findView(R.id.rgv_mall_data);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		tvPopularity = (TextView) findView(R.id.tv_popularity);
		tvSales = (TextView) findView(R.id.tv_sales);
		tvPrice = (TextView) findView(R.id.tv_price);
		rlPrice = (RelativeLayout) findView(R.id.rl_price);
		vwLineVertial = findView(R.id.vw_line_vertial);
		tvPopularity.setOnClickListener(onClickListener);
		tvSales.setOnClickListener(onClickListener);
		rlPrice.setOnClickListener(onClickListener);

		iv_none=(ImageView) findViewById(R.id.iv_none);
		iv_none.setImageResource(R.drawable.icon_sousuoweikong);
	}

	@Override
	protected void reload() {

		rlSelect.setVisibility(View.GONE);
		all = getString(R.string.all);
		conditionsSelected = all;
		
		
		drawables = new Drawable[4];
		drawables[0] = getResources().getDrawable(R.drawable.icon_jiagemoren);
		drawables[1] = getResources().getDrawable(R.drawable.icon_jiagedigao);
		drawables[2] = getResources().getDrawable(R.drawable.icon_jiagegaodi);
		drawables[3] = getResources().getDrawable(R.drawable.bg_dotted_line);
		// Bounds must be set here because setCompoundDrawables draws with the drawable's existing
		// bounds rather than its intrinsic size.
		drawables[0].setBounds(0, 0, drawables[0].getMinimumWidth(),drawables[0].getMinimumHeight());
		drawables[1].setBounds(0, 0, drawables[1].getMinimumWidth(),drawables[1].getMinimumHeight());
		drawables[2].setBounds(0, 0, drawables[2].getMinimumWidth(),drawables[2].getMinimumHeight());
		drawables[3].setBounds(0, 0, drawables[3].getMinimumWidth(),drawables[3].getMinimumHeight());
		type = TYPE_POPULARITY;
		typePrice = TYPE_PRICE_CONSTANT;
		isLoad = true;
		isSlidingTop = true;
		page = 1;
		// setHeaderView must run before setAdapter, because it is the step that assigns
		// recyclerView from the refresh wrapper.
		setHeaderView();
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.build();
		dataList = new ArrayList<GoodsBeanResp>();
		merchandiseDataAdapter = new ShopSaleSearchResultAdapter(SearchResultActivity.this, dataList,
				mOptions);
		merchandiseDataAdapter.setHeaderViewShow(true);
		merchandiseDataAdapter.setFooterViewShow(true);
		recyclerView.setAdapter(merchandiseDataAdapter);
		isHasData = true;
		startLoadAnim(refreshRecyclerView, loadAnim);

		// The first request uses popularity sort, order "0" and page 1, matching the type and
		// typePrice set above.
		setSearch("1", "0", page);

	}

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isShow = false;
			// Returning true consumes only the search action; other IME actions fall through to
			// default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchSale();
				isShow = true;
			}

			return isShow;
		}

	};

	private void searchSale() {
		String searchContent = mSearchEt.getText().toString().trim();
		if (!TextUtils.isEmpty(searchContent)) {
			SearchRecord mSearchRecordBean = new SearchRecord();
			mSearchRecordBean.keyword = searchContent;
			searchKey = searchContent;
			App.getInstance().getDao().saveSearchRecord(mSearchRecordBean);
			jumpInterface(searchContent);
		}
	}

	/**
	 * Starts a fresh instance of this activity with the new keyword and finishes the current one,
	 * so the back stack holds one result screen rather than a chain of them.
	 */
	private void jumpInterface(String searchContent) {
		Intent intent = new Intent(this, SearchResultActivity.class);
		SearchRecord searchRecord = new SearchRecord(searchContent);
		intent.putExtra("extra:search_key", searchRecord);
		startActivityForResult(intent, 8);
		finish();
	}

	private void setHeaderView() {
		recyclerView = refreshRecyclerView.getRefreshView();
		manager = new GridLayoutManager(this, COUNT);
		manager.setOrientation(OrientationHelper.VERTICAL);
		manager.setSpanSizeLookup(spanSizeLookup);
		recyclerView.setLayoutManager(manager);// 设置列表管理器
		recyclerView.setOnScrollListener(onScrollListener);// 滑动监听事件
		refreshRecyclerView.setOnRefreshListener(onRefreshListener);// 刷新监听事件

	}

	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			if (!isHasData || isLoading) {// 数据刷新完毕，没有数据
				return;

			}
			// When the last visible position reaches the final adapter item, the next page is
			// fetched; with 33 items, for example, the trigger is position 32.
			int findLastVisibleItemPosition = manager
					.findLastVisibleItemPosition();
			if (findLastVisibleItemPosition >= merchandiseDataAdapter
					.getItemCount() - 1) {// 最后一个item
				// Reaching the bottom requests the next page unless a request is in flight.
				page++;// 页数累加
				initGoods();
			}
		}
	};

	private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

		@Override
		public int getSpanSize(int position) {
			// View type 0 is a goods cell that takes one of the COUNT columns, and any other type
			// spans the full width. With COUNT = 2, goods sit two per row while other rows fill
			// the width. Before the adapter exists, every position gets span 1.
			int count=1;
			if (Helper.isNotNull(merchandiseDataAdapter)) {
				int type = merchandiseDataAdapter.getItemViewType(position);
				switch (type) {
				case 0:// 商品项占一列，其余占满一行
					count=1;
					break;

				default:
					count=COUNT;
					break;
				
				}
			}
			return count;
		}
	};

	private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			merchandiseDataAdapter.setFooterViewShow(true);
			isHasData = true;
			page = 1;
			initGoods();

		}
	};

	private void initGoods() {

		// The biz object and its listener are created once and reused. The callbacks read page,
		// isLoad and isSlidingTop when the response arrives, so they use whatever values those
		// fields hold at that moment.
		if (Helper.isNull(getGoodsSearchBiz)) {
			getGoodsSearchBiz = new GetGoodsSearchBiz(
					getApplicationContext(), new GetGoodsSearchBiz.GetGoodsSearchListener() {
				@Override
				public void onSuccess(SearchBeanResp searchBeanResp) {
					isLoading = false;
					// isLoad stays true until the first response, so the full-screen loading
					// animation is cleared only once.
					if (isLoad) {
						clearLoadAnim(refreshRecyclerView, loadAnim);
						isLoad = false;
					}
					if (1 == page) {// 下拉刷新
						dataList.clear();
					}
					if (Helper.isNotNull(searchBeanResp)
							&& Helper.isNotNull(searchBeanResp.goods)) {
						if (searchBeanResp.goods != null
								&& searchBeanResp.goods.size() > 0) {
							// A page with fewer than 16 goods is treated as the last one: 10
							// results on page 3, for example, set isHasData false and hide the
							// footer, so scrolling to the bottom sends no further request.
							if (16 > searchBeanResp.goods.size()) {
								isHasData = false;
								merchandiseDataAdapter.setFooterViewShow(false);
							}
							dataList.addAll(searchBeanResp.goods);
							iv_none.setVisibility(View.GONE);
						} else {
							isHasData = false;
							merchandiseDataAdapter.setFooterViewShow(false);
							iv_none.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
						}
					} else {
						// A null response undoes the page increment, so the counter again names
						// the last page actually loaded.
						page--;
						isHasData = false;
					}
					refreshRecyclerView.refreshOver();
					merchandiseDataAdapter.notifyDataSetChanged();
					// After a sort change, the first successful response scrolls the grid back to
					// the top once.
					if (isSlidingTop) {
						isSlidingTop = false;
						recyclerView.smoothScrollToPosition(0);
					}
				}

				@Override
				public void onFail(String msg, int responseCode) {
					isLoading = false;
					// A failed first page empties the grid, and any failure steps page back by
					// one; a failed page 3, for example, leaves page at 2, so the next scroll asks
					// for page 3 again.
					if (1 == page) {// 下拉刷新
						dataList.clear();
						merchandiseDataAdapter.notifyDataSetChanged();
					}
					page--;
					refreshRecyclerView.refreshOver();
					// Before any successful load, a failure switches the loading animation to its
					// no-data state.
					if (isLoad) {
						noDataLoadAnim(refreshRecyclerView, loadAnim);
					}
				}
			});
		}
		isLoading = true;
		// The query is the keyword alone while conditionsSelected equals the localized all string;
		// otherwise the condition is appended after a space, so "shoes" and "red" give "shoes
		// red".
		getGoodsSearchBiz.search(conditionsSelected.equals(all) ? searchKey
				: new StringBuilder(String.valueOf(searchKey)).append(" ")
				.append(conditionsSelected).toString(),
				page, searchSort, searchOrder);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_popularity:// 人气
				setBtnShow(TYPE_POPULARITY);
				break;
			case R.id.tv_sales:// 销量
				setBtnShow(TYPE_SALES);
				break;
			case R.id.rl_price:// 价格
				setBtnShow(TYPE_PRICE);
				break;
			// The search text view closes this screen rather than starting a search.
			case R.id.search_tv:
				finish();
				break;
			}
		}
	};

	private void setBtnShow(int type) {
		// Every tap re-enables paging and the scroll to the top. A new page-1 request follows only
		// when the tab changes or when the price tab is tapped again.
		merchandiseDataAdapter.setFooterViewShow(true);
		isHasData = true;
		isSlidingTop = true;
		if (this.type != type) {
			this.type = type;
			// Switching to popularity or sales resets the price direction, so entering the price
			// tab always starts at TYPE_PRICE_DROP with order "0".
			switch (type) {
			case TYPE_POPULARITY:// 人气
				typePrice = TYPE_PRICE_CONSTANT;
				setShow(R.color.text_mall_price, drawables[3],
						R.color.text_daily_hot, null, R.color.text_daily_hot,
						drawables[typePrice], View.GONE, "1",
						"0", 1);
				break;
			case TYPE_SALES:// 销量
				typePrice = TYPE_PRICE_CONSTANT;
				setShow(R.color.text_daily_hot, null, R.color.text_mall_price,
						drawables[3], R.color.text_daily_hot, drawables[typePrice],
						View.GONE, "2", "0", 1);
				break;
			case TYPE_PRICE:// 价格
				if (typePrice == TYPE_PRICE_CONSTANT) {
					typePrice = TYPE_PRICE_DROP;
				} 
				setShow(R.color.text_daily_hot, null, R.color.text_daily_hot,
						null, R.color.text_mall_price, drawables[typePrice],
						View.VISIBLE, "3", typePrice == TYPE_PRICE_RISE ? "1"
								: "0", 1);
				break;
			default:
				break;
			}
		} else {// 选中状态点击
			// Re-tapping the price tab toggles the direction: drop goes to rise (order "1"), and
			// rise or default goes to drop (order "0"). Only the price icon is redrawn.
			if (TYPE_PRICE == type) {
				if (typePrice == TYPE_PRICE_CONSTANT) {
					typePrice = TYPE_PRICE_DROP;
				} else if (typePrice == TYPE_PRICE_RISE) {
					typePrice = TYPE_PRICE_DROP;
				} else {
					typePrice = TYPE_PRICE_RISE;
				}
				tvPrice.setCompoundDrawables(null, null, drawables[typePrice],
						null);
				setSearch("3", typePrice == TYPE_PRICE_RISE ? "1"
						: "0", 1);

			}

		}

	}

	private void setShow(int popilarityID, Drawable popilartyDrawable,
			int salesID, Drawable salesDrawable, int priceID,
			Drawable priceDrawable, int priceVisibility, String sort,
			String order, int page) {
		// Sets the text color and compound drawable of all three tabs in one call, then starts a
		// search with the given sort, order and page.
		tvPopularity.setTextColor(getResources().getColor(popilarityID));
		tvPopularity.setCompoundDrawables(null, null, null, popilartyDrawable);
		tvSales.setCompoundDrawables(null, null, null, salesDrawable);
		tvSales.setTextColor(getResources().getColor(salesID));
		tvPrice.setTextColor(getResources().getColor(priceID));
		tvPrice.setCompoundDrawables(null, null, priceDrawable, null);
		setSearch(sort, order, page);
	}

	private void setSearch(String sort, String order, int page) {
		// Overwrites the sort, order and page fields that initGoods reads before it sends the
		// request.
		searchSort = sort;
		searchOrder = order;
		this.page = page;
		initGoods();
	}



	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

	private View vwLineVertial;

	@Override
	protected void noNetReload() {
		// Retrying after a no-network state restarts the loading animation and repeats the request
		// with the current sort, order and page.
		startLoadAnim(refreshRecyclerView, loadAnim);
		initGoods();
	}

}
