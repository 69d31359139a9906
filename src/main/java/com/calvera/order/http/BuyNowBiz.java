/*
 * Starts an immediate purchase of one product and returns a verification result. request sends the
 * product id, quantity, spec ids, add type and version info. onResponse parses the body into a
 * VerificationResultRespBean and calls the success or failure method of the listener.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即购买
 * 
 */
public class BuyNowBiz extends HttpBiz {

	public BuyNowBiz(Context context, BuyNowListener listener) {
		super(context);
		mListener = listener;
	}

	/**
	 * @param goods_id
	 *            商品ID
	 * @param number
	 *            购买数量
	 * @param spec
	 *            属性id 属性id当有属性的时候为【1,2}当属性没有时为空列表：{}
	 * 
	 */
	public void request(String goods_id, int number, JSONArray spec, String type) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("goods_id", goods_id);
			parameters.put("number", number);
			// With org.json, putting a null spec removes the key, so the body then has no
			// spec_value_id at all rather than a null value.
			parameters.put("spec_value_id", spec);
			parameters.put("add_type", type);
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		// The post is outside the try, so it is still sent after a JSONException, carrying the
		// keys added before the throw.
		this.doPost("ECMobile/?url=/buyNow", parameters);
	}

	private BuyNowListener mListener;

	public interface BuyNowListener {

		public void onResponeOk(VerificationResultRespBean result, String body);

		public void onResponeFail(String msg, int status);

	}

	@Override
	public void onResponse(String body, int header) {
		final VerificationResultRespBean result = this.parse(body,
				VerificationResultRespBean.class);

		// If parse gives no VerificationResultRespBean, the failure callback runs instead.
		if (Helper.isNotNull(mListener) && Helper.isNotNull(result)) {
			mListener.onResponeOk(result, body);
		} else if (Helper.isNotNull(mListener)) {
			// Here the raw body becomes the message and the status is -1. In onFailure, by
			// contrast, the status is passed through as received.
			mListener.onResponeFail(body, -1);
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, status);
		}

	}

}
