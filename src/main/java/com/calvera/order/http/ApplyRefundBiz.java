/*
 * Sends a refund application for one order and reports only success or failure to an
 * OnRefundListener. request builds a JSON body from the refund fields, the optional picture
 * strings and the version info, then posts it. The overridden onResponse and onFailure forward the
 * outcome to the listener set in the constructor.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.CollectionUtil;
import com.cydavio.library.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货
 * 
 */
public class ApplyRefundBiz extends HttpBiz {

	public ApplyRefundBiz(Context contxet, OnRefundListener onAddListener) {
		super(contxet);
		this.mListener = onAddListener;
	}

	public void request(String order_id, String refund_reason,
			double refund_money, String refund_desc, List<String> pictures) {
		try {
			JSONObject parameters = new JSONObject();
			parameters.put("order_id", order_id);
			parameters.put("refund_reason", refund_reason);
			// put throws JSONException for a NaN or infinite refund_money; doPost sits inside the
			// same try, so in that case nothing is posted and the error is only logged.
			parameters.put("refund_money", refund_money);
			parameters.put("refund_desc", refund_desc);

			// refund_pic is left out entirely when CollectionUtil reports the list empty, instead
			// of being sent as an empty array.
			if (!CollectionUtil.isEmpty(pictures)) {
				JSONArray pictureArray = new JSONArray();
				for (String fileInfo : pictures) {
					pictureArray.put(fileInfo);
				}
				parameters.put("refund_pic", pictureArray);
			}

			parameters.put("version_info", new VersionInfoBeanReq().toJson());

			this.doPost("ECMobile/?url=/order/refund", parameters);
		} catch (JSONException e) {
			LogUtil.error(ApplyRefundBiz.class, e.getMessage());
		}
	}

	private OnRefundListener mListener;

	public interface OnRefundListener {

		public void onAddSuccess();

		public void onAddFail(String msg, int status);
	}

	@Override
	public void onResponse(String body, int header) {
		// Success carries no data: the response body is not read, and the listener is only
		// notified.
		if (mListener != null) {
			mListener.onAddSuccess();
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (mListener != null) {
			mListener.onAddFail(msg, status);
		}

	}

}
