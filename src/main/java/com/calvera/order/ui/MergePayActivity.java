/*
 * Lets the user pay several orders in one payment. It loads a merged bill for the order ids in the
 * launching Intent, shows goods total, shipping, topic discount, points and red-packet deductions,
 * and lists pay methods with the first one preselected. Paying first sends the chosen method,
 * bonus and points to the server through ModifyOrderInfoBiz, and starts Alipay or a WeChat request
 * only after that call succeeds. WeChat results arrive as a "com.calvera.wxpay" broadcast handled
 * by WXPayReceiver, which reload registers and onDestroy unregisters. discountBeanResp is shared
 * state: the points toggle and the red-packet screen edit it, then setRedIntegration recomputes
 * the payable amount.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.alipay.PayCommon;
import com.calvera.bean.PayMethod;
import com.calvera.bean.PayType;
import com.calvera.bean.WXProduct;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.bean.resp.DiscountBeanResp;
import com.calvera.bean.resp.MultiplePayBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.common.MoneyHelp;
import com.calvera.common.ToastUser;
import com.calvera.dialog.OrderPreferentialDialog;
import com.calvera.lib.help.Helper;
import com.calvera.mall.http.GetWXProduct;
import com.calvera.order.adapter.PayMethodAdapter;
import com.calvera.order.http.GetMultiplePayBiz;
import com.calvera.order.http.ModifyOrderInfoBiz;
import com.calvera.red.ui.AvailableRedActivity;
import com.calvera.umeng.lib.helper.UmengLoginHelper;
import com.calvera.umeng.lib.helper.UmengShareHelper;
import com.calvera.umeng.lib.ui.UmengCustomShareBoard;
import com.calvera.widget.UnScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MergePayActivity extends LoadActivity {
	/**
	 * WeChat app id, used to create the IWXAPI in reload and registered again before every payment
	 * request.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private TextView tvTotal;
	private TextView tvSession;
	private TextView tvHandle;
	private TextView tvShipping;
	private TextView mTotalPriceTv, mTotalPriceTvTwo, tvAvailablePoints,
			mTotalPriceTvThree, useRed;
	private UnScrollListView payMethodLv;
	private DisplayImageOptions mDisplayImageOptions;
	private TextView payOrder, friedsPayOrder;
	/**
	 * Backing list handed to mPayMethodAdapter; it is cleared and refilled in place so the adapter
	 * keeps seeing the same instance.
	 */
	private List<PayMethod> mPayMethods;
	private PayMethodAdapter mPayMethodAdapter;
	private GetMultiplePayBiz getMultiplePayBiz;
	private ModifyOrderInfoBiz modifyOrderInfoBiz;
	/**
	 * Currently chosen pay method; null until the bill loads or the user taps a row, and pay()
	 * does nothing while it is null.
	 */
	private PayMethod mPayMethod;
	/**
	 * Merged order serial from the bill response; pay() and realPay both send it, and pay() is
	 * skipped while it is null.
	 */
	private String multirderSn;
	/**
	 * Intent extra keys read in getParams_2: TOTAL_BUILD is a string, TOTAL_SN and TOTAL_ID are
	 * string array lists.
	 */
	public static final String TOTAL_ID = "total_id";
	public static final String TOTAL_SN = "total_sn";
	public static final String TOTAL_BUILD = "total_build";
	/**
	 * showMoney starts as money_payable and is then replaced by the amount left after points and
	 * bonus; arrivedCosts is the money value of the usable points.
	 */
	private double shippingFee, totalFee, showMoney,arrivedCosts;
	private ArrayList<String> orderList, orderID;
	/**
	 * totalAmount is the string form of money_payable (85.0 becomes "85.0") and is never changed
	 * afterwards; integralUseable keeps the points to restore when the toggle is switched back on.
	 */
	private String totalAmount, integralUseable,totalBuild;
	private WXPayReceiver receiver;
	/**
	 * Called after a friend-pay share completes: opens the order list with type 1 and closes this
	 * screen with RESULT_OK.
	 */
	UmengCustomShareBoard.ShareStatus shareStatus = new UmengCustomShareBoard.ShareStatus() {
		@Override
		public void shareComplete() {
			jumpActivity(1);
		}
	};
	/**
	 * Mutable discount state from the bill; the points toggle and the red-packet result both edit
	 * it before recomputing.
	 */
	private DiscountBeanResp discountBeanResp;
	private UmengShareHelper umengShareHelper;
	private RelativeLayout rlContent;
	private ImageView loadAnim;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			PayMethod payMethod = (PayMethod) parent
					.getItemAtPosition(position);
			// The adapter marks the tapped row as selected, and mPayMethod follows it so pay()
			// uses the same method.
			mPayMethodAdapter.selected(payMethod);
			mPayMethod = payMethod;
			// pay_id 3 is the "friend pays" method, which goes through sharing
			if(mPayMethod.pay_id == 3){
				friedsPayOrder.setVisibility(View.VISIBLE);
				payOrder.setVisibility(View.GONE);
			}else{
				friedsPayOrder.setVisibility(View.GONE);
				payOrder.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge_pay);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra(TOTAL_BUILD)) {
				totalBuild = intent.getStringExtra(TOTAL_BUILD);
			}
			if (intent.hasExtra(TOTAL_SN)) {
				orderList = intent.getStringArrayListExtra(TOTAL_SN);
			}
			if (intent.hasExtra(TOTAL_ID)) {
				orderID = intent.getStringArrayListExtra(TOTAL_ID);
			}
		}
	}

	@Override
	protected void initViews() {
		tvTotal = (TextView)findView(R.id.tv_total);
		tvSession = (TextView)findView(R.id.tv_session);
		tvHandle = (TextView)findView(R.id.tv_handle);
		tvShipping = (TextView)findView(R.id.tv_shipping);
		mTotalPriceTv = (TextView)findView(R.id.total_price_tv);
		mTotalPriceTvTwo = (TextView)findView(R.id.total_price_tv_two);
		tvAvailablePoints = (TextView)findView(R.id.tv_available_points);
		mTotalPriceTvThree = (TextView)findView(R.id.total_price_tv_three);
		useRed = (TextView)findView(R.id.iv_use_red);
		loadAnim = (ImageView)findView(R.id.iv_load_anim);
		rlContent = (RelativeLayout)findView(R.id.rl_content);
		payMethodLv = (UnScrollListView)findView(R.id.lv_order_pay);
		
		payOrder = (TextView) findViewById(R.id.order_pay_tv);
		payOrder.setOnClickListener(onClickListener);
		
		friedsPayOrder = (TextView) findViewById(R.id.friend_order_pay_tv);
		friedsPayOrder.setOnClickListener(onClickListener);
		
		findViewById(R.id.rl_red).setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.text_mall_confirm_payment);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);

		((ToggleButton) findViewById(R.id.iv_available_points))
				.setOnCheckedChangeListener(onCheckedChangeListener);
		findViewById(R.id.order_pay_bottom_youhui).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		receiver = new WXPayReceiver();
		IntentFilter filter = new IntentFilter("com.calvera.wxpay");
		registerReceiver(receiver, filter);
		mPayMethods = new ArrayList<PayMethod>();
		// Pay method icons show a default image while loading, on failure or with no URI, use
		// RGB_565 and have corners rounded by 8.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(8)).build();
		mPayMethodAdapter = new PayMethodAdapter(this, mPayMethods,
				mDisplayImageOptions);
		payMethodLv.setAdapter(mPayMethodAdapter);
		payMethodLv.setOnItemClickListener(onItemClickListener);
		// Starts the loading animation and the first bill request.
		noNetReload();
	}
	
	/**
	 * Requests the merged bill for orderID; the request object is built once and reused when
	 * noNetReload retries.
	 */
	private void initData() {
		if (Helper.isNotNull(orderID)) {
			if (Helper.isNull(getMultiplePayBiz)) {
				getMultiplePayBiz = new GetMultiplePayBiz(
						getApplicationContext(), new GetMultiplePayBiz.GetMultiplePay() {
							@Override
							public void onResponeOk(
									MultiplePayBeanResp multiplePayBeanResp) {
								// The loading animation is cleared on any successful response,
								// even one without a payment list.
								clearLoadAnim(rlContent, loadAnim);
								if (Helper.isNotNull(multiplePayBeanResp)) {
									if (Helper
											.isNotNull(multiplePayBeanResp.payment_list)) {
										int size = multiplePayBeanResp.payment_list
												.size();
										// preselect the first pay method
										if (size > 0) {
											PayMethod payMethod = multiplePayBeanResp.payment_list
													.get(0);
											payMethod.select = 1;
											// The same object is removed and reinserted at index
											// 0, so the order is unchanged; what matters is its
											// select flag and making it mPayMethod.
											multiplePayBeanResp.payment_list
													.remove(0);
											multiplePayBeanResp.payment_list
													.add(0, payMethod);
											mPayMethod = payMethod;
										}
										mPayMethods.clear();
										mPayMethods
												.addAll(multiplePayBeanResp.payment_list);
										mPayMethodAdapter.notifyDataSetChanged();
									}
									totalFee = multiplePayBeanResp.total_fee;
									tvTotal.setText(getString(R.string.text_goods_actually_paid_three,MoneyHelp.showData(multiplePayBeanResp.total_fee,"%.2f")));
									shippingFee = multiplePayBeanResp.shipping_fee;
									// A nonzero shipping fee and a zero fee use different string
									// resources for the shipping line.
									if (shippingFee != 0) {
										tvShipping.setText(getString(R.string.text_goods_actually_paid_six,
														MoneyHelp.showData(multiplePayBeanResp.shipping_fee,"%.2f")));
									} else {
										tvShipping.setText(getString(R.string.text_goods_actually_paid_seven,
														MoneyHelp.showData(multiplePayBeanResp.shipping_fee,"%.2f")));
									}
									// The topic discount line and the two-line price are shown
									// only when topic_discount parses above zero, e.g. "5"; a null
									// discount, a null value or "0" shows the single price line
									// instead.
									if (Helper.isNotNull(multiplePayBeanResp.discount)&&Helper.isNotNull(multiplePayBeanResp.discount.topic_discount)
											&&CommonMethod.stringToDouble(multiplePayBeanResp.discount.topic_discount)>0) {
										tvSession.setText(getString(R.string.text_goods_actually_paid_four,
														MoneyHelp.showData(Double.valueOf(multiplePayBeanResp.discount.topic_discount).doubleValue(),"%.2f")));
										tvSession.setVisibility(View.VISIBLE);
										mTotalPriceTvThree.setVisibility(View.GONE);
										mTotalPriceTv.setVisibility(View.VISIBLE);
										mTotalPriceTvTwo.setVisibility(View.VISIBLE);
									}else{
										tvSession.setVisibility(View.GONE);
										mTotalPriceTvThree.setVisibility(View.VISIBLE);
										mTotalPriceTv.setVisibility(View.GONE);
										mTotalPriceTvTwo.setVisibility(View.GONE);
									}
									tvHandle.setText(getString(R.string.text_goods_actually_paid_five,MoneyHelp.showData(multiplePayBeanResp.money_payable, "%.2f")));
									showMoney = multiplePayBeanResp.money_payable;
									mTotalPriceTvThree.setText(getString(R.string.text_goods_actually_paid,MoneyHelp.showData(showMoney,"%.2f")));
									mTotalPriceTv.setText(getString(R.string.text_goods_actually_paid,MoneyHelp
																	.showData(showMoney,"%.2f")));
									if (Helper.isNotNull(multiplePayBeanResp.discount)) {
										discountBeanResp = multiplePayBeanResp.discount;
										// Because setRedIntegration always starts from this fixed
										// base, repeated toggling or bonus changes never subtract
										// a deduction twice.
										totalAmount = showMoney+"";
										if (Helper.isNotNull(discountBeanResp)) {
											integralUseable = discountBeanResp.integral_useable;
										}
										setRedIntegration();
									}
								}
								multirderSn = multiplePayBeanResp.multiorder_sn;
								// The share helper exists only when the response has
								// helppay_share; without it the friend-pay button does nothing.
								if (Helper
										.isNotNull(multiplePayBeanResp.helppay_share)) {
									umengShareHelper = new UmengShareHelper(
											MergePayActivity.this);
									umengShareHelper
											.addWeiXinContent(
													multiplePayBeanResp.helppay_share.title,
													multiplePayBeanResp.helppay_share.content,
													multiplePayBeanResp.helppay_share.img,
													multiplePayBeanResp.helppay_share.url);
									umengShareHelper
											.addWeiXinFirendContent(
													multiplePayBeanResp.helppay_share.title,
													multiplePayBeanResp.helppay_share.content,
													multiplePayBeanResp.helppay_share.img,
													multiplePayBeanResp.helppay_share.url);
									umengShareHelper
											.addSinaContent(
													multiplePayBeanResp.helppay_share.title,
													multiplePayBeanResp.helppay_share.content,
													multiplePayBeanResp.helppay_share.img,
													multiplePayBeanResp.helppay_share.url);
									umengShareHelper
											.addQQContent(
													multiplePayBeanResp.helppay_share.title,
													multiplePayBeanResp.helppay_share.content,
													multiplePayBeanResp.helppay_share.img,
													multiplePayBeanResp.helppay_share.url);

								}
							}

							@Override
							public void onResponeFail(String msg,
									int responseCode) {
								// On failure the screen shows the no-data state and the server
								// message.
								noDataLoadAnim(rlContent, loadAnim);
								ToastUser.showToast(msg);
							}
						});
			}
			getMultiplePayBiz.request(getMergeID());
		}
	}

	/**
	 * Recomputes the payable amount from totalAmount, the money value of integral_useable and
	 * bonus_money, then refreshes the points text, the bonus text and all three price views.
	 */
	private void setRedIntegration() {
		if (Helper.isNotNull(discountBeanResp)) {
			arrivedCosts = MoneyHelp.calculatePoints(discountBeanResp.integral_useable);
			tvAvailablePoints.setText(getString(R.string.text_pay_available_points,discountBeanResp.integral_useable,arrivedCosts));
			// A bonus_money of 0 shows the "not used" text; otherwise the amount is formatted into
			// the cut-back string.
			if (discountBeanResp.bonus_money == 0) {
				useRed.setText(R.string.text_no_user);
			}else{
				useRed.setText(String.format(getString(R.string.text_cut_back),discountBeanResp.bonus_money));
			}
			showMoney = MoneyHelp.showMoney(totalAmount,arrivedCosts,discountBeanResp.bonus_money);
			// Shows the total saving: with totalFee 100 and showMoney 85 this line gets 15
			// formatted to two decimals.
			mTotalPriceTvTwo.setText(getString(R.string.text_goods_actually_paid_two,MoneyHelp.showData(totalFee - showMoney,"%.2f")));
			mTotalPriceTvThree.setText(getString(R.string.text_goods_actually_paid,MoneyHelp.showData(showMoney,"%.2f")));
			mTotalPriceTv.setText(getString(R.string.text_goods_actually_paid,MoneyHelp.showData(showMoney,"%.2f")));
		}
	}
	
	/**
	 * Saves the chosen pay method, bonus and points on the merged order first; realPay runs only
	 * when the server accepts, and nothing happens without a serial or method.
	 */
	private void pay() {
		if (Helper.isNotNull(multirderSn) && Helper.isNotNull(mPayMethod)) {
			if (Helper.isNull(modifyOrderInfoBiz)) {
				modifyOrderInfoBiz = new ModifyOrderInfoBiz(this,
						new ModifyOrderInfoBiz.OnListener() {
							@Override
							public void onResponeOk() {
								dismissProgress();
								realPay();
							}

							@Override
							public void onResponeFail(String msg,
									int responseCode) {
								dismissProgress();
								ToastUser.showToast(msg);
							}
						});
			}
			// Without discount data the bonus id and points are sent as "0".
			if (Helper.isNull(discountBeanResp)) {
				modifyOrderInfoBiz.request("0", "", mPayMethod.pay_id, multirderSn, "0",
						"0");
			} else {
				modifyOrderInfoBiz.request("0", "", mPayMethod.pay_id,
						multirderSn, discountBeanResp.bonus_id,
						discountBeanResp.integral_useable);
			}
			// The progress dialog is dismissed by either callback of the request.
			showProgress();
		}
	}

	/**
	 * Charges showMoney formatted to two decimals, so the points and bonus deductions from
	 * setRedIntegration carry into the payment.
	 */
	protected void realPay() {
		switch (PayType.getPayType(mPayMethod.pay_id)) {
		case ALIPAY:
			PayCommon payCommon = new PayCommon(this, mPayListener);
			payCommon.alipay(totalBuild, MoneyHelp.showData(showMoney,"%.2f"), multirderSn);
			break;
		case WEIXIN_PAY:
			// Fetches signed WeChat prepay data in the background; a null result only dismisses
			// progress and sends no request.
			new GetWXProduct(MoneyHelp.showData(showMoney,"%.2f")+"",
					totalBuild, multirderSn) {
				@Override
				protected void onPostExecute(WXProduct result) {
					super.onPostExecute(result);
					dismissProgress();
					if (Helper.isNotNull(result)) {
						sendPayReq(result);
					}
				}
			}.execute();
			showProgress();
			break;
		// Pay types other than Alipay and WeChat start no payment here.
		default:
			break;
		}
	}

	/**
	 * Alipay success closes the screen with RESULT_OK; on failure the screen stays open so the
	 * user can try again.
	 */
	private PayCommon.payListener mPayListener = new PayCommon.payListener() {
		@Override
		public void paySucc() {
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void payFail() {
		}
	};

	/**
	 * Copies the server's signed prepay fields into a PayReq and hands it to the WeChat app.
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

	class WXPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals("com.calvera.wxpay")) {
				// A missing errCode defaults to 1, so only an explicit 0 counts as paid and closes
				// the screen; other codes leave it open.
				int code = intent.getIntExtra("errCode", 1);
				switch (code) {
				case 0:
					MergePayActivity.this.setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Builds the request body from orderID in list order; an empty list gives an empty array.
	 * initData calls it only when orderID is not null.
	 */
	private JSONArray getMergeID() {
		JSONArray jsonArray = new JSONArray();
		for (String data : orderID) {
			jsonArray.put(data);
		}
		return jsonArray;
	}

	/**
	 * Same conversion for the order serials in orderList.
	 */
	private JSONArray getMergeOrder() {
		JSONArray jsonArray = new JSONArray();
		for (String data : orderList) {
			jsonArray.put(data);
		}
		return jsonArray;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.order_pay_tv:
				// WeChat payment needs the WeChat app installed; otherwise a toast is shown and
				// nothing is sent.
				if (Helper.isNotNull(mPayMethod) && PayType.WEIXIN_PAY == PayType
						.getPayType(mPayMethod.pay_id)) {
					
					if(!UmengLoginHelper.isWXAppInstalled(getApplicationContext())){
						ToastUser.showToast(R.string.text_umeng_weixin_no_installation);
					}else{
						pay();
					}

				} else {
					pay();
				}
				break;
			case R.id.friend_order_pay_tv:
				// Shares the help-pay link; shareStatus then opens the order list.
				if (Helper.isNotNull(umengShareHelper)) {
					umengShareHelper.setShareStatus(shareStatus);
					umengShareHelper.postShare(getWindow().getDecorView());
				}
				break;
			case R.id.rl_red:
				if (Helper.isNotNull(orderList)) {
					Intent intent = new Intent(MergePayActivity.this,
							AvailableRedActivity.class);
					// Opens the red-packet picker with request code 170; the choice comes back in
					// onActivityResult.
					intent.putStringArrayListExtra("total_order", orderID);
					startActivityForResult(intent, 170);
				}
				break;
			case R.id.order_pay_bottom_youhui:
				OrderPreferentialDialog orderPreferentialDialog = new OrderPreferentialDialog(MergePayActivity.this);
				orderPreferentialDialog.show();
				break;
			}
		}
	};
	
	/**
	 * Switching off stores the current points in integralUseable and sets them to "0"; switching
	 * on restores them. With "200" usable, off gives "0", on gives "200" again, and each change
	 * recomputes the price.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (Helper.isNull(discountBeanResp)) {
				return;
			}
			if (isChecked) {
				discountBeanResp.integral_useable = integralUseable;
			} else {
				integralUseable = discountBeanResp.integral_useable;
				discountBeanResp.integral_useable = "0";
			}
			setRedIntegration();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored.
		if (resultCode != RESULT_OK || Helper.isNull(data)) {
			return;
		}
		switch (requestCode) {
		case 170:
			if (data.hasExtra("total_amount") && Helper.isNotNull(discountBeanResp)) {
				BonusListBeanResp areaBean = (BonusListBeanResp) data
						.getSerializableExtra("total_amount");
				// A returned bonus sets its id and amount; a null bonus resets both to zero, so
				// the deduction is removed.
				if (Helper.isNotNull(areaBean)) {
					discountBeanResp.bonus_id = areaBean.bonus_id + "";
					discountBeanResp.bonus_money = Integer
							.valueOf(areaBean.bonus_money);
				} else {
					discountBeanResp.bonus_id = "0";
					discountBeanResp.bonus_money = 0;
				}
				setRedIntegration();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void noNetReload() {
		startLoadAnim(rlContent, loadAnim);
		initData();
	}

	/**
	 * Opens MyOrderActivity with the given order type and closes this screen with RESULT_OK.
	 */
	private void jumpActivity(int type) {
		Intent orderIntent = new Intent(this, MyOrderActivity.class);
		orderIntent.putExtra("extra:order_type", type);
		startActivity(orderIntent);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
}
