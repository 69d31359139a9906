/*
 * Shows the payment options for one order and carries out the payment the user picks. The order
 * number comes from the launching intent. reload sets up the WeChat API, a receiver for WeChat
 * results and the method list, and a pay check request then fills in the methods, the amount, the
 * subject and optional share content. The pay button goes through payOrder to Alipay, a WeChat
 * prepay request or a share, depending on the selected method. Success, share completion and back
 * all end in jumpActivity, which opens the order list and finishes this screen.
 */
package com.calvera.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.alipay.PayCommon;
import com.calvera.bean.PayMethod;
import com.calvera.bean.PayType;
import com.calvera.bean.WXProduct;
import com.calvera.bean.resp.ShareBeanResp;
import com.calvera.common.MoneyHelp;
import com.calvera.common.ToastUser;
import com.calvera.dialog.OrderPreferentialDialog;
import com.calvera.lib.help.Helper;
import com.calvera.mall.http.GetWXProduct;
import com.calvera.order.adapter.PayMethodAdapter;
import com.calvera.order.http.PayCheckBiz;
import com.calvera.umeng.lib.helper.UmengLoginHelper;
import com.calvera.umeng.lib.helper.UmengShareHelper;
import com.calvera.umeng.lib.ui.UmengCustomShareBoard;
import com.calvera.widget.UnScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderPayMethodActivity extends LoadActivity {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private PayMethodAdapter mPayMethodAdapter;
	private List<PayMethod> mPayMethods;
	/**
	 * Amount to pay, parsed from total_fee in the pay check response. It stays 0.0 until that
	 * response arrives, and payOrder treats any value at or below zero as nothing to pay.
	 */
	private double showMoney;
	private String mSubject;

	private UmengShareHelper umengShareHelper;
	private PayCheckBiz payCheckBiz;
	private DisplayImageOptions mDisplayImageOptions;
	private IWXAPI api;
	private String orderSn;
	UnScrollListView payMethodLv;
	private TextView orderPayMoney;
	/**
	 * Currently selected method. It is set to the first entry when the list loads and replaced on
	 * each row tap, and the pay button reads it to choose the payment channel.
	 */
	private PayMethod mPayMethod;
	private WXPayReceiver receiver;
	/**
	 * A completed share counts as finishing friend pay, so it opens the order list with type 1,
	 * the same type that back navigation uses.
	 */
	UmengCustomShareBoard.ShareStatus shareStatus = new UmengCustomShareBoard.ShareStatus() {
		@Override
		public void shareComplete() {
			jumpActivity(1);
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(RESULT_OK, null);
				break;
			case R.id.order_pay_tv:
				// The WeChat app check runs before payOrder, so no prepay request is made when the
				// app is missing; other methods skip the check.
				if(Helper.isNotNull(mPayMethod) && PayType.WEIXIN_PAY == PayType.getPayType(mPayMethod.pay_id)){
					if (!UmengLoginHelper.isWXAppInstalled(getApplicationContext())) {
						ToastUser.showToast(R.string.text_umeng_weixin_no_installation);
						return;
					}
				}

				if (Helper.isNotNull(orderSn)) {
					payOrder(orderSn);
				}
				break;
			case R.id.order_pay_bottom_youhui:
				OrderPreferentialDialog dialog = new OrderPreferentialDialog(OrderPayMethodActivity.this);
				dialog.show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Alipay success opens the order list with type 2; on failure the user stays on this screen.
	 */
	private PayCommon.payListener mPayListener = new PayCommon.payListener(){
		@Override
		public void paySucc() {
			jumpActivity(2);
		}
		
		@Override
		public void payFail() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_method);
		initializationData();
	}
	
	@Override
	protected void initViews() {
		findViewById(R.id.tv_back).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.order_pay_yes);
		payMethodLv = (UnScrollListView) findViewById(R.id.unScrollListView);
		orderPayMoney = (TextView) findView(R.id.order_pay_money);
		findViewById(R.id.order_pay_bottom_youhui).setOnClickListener(clickListener);
		findViewById(R.id.order_pay_tv).setOnClickListener(clickListener);
	}
	
	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Defaults to empty, so orderSn is not null when the extra is absent.
		orderSn = "";
		if(Helper.isNotNull(intent) && intent.hasExtra("extra:order_sn")){
			orderSn = intent.getStringExtra("extra:order_sn");
		}
	}

	/**
	 * Builds the per-screen state. It uses payMethodLv from initViews and orderSn from
	 * getParams_2, so both must have run first, and it registers the receiver that onDestroy
	 * unregisters.
	 */
	@Override
	protected void reload() {
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		receiver = new WXPayReceiver();
		IntentFilter filter = new IntentFilter("com.calvera.wxpay");
		registerReceiver(receiver, filter);
		// The adapter keeps this list instance, so later updates change it in place instead of
		// replacing it.
		mPayMethods = new ArrayList<PayMethod>();
		mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(8))
				.build();
		mPayMethodAdapter = new PayMethodAdapter(this, mPayMethods, mDisplayImageOptions);
		payMethodLv.setAdapter(mPayMethodAdapter);
		payMethodLv.setOnItemClickListener(onItemClickListener);
		initPayCheck();
	}
	
	/**
	 * 检验订单支付方式
	 */
	private void initPayCheck(){
		// With no order number nothing is requested, so the list stays empty and showMoney stays
		// 0.0.
		if (Helper.isNotNull(orderSn)) {
			payCheckBiz = new PayCheckBiz(this, new PayCheckBiz.OnPayCheckOrderListener() {
				@Override
				public void onResponeOk(ShareBeanResp shareBeanResp, List<PayMethod> payMethods,
						String subject, String total_fee) {
					if(Helper.isNotNull(payMethods)){
						int size = payMethods.size();
						if(size > 0){
							// The first method is preselected: it is marked select = 1 and stored
							// in mPayMethod. Removing it and reinserting it at index 0 leaves its
							// position unchanged.
							PayMethod payMethod = payMethods.get(0);
							payMethod.select = 1;
							payMethods.remove(0);
							payMethods.add(0, payMethod);
							mPayMethod = payMethod;
						}
						
						// The code uses clear and addAll instead of reassigning the list, because
						// the adapter holds the mPayMethods reference.
						mPayMethods.clear();
						mPayMethods.addAll(payMethods);
						mPayMethodAdapter.notifyDataSetChanged();
					}
					if(Helper.isNotNull(total_fee)){
						// total_fee arrives as text, so "12.50" becomes 12.5. A non-numeric string
						// makes Double.valueOf throw NumberFormatException.
						showMoney = Double.valueOf(total_fee);
						orderPayMoney.setText(getString(R.string.wait_pay_money, showMoney));
					}

					// Share content is set for four targets only when the response carries it.
					// Without it, umengShareHelper stays null and FRIEND_PAY does nothing.
					if (Helper.isNotNull(shareBeanResp)) {
						umengShareHelper = new UmengShareHelper(OrderPayMethodActivity.this);
						umengShareHelper.addWeiXinContent(
								shareBeanResp.title,
								shareBeanResp.content,
								shareBeanResp.img,
								shareBeanResp.url);
						umengShareHelper.addWeiXinFirendContent(
								shareBeanResp.title,
								shareBeanResp.content,
								shareBeanResp.img,
								shareBeanResp.url);
						umengShareHelper.addSinaContent(
								shareBeanResp.title,
								shareBeanResp.content,
								shareBeanResp.img,
								shareBeanResp.url);
						umengShareHelper.addQQContent(
								shareBeanResp.title,
								shareBeanResp.content,
								shareBeanResp.img,
								shareBeanResp.url);
					}
					mSubject = subject;
				}
				
				@Override
				public void onResponeFail(String msg, int responseCode) {
				}
			});
			payCheckBiz.request(orderSn);
		}
	}

	protected void payOrder(String orderSn) {
		MobclickAgent.onEvent(this, getString(R.string.text_order_pay_go));
		// A zero or negative amount skips every channel and goes straight to the order list with
		// type 2; for example, total_fee "0" lands here.
		if(0.0 >= showMoney){
			jumpActivity(2);
		}else if (Helper.isNotNull(mPayMethod)) {
			switch (PayType.getPayType(mPayMethod.pay_id)) {
			case ALIPAY:
				if (Helper.isNotNull(orderSn)) {
					new PayCommon(this, mPayListener).alipay(mSubject,MoneyHelp.showData(showMoney, "%.2f"), orderSn);
				}

				break;
			// WeChat pay has two steps: GetWXProduct fetches prepay data for the amount, subject
			// and order number, then sendPayReq hands it to the WeChat app. The outcome arrives
			// later through WXPayReceiver.
			case WEIXIN_PAY:
				if (Helper.isNotNull(orderSn)) {
					new GetWXProduct(MoneyHelp.showData(showMoney, "%.2f") 
							+ "",
							mSubject,orderSn) {
						@Override
						protected void onPostExecute(WXProduct result) {
							super.onPostExecute(result);
							dismissProgress();
							if (Helper.isNotNull(result)) {
								sendPayReq(result);
							}
						}
					}.execute();
					// onPostExecute dismisses the progress indicator, whether the result is null
					// or not.
					showProgress();
				}
				break;
			// Friend pay shares the order instead of paying, and shareStatus moves on once the
			// share completes.
			case FRIEND_PAY :
				if (Helper.isNotNull(umengShareHelper)) {
					umengShareHelper.setShareStatus(shareStatus);
					umengShareHelper.postShare(getWindow().getDecorView());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Copies each prepay field one to one into a PayReq and registers the app id again before
	 * sending.
	 */
	private void sendPayReq(WXProduct product) {
		PayReq req = new PayReq();
		req.appId = product.appid;
		req.partnerId = product.partnerId;
		req.prepayId = product.prepayId;
		req.packageValue = product.packageValue;
		req.nonceStr = product.nonceStr;
		req.timeStamp = product.timeStamp;
		req.sign = product.sign;
		api.registerApp(APP_ID);
		api.sendReq(req);
	}
	

	/**
	 * Marks the tapped row as selected in the adapter and keeps it as the method the pay button
	 * will use.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			PayMethod payMethod = (PayMethod) adapterView.getItemAtPosition(position);
			mPayMethodAdapter.selected(payMethod);
			mPayMethod = payMethod;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * Opens MyOrderActivity with extra:order_type set to orderType, reports RESULT_OK and closes
	 * this screen. Type 2 follows payment or a zero amount, and type 1 follows back or a share.
	 */
	private void jumpActivity(int orderType){
		Intent orderIntent = new Intent(this, MyOrderActivity.class);
		orderIntent.putExtra("extra:order_type", orderType);
		startActivity(orderIntent);
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * Back navigation leads to the order list with type 1 instead of simply closing.
	 */
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		jumpActivity(1);
	}

	class WXPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the com.calvera.wxpay action that carries the WeChat result is handled.
			if (null == intent || !intent.getAction().equals("com.calvera.wxpay")) {
				return;
			}

			// A missing errCode defaults to 1, which falls to default and is ignored, like errors
			// and cancellation; only 0 moves on to the order list with type 2.
			int code = intent.getIntExtra("errCode", 1);
			switch (code) {
			case 0: // 成功
				jumpActivity(2);
				break;
			case -1: // 错误(一般是参数错误)
			case -2: // 用户取消
			default:
				break;
			}
		}
	}
}
