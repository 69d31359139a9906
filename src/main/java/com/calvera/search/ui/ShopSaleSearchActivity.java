/*
 * Lets the user start a goods search by typing a keyword, tapping a saved history entry or tapping
 * a hot search term fetched from the server. History records come from the app DAO and fill a
 * five-column grid, while hot terms arrive asynchronously through GetHotSearchBiz in reload. Each
 * search path builds an intent for SearchResultActivity, passing either a SearchRecord under
 * extra:search_key or a raw string under extra:search_hot. When that screen returns,
 * onActivityResult reloads the history so that newly saved keywords appear.
 */
package com.calvera.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.bean.SearchKeyBean;
import com.calvera.bean.SearchRecord;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.calvera.search.adapter.HotSearchAdapter;
import com.calvera.search.adapter.SearchRecordAdapter;
import com.calvera.search.http.GetHotSearchBiz;
import com.calvera.widget.ClearEditText;
import com.calvera.widget.NoScrollGridView;
import com.cydavio.library.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>搜索界面</b>
 * 
 */
public class ShopSaleSearchActivity extends AppActivity {
	private ClearEditText mSearchEt;

	/**
	 * Intent extra that chooses the search category; category 0, goods, is the only one with a
	 * case in this class's switches.
	 */
	public static final String DATA_TYPE = "data_type";

	private List<SearchRecord> searchRecord;
	private NoScrollGridView noScrollGridView;
	private SearchRecordAdapter mAdapter;
	private int searchType;
	private SearchKeyBean searchKeyBean;// 搜索关键字
	private NoScrollGridView hotSearchGridView;// 热门搜索
	private HotSearchAdapter adapter;
	private GetHotSearchBiz getHotSearchBiz;
	private List<String> hotSearch;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sale_search_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		searchType = 0;
		if (Helper.isNotNull(intent) && intent.hasExtra(DATA_TYPE)) {
			searchType = intent.getIntExtra(DATA_TYPE, 0);
		}
	}

	@Override
	protected void initViews() {
		mSearchEt = (ClearEditText) findView(R.id.search_et);
		mSearchEt.setOnEditorActionListener(mEditorActionListener);
		findViewById(R.id.search_tv).setOnClickListener(onClickListener);
		noScrollGridView = (NoScrollGridView) findView(R.id.gv_mall_data);

		noScrollGridView
				.setOnItemClickListener(onItemClickListener);
		hotSearchGridView = (NoScrollGridView) findView(R.id.hot_search);
		hotSearchGridView
				.setOnItemClickListener(onItemClick);
		findView(R.id.clear_tv).setOnClickListener(onClickListener);
		mAdapter = new SearchRecordAdapter(this);
		noScrollGridView.setNumColumns(5);
		noScrollGridView.setAdapter(mAdapter);
	}

	@Override
	protected void reload() {
		// History is loaded synchronously before the hot-term request is sent.
		initData(true);

		hotSearch = new ArrayList<String>();
		getHotSearchBiz = new GetHotSearchBiz(this,
				new GetHotSearchBiz.GetHotSearchListener() {

					@Override
					public void onSuccess(List<String> strs) {

						// Each success appends to hotSearch and installs a new HotSearchAdapter
						// over that list; a failure leaves the hot grid without an adapter.
						hotSearch.addAll(strs);
						adapter = new HotSearchAdapter(
								ShopSaleSearchActivity.this);
						hotSearchGridView.setNumColumns(5);
						hotSearchGridView.setAdapter(adapter);
						adapter.setDataSource(hotSearch);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(String msg, int responseCode) {

					}
				});

		getHotSearchBiz.request();

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_baby_commodity:
				changeType(0);
				break;
			case R.id.tv_baby_business:
				changeType(1);
				break;
			case R.id.tv_baby_user:
				changeType(2);
				break;
			case R.id.search_tv:
				finish();
				break;
			case R.id.clear_tv:
				// Only category 0 clears the stored list and the DAO records, but the history grid
				// is emptied for every category.
				switch (searchType) {
				case 0:
					searchRecord.clear();
					App.getInstance().getDao().clearSearchRecord();
					break;

				}
				mAdapter.setDataSource(null);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// History items are SearchRecord objects, so their keyword is reused without being
			// saved again.
			SearchRecord mSearchRecordBean = (SearchRecord) parent
					.getItemAtPosition(position);
			if (Helper.isNotNull(mSearchRecordBean)) {
				jumpInterface(mSearchRecordBean.keyword);

			}

		}
	};

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Hot items are plain strings and go through the search_hot extra instead of a
			// SearchRecord.
			String str = (String) parent.getItemAtPosition(position);
			if (Helper.isNotNull(str)) {
				jumpInter(str);

			}

		}
	};

	/**
	 * 初始化搜索记录
	 */
	private void initData(boolean isShopSale) {
		// Re-reads the history from the DAO on every call, so records saved by the result screen
		// appear after returning.
		searchRecord = App.getInstance().getDao().getSearchRecord(); 
		searchKeyBean = (SearchKeyBean) DaoSharedPreferences.getInstance()
				.getObject("user_search_data");
		switch (searchType) {// 第一次进入需要显示
		case 0: // 商品
			mSearchEt.setHint(R.string.hint_search_commodity);
			showCommoditySearch();

			break;

		}
	}

	private void showCommoditySearch() {

		// An empty or null history sets a null data source; otherwise the list is installed and
		// the grid redrawn.
		if (CollectionUtil.isEmpty(searchRecord)) {
			mAdapter.setDataSource(null);
		} else {
			mAdapter.setDataSource(searchRecord);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void changeType(int type) {
		// Tapping the category that is already selected does nothing.
		if (searchType != type) {
			searchType = type;
			switch (searchType) {
			case 0: // 商品
				mSearchEt.setHint(R.string.hint_search_commodity);
				showCommoditySearch();
				break;
			}
		}

	}

	private void searchSale() {
		String searchContent = mSearchEt.getText().toString().trim();
		// Input that is blank after trimming is ignored; for goods, the keyword is saved to
		// history before the result screen opens.
		if (!TextUtils.isEmpty(searchContent)) {
			SearchRecord mSearchRecordBean = new SearchRecord();
			mSearchRecordBean.keyword = searchContent;
			switch (searchType) {
			case 0:
				App.getInstance().getDao()
						.saveSearchRecord(mSearchRecordBean);
				break;

			}
			jumpInterface(searchContent);
		}
	}

	private void jumpInterface(String searchContent) {
		Intent intent = null;
		SearchRecord searchRecord;
		switch (searchType) {
		case 0: // 商品搜索

			intent = new Intent(this,SearchResultActivity.class);
			searchRecord=new SearchRecord(searchContent);
			intent.putExtra("extra:search_key", searchRecord);
			break;

		}
		startActivityForResult(intent, 8);
	}

	private void jumpInter(String str) {

		Intent intent = null;
			
		switch (searchType) {
		case 0: // 商品搜索
			intent = new Intent(this,SearchResultActivity.class);
			intent.putExtra("extra:search_hot", str);
			break;
		}
		startActivityForResult(intent, 8);
	}

	private void initSearchKeyBean() {
		if (Helper.isNull(searchKeyBean)) {
			searchKeyBean = new SearchKeyBean();
		}
	}

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isShow = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchSale();
				isShow = true;
			}

			return isShow;
		}

	};

	/**
	 * Runs for any request code and result, refreshing the history grid after the result screen
	 * closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		initData(false);
	}


	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}


}
