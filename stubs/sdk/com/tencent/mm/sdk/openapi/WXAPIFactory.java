// Stand-in for the WeChat SDK. WeChat pay is billing: without the WeChat app a pay request is
// answered unpaid (errCode -2, user cancelled) unless a test set a paid answer for it with
// setNextPayResult(0). The answer comes back as WeChat gives it: the app's
// <package>.wxapi.WXPayEntryActivity is started with it, and reads it with handleIntent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_PAY_ERRCODE = "wxstub_pay_errcode";
	private static final String EXTRA_PAY_ERRSTR = "wxstub_pay_errstr";
	private static final String EXTRA_PAY_PREPAYID = "wxstub_pay_prepayid";

	private static boolean sInstalled = true;
	private static Integer sNextPayResult;
	private static PayReq sLastPayReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	/** Test hook: whether the WeChat app counts as installed (and its API supported); default yes. */
	public static synchronized void setWXAppInstalled(boolean installed) {
		sInstalled = installed;
	}

	/** Test hook: the errCode WeChat answers the next pay request with (0 = paid), used once. */
	public static synchronized void setNextPayResult(int errCode) {
		sNextPayResult = errCode;
	}

	/** Test hook: the last pay request WeChat accepted, or null. */
	public static synchronized PayReq getLastPayReq() {
		return sLastPayReq;
	}

	private static synchronized int takePayResult(PayReq req) {
		sLastPayReq = req;
		int errCode = sNextPayResult != null ? sNextPayResult : BaseResp.ErrCode.ERR_USER_CANCEL;
		sNextPayResult = null;
		return errCode;
	}

	private static synchronized boolean installed() {
		return sInstalled;
	}

	private static class WXApi implements IWXAPI {
		private final Context mContext;
		private String mAppId;

		WXApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			if (!installed() || TextUtils.isEmpty(appId)) {
				return false;
			}
			mAppId = appId;
			return true;
		}

		/** Only pay requests are sent; false when WeChat is missing, unregistered or the request incomplete. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!installed() || mAppId == null || !(req instanceof PayReq) || !req.checkArgs()) {
				return false;
			}
			PayReq pay = (PayReq) req;
			int errCode = takePayResult(pay);
			Intent intent = new Intent();
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_PAY_ERRCODE, errCode);
			intent.putExtra(EXTRA_PAY_ERRSTR, errCode == BaseResp.ErrCode.ERR_OK ? "" : "用户取消");
			intent.putExtra(EXTRA_PAY_PREPAYID, pay.prepayId);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed();
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return installed();
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_PAY_ERRCODE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_PAY_ERRCODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_PAY_ERRSTR);
			resp.prepayId = intent.getStringExtra(EXTRA_PAY_PREPAYID);
			handler.onResp(resp);
			return true;
		}
	}
}
