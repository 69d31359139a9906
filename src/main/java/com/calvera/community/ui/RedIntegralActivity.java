/*
 * Shows a paged message list of one type in a pull-to-refresh RecyclerView, taking the type and
 * screen title from the intent. reload resets to page 1, builds a fresh list and adapter, and
 * starts the load animation before the first request. A pull-down refresh also restarts at page 1,
 * and scrolling to the last item asks for the next page. A single MsgListBiz, made on first use,
 * carries every request, and its callback merges results into the shared list, treating any page
 * shorter than 10 items as the last.
 */
package com.calvera.community.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.resp.MsgListItemResp;
import com.calvera.community.adapter.MsgListAdapter;
import com.calvera.community.http.MsgListBiz;
import com.calvera.lib.help.Helper;
import com.calvera.lib.pulldown.RefreshBase;
import com.calvera.lib.pulldown.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RedIntegralActivity extends LoadActivity {
	public static final String TITLE = "title";
	public static final String TYPE = "type_id";
	private RefreshRecyclerView refreshRecyclerView;
	private LinearLayoutManager manager;
	private MsgListBiz msgRequest;
	/**
	 * Current 1-based page; stepped back by one when a request fails or returns no list.
	 */
	private int page;
	/**
	 * Cleared once a short or null page arrives, which stops scroll paging until a refresh or
	 * reload sets it again.
	 */
	private boolean isHasData;
	private RecyclerView recyclerView;
	private MsgListAdapter adapter;
	private ArrayList<MsgListItemResp> notifys;
	private ImageView loadAnim;
	/**
	 * True only from reload until the first response, while the full-screen load animation is
	 * showing.
	 */
	private boolean isLoad;
	/**
	 * Guards the scroll listener so only one page request is in flight at a time.
	 */
	private boolean isRequesting;
	private int type;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_integral);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// The type defaults to 1 when the extra is missing.
		type = intent.getIntExtra(TYPE, 1);
		title = intent.getStringExtra(TITLE);
	}

	@Override
	protected void initViews() {
		refreshRecyclerView = (RefreshRecyclerView) findView(R.id.sp_list_view);
		loadAnim = (ImageView) findView(R.id.iv_sp_load_anim);
		recyclerView = refreshRecyclerView.getRefreshView();
		manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setOnScrollListener(onScrollListener);
		refreshRecyclerView.setOnRefreshListener(onRefreshListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findView(R.id.iv_share_img).setVisibility(View.INVISIBLE);
	}

	private RefreshBase.OnRefreshListener onRefreshListener = new RefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Uses the adapter built in reload, so a refresh needs reload to have run first.
			adapter.setFooterViewShow(true);
			isHasData = true;
			page = 1;
			initData();
		}
	};

	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (isHasData && !isRequesting) {
				int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
				// Fires when the last visible position reaches the adapter's last index; for
				// example, with 10 items and position 9 visible, 9 >= 9 triggers the next page.
				if (lastVisibleItemPosition >= adapter.getItemCount() - 1) {
					page++;
					initData();
				}
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			}
		}
	};

	private void initData() {
		if (Helper.isNull(msgRequest)) {
			msgRequest = new MsgListBiz(this, new MsgListBiz.OnRedIntegralListener() {

				@Override
				public void onResponeOk(List<MsgListItemResp> msgList) {
					isRequesting = false;
					if (isLoad) {
						clearLoadAnim(refreshRecyclerView, loadAnim);
						isLoad = false;
					}
					// A page-1 result replaces the list rather than appending, so a refresh does
					// not keep old items.
					if (1 == page) {
						notifys.clear();
					}
					if (Helper.isNotNull(adapter) && Helper.isNotNull(msgList)) {
						// fewer than a full page means there is nothing more to load
						if (10 > msgList.size()) {
							adapter.setFooterViewShow(true);
							adapter.setIsShowFoot(true);
							isHasData = false;
						} else {
							adapter.setIsShowFoot(false);
						}
						notifys.addAll(msgList);
					} else {
						// A null list undoes the page step and stops paging.
						page--;
						isHasData = false;
					}
					refreshRecyclerView.refreshOver();
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onResponeFail(String msg, int responseCode) {
					isRequesting = false;
					if (1 == page) {
						notifys.clear();
						adapter.notifyDataSetChanged();
					}
					// Stepping back lets the next scroll retry the same page: if page 2 fails it
					// drops to 1 and the next scroll asks for 2 again. A failed first page drops
					// to 0, and since isHasData stays true, a scroll asks for 1.
					page--;
					refreshRecyclerView.refreshOver();
					if (isLoad)
						noDataLoadAnim(refreshRecyclerView, loadAnim);
				}
			});
		}
		// Set before the request so scroll events during the call do not start a second one.
		isRequesting = true;
		msgRequest.request(type, page);
	}

	@Override
	protected void endAnim() {
		// Only an existing but empty list swaps the list view for the empty-state image.
		if (Helper.isNotNull(notifys) && notifys.size() == 0) {
			refreshRecyclerView.setVisibility(View.GONE);
			loadAnim.setVisibility(View.VISIBLE);
			loadAnim.setImageResource(R.drawable.button_xiaoxi_wutongzhi);
		}
	}

	@Override
	protected void reload() {
		page = 1;
		isLoad = true;
		isHasData = true;
		notifys = new ArrayList<MsgListItemResp>();
		adapter = new MsgListAdapter(this, notifys, type);
		adapter.setFooterViewShow(true);
		recyclerView.setAdapter(adapter);

		// Types 1, 4 and 6 hide the vw_line_content view and type 3 shows it; any other type
		// leaves it as the layout set it.
		switch (type) {
			case 1:
			case 6:
			case 4:
				findView(R.id.vw_line_content).setVisibility(View.GONE);
				break;
			case 3:
				findView(R.id.vw_line_content).setVisibility(View.VISIBLE);
				break;
		}
		noNetReload();
	}

	@Override
	protected void noNetReload() {
		// Starts the load animation and then fetches the current page.
		startLoadAnim(refreshRecyclerView, loadAnim);
		initData();
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
