/*
 * Submits changes to an existing refund application. The caller's ChangeRefundBeanReq is
 * serialized through its toJson into refund_info and posted with the version info. The listener is
 * told only whether the call succeeded.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.ChangeRefundBeanReq;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改退货申请接口
 * 
 */
public class ChangeRefundReasonBiz extends HttpBiz {

	public ChangeRefundReasonBiz(Context context, ChangeRefundReasonListener onAddListener) {
		super(context);
		this.mListener = onAddListener;
	}

	public void request(ChangeRefundBeanReq refundInfo) {
		JSONObject parameters = new JSONObject();
		try {
			// toJson is called on refundInfo directly, so a null argument throws a
			// NullPointerException. That exception is not a JSONException, so it escapes before
			// anything is posted.
			parameters.put("refund_info", refundInfo.toJson());
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}

		this.doPost("ECMobile/?url=/refund/change", parameters);
	}

	private ChangeRefundReasonListener mListener;

	public interface ChangeRefundReasonListener {

		public void onAddSuccess();

		public void onAddFail(String msg, int status);
	}

	@Override
	public void onResponse(String body, int header) {
		// The body is not read; reaching this method alone counts as success.
		if (Helper.isNotNull(mListener)) {
			mListener.onAddSuccess();
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onAddFail(msg, status);
		}

	}

}
