// Stand-in for the Alipay SDK. Alipay is billing: without the Alipay app a payment is answered
// unpaid (resultStatus 6001, user cancelled; 4000 for an empty order) unless a test set the
// answer of the next payment with setNextResult, e.g.
// "resultStatus={9000};memo={};result={...}" for a paid one.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
	private static String sNextResult;

	public PayTask(Activity activity) {
	}

	/** Test hook: the result string the next pay call answers with, used once. */
	public static synchronized void setNextResult(String result) {
		sNextResult = result;
	}

	/** Pays the signed order; blocks until answered, so callers run it off the UI thread. */
	public String pay(String orderInfo) {
		String next;
		synchronized (PayTask.class) {
			next = sNextResult;
			sNextResult = null;
		}
		if (next != null) {
			return next;
		}
		if (TextUtils.isEmpty(orderInfo)) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
