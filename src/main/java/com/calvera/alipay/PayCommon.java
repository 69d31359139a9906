/*
 * Runs an Alipay payment in two stages. First, alipay asks the server through GetAlipayBiz to sign
 * the order; on an approved reply the signed string is stored in payInfo. Then getAlipay hands
 * payInfo to the SDK's PayTask on a new thread. That thread posts the result back to mHandler,
 * which picks the toast and the payListener callback.
 */
package com.calvera.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvera.bean.resp.GetAlipayBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.mall.http.GetAlipayBiz;
import com.alipay.sdk.app.PayTask;

public class PayCommon {

	private Activity mContext;

	private String payInfo;

	public void setPayListener(payListener payListener) {
		this.mPayListener = payListener;
	}

	private payListener mPayListener;

	public PayCommon(Activity context, payListener listener) {
		this.mContext = context;
		this.mPayListener = listener;
	}

	private GetAlipayBiz getAlipayBiz;
	/**
	 * name : 名称 ； price : 价格
	 */
	public void alipay(String name, String price,String sn) {
		// The request helper is created on the first call and reused afterwards, always with the
		// same getAlipayListener.
		if (Helper.isNull(getAlipayBiz)) {
			getAlipayBiz = new GetAlipayBiz(mContext, getAlipayListener);
		}
		// Joining with an empty string turns a null price into the text "null" rather than passing
		// null.
		getAlipayBiz.requestOrder(sn,""+price,name);
	}

	private GetAlipayBiz.GetAlipayListener getAlipayListener = new GetAlipayBiz.GetAlipayListener() {


		@Override
		public void onResponeOk(GetAlipayBeanResp getAlipayBeanResp) {
			// Status 0 shows the server's error message, and status 1 stores sign_result before
			// starting payment. Any other status is ignored, so neither listener callback fires.
			switch (getAlipayBeanResp.status){
				case 0://未通过
					ToastUser.showToast(getAlipayBeanResp.error_msg);
					break;
				case 1://通过
					payInfo = getAlipayBeanResp.sign_result;
					getAlipay();
					break;

			}
		}

		@Override
		public void onResponeFail(String msg, int responseCode) {
			ToastUser.showToast(msg);
		}
	};

	private static final int SDK_PAY_FLAG = 1;
	private void getAlipay() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the user leaves the Alipay flow, which is why it runs
				// off the calling thread and reports back with a Message.
				PayTask alipay = new PayTask(mContext);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.getResultStatus();

				// 9000 counts as success and calls paySucc. 8000 only shows a pending-confirmation
				// toast and calls no listener. Every other status calls payFail.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUser.showToast("支付成功");
					if (mPayListener != null)
						mPayListener.paySucc();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUser.showToast("支付结果确认中");
				} else {
					if (mPayListener != null)
						mPayListener.payFail();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public interface payListener {
		void payFail();

		void paySucc();
	}
}
