/*
 * Loads one page of orders of a given type. request wraps page and count in a Pagination bean and
 * posts it with the type and the version info. onResponse parses the body as a list of Order
 * through a Gson TypeToken and passes the list on.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.Order;
import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单列表
 * 
 */
public class GetOrderListBiz extends HttpBiz {

	public GetOrderListBiz(Context context, OnGetOrderListListener listener) {
		super(context);
		mListener = listener;
	}

	public void request(int type, int page, int count) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("type", type);
			// page and count are not sent as top-level keys; they travel inside the JSON produced
			// by Pagination.toJson.
			parameters.put("pagination", new Pagination(page, count).toJson());
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			LogUtil.error(GetOrderListBiz.class, e.getMessage());
		}
		this.doPost("ECMobile/?url=/order/list", parameters);
	}

	private OnGetOrderListListener mListener;

	public interface OnGetOrderListListener {

		public void onResponeOk(List<Order> orders);

		public void onResponeFail(String msg, int status);

	}

	@Override
	public void onResponse(String body, int header) {
		// A null body is ignored, so neither the success nor the failure method reaches the
		// listener in that case.
		if (Helper.isNotNull(mListener) && Helper.isNotNull(body)) {
			// The anonymous TypeToken subclass keeps the generic List<Order> type at runtime. Gson
			// needs that type to build Order elements instead of untyped maps.
			List<Order> orders = parseList(body, new TypeToken<List<Order>>() {
			}.getType());
			mListener.onResponeOk(orders);
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			// Message and status are passed on unchanged; no page state is kept here to roll back.
			mListener.onResponeFail(msg, status);
		}

	}

}
