/*
 * Fetches the details of one order. request posts order_id with the version info. onResponse maps
 * the whole body into an Order and, separately, its discount key into a DiscountBeanResp, then
 * passes both to the listener.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.Order;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.DiscountBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单详情
 * 
 */
public class GetOrderDetailBiz extends HttpBiz {

	public GetOrderDetailBiz(Context context, OnGetOrderDetailListener listener) {
		super(context);
		mListener = listener;
	}

	public void request(String order_id) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("order_id", order_id);
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		this.doPost("ECMobile/?url=/order/info", parameters);
	}

	private OnGetOrderDetailListener mListener;

	public interface OnGetOrderDetailListener {

		public void onResponeOk(Order order, DiscountBeanResp discount);

		public void onResponeFail(String msg, int status);

	}

	@Override
	public void onResponse(String body, int header) {
		// If the body is not a JSON object, the JSONException is reported through onFailure.
		try {
			// The JSONObject is built before the listener check. A malformed body therefore still
			// goes to onFailure, which drops it when no listener is set.
			JSONObject json = new JSONObject(body);
			if (Helper.isNotNull(mListener)) {
				// Order is parsed from the full body, so its fields are read from the top level,
				// next to the discount object.
				Order order = this.parse(body, Order.class);
				// A missing discount key gives "" to parse, not null.
				DiscountBeanResp discount = parse(json.optString("discount"), DiscountBeanResp.class);
				mListener.onResponeOk(order, discount);
			}
		} catch (JSONException e) {
			// Status 0 marks a local parse failure rather than a status received from HttpBiz.
			onFailure(e.getMessage(), 0, header);
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, status);
		}

	}

}
