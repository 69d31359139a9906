/*
 * Places an order from cart records and returns the generated order numbers. request posts the
 * address, cart record ids, bonus, integral and ID card id, with the session and version info, to
 * /flow/done. onResponse reads the order_sn array into OrderSn beans and hands the list to the
 * listener. Any JSON error during that step becomes a failure call.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.alipay.OrderSn;
import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单
 * 
 */
public class CreateOrderBiz extends HttpBiz {

	public CreateOrderBiz(Context context, OnCreateOrderListener listener) {
		super(context);
		this.mListener = listener;
	}

	/**
	 * With org.json, putting a null string removes that key rather than sending a null value, so
	 * any null argument is simply absent from the body.
	 */
	public void request(String address_id, JSONArray rec_ids, String bonus_id,
			String integral, String ID_card_id) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("address_id", address_id);
			parameters.put("rec_ids", rec_ids);
			parameters.put("bonus_id", bonus_id);
			parameters.put("integral", integral);
			parameters.put("ID_card_id", ID_card_id);
			parameters.put("session", App.getInstance().getSession().toJson());
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			// This only logs the error; the post below still runs with the keys added so far.
			LogUtil.error(CreateOrderBiz.class, e.getMessage());
		}

		this.doPost("ECMobile/?url=/flow/done", parameters);
	}

	private OnCreateOrderListener mListener;

	public interface OnCreateOrderListener {
		public void onResponeOk(List<OrderSn> orderNo);

		public void onResponeFail(String msg, int status);
	}

	@Override
	public void onResponse(String body, int header) {
		// The list starts empty, so an empty order_sn array reaches onResponeOk as an empty list,
		// not as null.
		List<OrderSn> orderSn = new ArrayList<OrderSn>();
		try {
			JSONObject json = new JSONObject(body);
			// order_sn is read as text and parsed again. A missing key gives "", which throws, so
			// the error is logged and onResponeFail runs. For example, ["A1","B2"]
			// yields two OrderSn entries with orderNo "A1" and "B2", in server order.
			JSONArray orderSnArray = new JSONArray(json.optString("order_sn"));
			int size = orderSnArray.length();
			OrderSn orderSnBean;
			for (int i = 0; i < size; i++) {
				orderSnBean = new OrderSn();
				// getString also accepts non-string elements and returns their text; for example,
				// the number 123 becomes "123".
				orderSnBean.orderNo = orderSnArray.getString(i);
				orderSn.add(orderSnBean);
			}

			if (Helper.isNotNull(mListener)) {
				mListener.onResponeOk(orderSn);
			}
		} catch (JSONException e) {
			LogUtil.error(CreateOrderBiz.class, e.getMessage());
			if (Helper.isNotNull(mListener)) {
				// The status reported here is the header argument of onResponse, not a server
				// status.
				mListener.onResponeFail(e.getMessage(), header);
			}
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, status);
		}

	}

}
