/*
 * Cancels a refund application identified by its ref_id. request posts the id with the version
 * info, and the callbacks tell the listener only whether the call succeeded. The body is ignored
 * on success.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消退货申请接口
 * 
 */
public class CancelRefundReasonBiz extends HttpBiz {

	public CancelRefundReasonBiz(Context context, CancelRefundReasonListener onAddListener) {
		super(context);
		this.mListener = onAddListener;
	}

	public void request(String refID) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("ref_id", refID);
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}

		// Sent even if a put threw, because the catch is empty and the post follows the try.
		this.doPost("ECMobile/?url=/refund/cancel", parameters);
	}

	private CancelRefundReasonListener mListener;

	public interface CancelRefundReasonListener {

		public void onAddSuccess();

		public void onAddFail(String msg, int status);
	}

	@Override
	public void onResponse(String body, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onAddSuccess();
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		// Message and status are passed on unchanged from the HttpBiz failure callback.
		if (Helper.isNotNull(mListener)) {
			mListener.onAddFail(msg, status);
		}

	}

}
