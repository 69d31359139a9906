/*
 * Shows the user's overseas identity list and lets them add and delete entries. The list comes
 * from GetIdentityBiz. New entries come back from AddIdentityActivity, and each deletion goes
 * through a confirmation dialog and DelIdentityBiz. One list, dataList, is shared by the adapter
 * and every network callback; reload must build it and the adapter before noNetReload starts the
 * fetch. showView keeps the manage toggle and divider in step with whether the list is empty. On
 * leaving, if a loaded list ended up empty, the cached user's ID_cards_seted is cleared to 0.
 */
package com.calvera.setting.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.bean.resp.IdentityBeanResp;
import com.calvera.bean.resp.IdentityListBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.dialog.CustomDialog;
import com.calvera.lib.help.Helper;
import com.calvera.setting.adapter.ManagmentAdapter;
import com.calvera.setting.http.DelIdentityBiz;
import com.calvera.setting.http.GetIdentityBiz;
import com.calvera.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ManagementIdentityActivity extends LoadActivity {
	
	/**
	 * Request code for AddIdentityActivity; onActivityResult only accepts results that carry it.
	 */
	private static final int OVERSEAS_ADS = 230;
	private TextView management;
	private NoScrollListView identityList;
	private View vwLine;
	private List<IdentityBeanResp> dataList;
	private ManagmentAdapter managmentAdapter;
	// 是否是管理
	private boolean isManagement;
	private GetIdentityBiz getIdentityBiz;
	private DelIdentityBiz delIdentityBiz;
	/**
	 * Row index from the last adapter callback, read later by delIdentity once the user confirms.
	 */
	private int position;
	/** Entries sent for deletion, in request order, awaiting the server's answer. */
	private List<IdentityBeanResp> pendingDeletes = new ArrayList<>();
	private ScrollView llContent;
	private ImageView loadAnim;
	/**
	 * Becomes true only after a fetch returns a non-null list, so doBack never clears the user
	 * flag on a failed or empty fetch.
	 */
	private boolean isLoad;
	/**
	 * Built on first use by isDelete and reused for every later delete prompt.
	 */
	private Dialog mGiveUpDialog;

	
	private ManagmentAdapter.SelectManagment selectManagment = new ManagmentAdapter.SelectManagment() {
		@Override
		public void selectManagment(int position) {
			// Only the index is stored here; the entry itself is looked up when the user confirms,
			// so the list can change in between.
			ManagementIdentityActivity.this.position = position;
			isDelete();
		}
	};
	
	/**
	 * 点击监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			// 返回
			case R.id.tv_back:
				doBack(RESULT_OK, null);
				break;
			// 添加身份 
			case R.id.tv_add_identity:
				intent = new Intent(ManagementIdentityActivity.this,
						AddIdentityActivity.class);
				startActivityForResult(intent, OVERSEAS_ADS);
				break;
			// 管理
			case R.id.cart_total_num_tv:
				// The label is chosen from the value before it flips. For example, true shows
				// modify_complete and then the flag becomes false.
				if(isManagement){
					management.setText(R.string.modify_complete);
				}else{
					management.setText(R.string.text_manager);
				}
				isManagement = !isManagement;
				managmentAdapter.isManagement = isManagement;
				managmentAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_management_identity);
		initializationData();
	}

	@Override
	protected void initViews() {
		management = (TextView) findView(R.id.cart_total_num_tv);
		identityList = (NoScrollListView) findView(R.id.lv_daily_ten);
		vwLine = findView(R.id.vw_line);
		llContent = (ScrollView) findView(R.id.ll_content);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		// 管理 
		management.setOnClickListener(onClickListener);
		// 返回
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		// 添加身份
		findViewById(R.id.tv_add_identity).setOnClickListener(onClickListener);
		management.setTextColor(getResources().getColor(R.color.text_back_color));
		management.setText(R.string.text_manager);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.text_overseas_ads);
	}

	@Override
	protected void reload() {
		// 默认不是管理模式 
		isManagement = true;
		isLoad = false;
		dataList = new ArrayList<>();
		// Later code changes dataList in place (clear, addAll, add, remove) rather than replacing
		// it, then calls notifyDataSetChanged, so the adapter must be built on this instance.
		managmentAdapter = new ManagmentAdapter(getApplicationContext(), dataList, isManagement, selectManagment);
		identityList.setAdapter(managmentAdapter);
		// Starts the load animation and the list request.
		noNetReload();
	}
	
	/**
	 * 是否删除 
	 */
	private void isDelete() {
		// The dialog is created once. Only its confirm button has a listener, and that listener
		// runs delIdentity.
		if (Helper.isNull(mGiveUpDialog)) {
			mGiveUpDialog = new CustomDialog.Builder(this)
					.setMessage(R.string.text_delete_identity)
					.setNegativeButton(R.string.text_think_again_me,
							null)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									delIdentity();
								}
							}).create();
		}
		mGiveUpDialog.show();
	}

	/**
	 * 删除海外身份证信息
	 */
	private void delIdentity() {

		// Created once, so the same listener handles every delete response.
		if (Helper.isNull(delIdentityBiz)) {
			delIdentityBiz = new DelIdentityBiz(getApplicationContext(),new DelIdentityBiz.DelIdentityListener() {
				@Override
				public void onAddSuccess() {
					// The entry that was sent is removed by identity, because the selection and
					// the list can change while the request is in flight.
					if(!pendingDeletes.isEmpty()){
						// Responses are matched to requests first in, first out. If the entry is
						// already gone, remove returns false and the view is left as is.
						IdentityBeanResp deleted = pendingDeletes.remove(0);
						if(Helper.isNotNull(dataList) && dataList.remove(deleted)){
							managmentAdapter.notifyDataSetChanged();
							showView();
						}
					}
				}
				@Override
				public void onAddFail(String msg, int responseCode) {
					// A failure still drops the oldest pending entry, so the next response lines
					// up with the next request.
					if(!pendingDeletes.isEmpty()){
						pendingDeletes.remove(0);
					}
					ToastUser.showToast(msg);
				}
			});
		}
		// Guards against a stale index. For example, with 2 rows left and position 2, nothing is
		// sent.
		if(Helper.isNotNull(dataList) && position < dataList.size()){
			IdentityBeanResp item = dataList.get(position);
			pendingDeletes.add(item);
			delIdentityBiz.request(item.id);
		}
		
	}
	
	private void showView(){
		// An empty list hides the toggle and divider and resets the label and flag to the same
		// state reload starts with.
		if(dataList.size() == 0){
			management.setVisibility(View.GONE);
			vwLine.setVisibility(View.GONE);
			management.setText(R.string.text_manager);
			isManagement = true;
			managmentAdapter.isManagement = isManagement;
			managmentAdapter.notifyDataSetChanged();
		}else{
			management.setVisibility(View.VISIBLE);
			vwLine.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All four must hold: result OK, this request code, non-null data, and the IDENTITY extra.
		if (RESULT_OK == resultCode && OVERSEAS_ADS == requestCode && Helper.isNotNull(data) && data.hasExtra(AddIdentityActivity.IDENTITY)) {
			IdentityBeanResp identityBeanResp = (IdentityBeanResp) data.getSerializableExtra(AddIdentityActivity.IDENTITY);
			if(Helper.isNotNull(identityBeanResp)){
				// Appended locally to the end of the list, with no refetch from the server.
				dataList.add(identityBeanResp);
				showView();
				managmentAdapter.notifyDataSetChanged();
			}
		}
		
	}

	/** 获取身份证列表 */
	private void initData() {
		if (Helper.isNull(getIdentityBiz)) {
			getIdentityBiz = new GetIdentityBiz(getApplicationContext(),new GetIdentityBiz.GetIdentityListener() {
				@Override
				public void onResponeOk(IdentityListBeanResp results) {
					// A null list shows the no-data state and leaves isLoad false.
					if (Helper.isNotNull(results.list)) {
						if (Helper.isNull(dataList)) {
							dataList = new ArrayList<>();
						}
						// Clear plus addAll keeps the instance the adapter was built on.
						dataList.clear();
						dataList.addAll(results.list);
						isLoad = true;
						//显示界面
						showView();
						managmentAdapter.notifyDataSetChanged();
						clearLoadAnim(llContent, loadAnim);
					}else{
						noDataLoadAnim(llContent, loadAnim);
					}
				}
				@Override
				public void onResponeFail(String msg, int responseCode) {
					ToastUser.showToast(msg);
					noDataLoadAnim(llContent, loadAnim);
				}
			});
		}
		// Every call sends a fresh request through the single reused biz.
		getIdentityBiz.requestCollecteds();
	}

	@Override
	protected void noNetReload() {
		startLoadAnim(llContent, loadAnim);
		initData();
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		//如果身份证为空  应该推送刷新
		if(Helper.isNotNull(dataList) && dataList.size() == 0 && isLoad){
			User user = App.getInstance().getUser_2();
			if(Helper.isNotNull(user)){
				user.ID_cards_seted = 0;
				App.getInstance().setUser(user);
			}
		}
		// The result is RESULT_OK on every path.
		setResult(RESULT_OK); 
	    finish();
	}

}
