/*
 * Displays the progress log of one refund and lets the user edit or withdraw it. The refund id
 * comes from the launching intent. reload builds the log list, and noNetReload fetches the detail
 * with a loading animation until the response fills the list or shows the no-data state. The edit
 * action opens RefundActivity and reloads when it returns RESULT_OK. The withdraw action asks for
 * confirmation in a dialog, then sends the cancel request and closes the screen on success.
 */
package com.calvera.order.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.resp.LogListBeanResp;
import com.calvera.bean.resp.RefundInfoBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.dialog.CustomDialog;
import com.calvera.lib.help.Helper;
import com.calvera.order.adapter.RefundDatailAdapter;
import com.calvera.order.http.CancelRefundReasonBiz;
import com.calvera.order.http.GetRefundDetailBiz;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailActiivty extends LoadActivity {
	/**
	 * Request code for RefundActivity; onActivityResult reloads only for this code together with
	 * RESULT_OK.
	 */
	public static final int MY_REFUND_SUCC = 126;
	/**
	 * Intent extra key that carries the refund id this screen loads.
	 */
	public static final String RDFUND_DETAIL = "refund_detail";
	private RelativeLayout rlBottom;
	private ListView listView;
	/**
	 * Last loaded refund; the edit and withdraw actions do nothing until a successful response
	 * sets it.
	 */
	private RefundInfoBeanResp refundListBeanResp;
	private int count;
	private List<LogListBeanResp> dataList;
	private RefundDatailAdapter refundDatailAdapter;
	private GetRefundDetailBiz getRefundDetailBiz;
	private RelativeLayout flContent;
	private ImageView loadAnim;
	private String refID;
	private Dialog cancelDialog;
	private CancelRefundReasonBiz cancelRefundReasonBiz;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(Activity.RESULT_OK, null);
				break;
			// The refund id is passed to RefundActivity under the key red_id.
			case R.id.tv_right:
				if (Helper.isNotNull(refundListBeanResp)) {
					Intent intent = new Intent(RefundDetailActiivty.this, RefundActivity.class);
					intent.putExtra("red_id", refundListBeanResp.ref_id);
					startActivityForResult(intent, MY_REFUND_SUCC);
				}
				break;
			case R.id.tv_right_two:
				cancelDialog();
				break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Defaults to empty, so refID is not null when the extra is absent.
		refID = "";
		if (Helper.isNotNull(intent) && intent.hasExtra(RDFUND_DETAIL)) {
			refID = intent.getStringExtra(RDFUND_DETAIL);
		}
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.text_refund);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.tv_right).setOnClickListener(onClickListener);
		findViewById(R.id.tv_right_two).setOnClickListener(onClickListener);
		rlBottom = (RelativeLayout) findView(R.id.rl_bottom);
		listView = (ListView) findView(R.id.lv_content);
		flContent = (RelativeLayout) findView(R.id.fl_content);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
	}

	/**
	 * Creates the adapter around dataList, which later responses refill in place, then starts the
	 * first load. It uses listView from initViews.
	 */
	@Override
	protected void reload() {
		count = 0;
		dataList = new ArrayList<LogListBeanResp>();
		refundDatailAdapter = new RefundDatailAdapter(getApplicationContext(), dataList);
		listView.setAdapter(refundDatailAdapter);
		noNetReload();
	}

	/**
	 * The confirmation dialog is built once and reused, and only its positive button calls
	 * cancelRefund.
	 */
	private void cancelDialog() {
		if (Helper.isNull(cancelDialog)) {
			cancelDialog = new CustomDialog.Builder(this)
					.setMessage(R.string.text_cancel_content)
					.setNegativeButton(R.string.text_no, null)
					.setPositiveButton(R.string.text_it_is, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelRefund();
						}
					})
					.create();
		}
		cancelDialog.show();
	}

	/**
	 * Progress stays visible until one of the listener callbacks dismisses it. The request object
	 * is created on first use and reused for later cancels.
	 */
	private void cancelRefund() {
		if (Helper.isNotNull(refundListBeanResp)) {
			showProgress();
			if (Helper.isNull(cancelRefundReasonBiz)) {
				cancelRefundReasonBiz = new CancelRefundReasonBiz(getApplicationContext(),
						new CancelRefundReasonBiz.CancelRefundReasonListener() {
							@Override
							public void onAddSuccess() {
								ToastUser.showToast(R.string.text_refund_cancel_succ);
								// doBack here only calls finish, so a successful cancel closes the
								// screen.
								doBack(Activity.RESULT_OK, null);
								dismissProgress();
							}

							@Override
							public void onAddFail(String msg, int responseCode) {
								dismissProgress();
								ToastUser.showToast(msg);
							}
						});
			}
			cancelRefundReasonBiz.request(refundListBeanResp.ref_id);
		}
	}

	/**
	 * Creates the detail request once and reuses it; each call requests refID again.
	 */
	private void initRefundDetail() {
		if (Helper.isNull(getRefundDetailBiz)) {
			getRefundDetailBiz = new GetRefundDetailBiz(getApplicationContext(), getRefundDetailListener);
		}
		getRefundDetailBiz.request(refID);
	}

	private GetRefundDetailBiz.GetRefundDetailListener getRefundDetailListener = new GetRefundDetailBiz.GetRefundDetailListener() {
		@Override
		public void onResponeOk(RefundInfoBeanResp refundListBeanResps) {
			// A null body shows the no-data state; otherwise the log entries replace the list
			// contents.
			if (Helper.isNull(refundListBeanResps)) {
				noDataLoadAnim(flContent, loadAnim);
			} else {
				clearLoadAnim(flContent, loadAnim);
				if (Helper.isNotNull(dataList)) {
					// The bottom actions appear only when cancel and modify both equal 1; for
					// example, cancel 1 with modify 0 hides them.
					refundListBeanResp = refundListBeanResps;
					dataList.clear();
					dataList.addAll(refundListBeanResps.log_list);
					refundDatailAdapter.notifyDataSetChanged();
					// 0:不可取消  1:可以取消
					rlBottom.setVisibility(1 == refundListBeanResp.cancel && 1 == refundListBeanResp.modify ? View.VISIBLE : View.GONE);
				}
			}
		}

		@Override
		public void onResponeFail(String msg, int responseCode) {
			// A failure shows the message and uses the same no-data state as an empty response.
			ToastUser.showToast(msg);
			noDataLoadAnim(flContent, loadAnim);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from RefundActivity triggers a fresh load.
		if (Activity.RESULT_OK == resultCode && MY_REFUND_SUCC == requestCode) {
			noNetReload();
		}
	}

	/**
	 * Restarts the loading animation before each request, so every reload goes through the same
	 * visual states.
	 */
	@Override
	protected void noNetReload() {
		startLoadAnim(flContent, loadAnim);
		initRefundDetail();
	}

	/**
	 * Both back paths just close the screen, and the arguments are ignored.
	 */
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
}
