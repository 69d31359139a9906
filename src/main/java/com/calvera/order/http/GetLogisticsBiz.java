/*
 * Fetches shipping tracking for one order. request posts order_id with the version info, and
 * onResponse maps the whole body onto a Logistics bean for the listener. Transport failures pass
 * the message and status through unchanged.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.Logistics;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取物流信息
 * 
 */
public class GetLogisticsBiz extends HttpBiz {

	public GetLogisticsBiz(Context context, OnGetLogisticsListener listener) {
		super(context);
		this.mListener = listener;
	}

	public void request(String order_id) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("order_id", order_id);
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
			LogUtil.error(GetLogisticsBiz.class, e.getMessage());
		}

		this.doPost("ECMobile/?url=/order/express", parameters);
	}

	private OnGetLogisticsListener mListener;

	public interface OnGetLogisticsListener {

		public void onResponeOk(Logistics logistics);

		public void onResponeFail(String msg, int status);

	}

	/**
	 * The second parameter is named status here but fills the same slot the other classes call
	 * header; it is not used.
	 */
	@Override
	public void onResponse(String body, int status) {
		if (Helper.isNotNull(mListener)) {

			// The whole body, not a nested key, is mapped onto Logistics. The result goes to
			// onResponeOk without a null check.
			Logistics logistics = parse(body, Logistics.class);

			mListener.onResponeOk(logistics);
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, status);
		}

	}

}
