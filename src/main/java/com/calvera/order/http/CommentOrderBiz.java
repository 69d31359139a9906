/*
 * Posts the review of an order: the per-item comments in cmt, a service score and a logistics
 * score, along with the current session and version info. The listener gets no data on success,
 * while failures pass the message and status through.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论
 * 
 */
public class CommentOrderBiz extends HttpBiz {

	public CommentOrderBiz(Context context, OnCommentOrderListener listener) {
		super(context);
		mListener = listener;
	}

	public void request(String order_id, JSONArray cmt, float service_rank,
			float logistics_rank) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("order_id", order_id);
			parameters.put("cmt", cmt);
			// The float scores widen to double in put. A NaN or infinite score throws
			// JSONException, which skips this key and every key after it, but the post below still
			// goes out.
			parameters.put("service_rank", service_rank);
			parameters.put("logistics_rank", logistics_rank);
			// The session is read from the App singleton when request runs, not when the object is
			// constructed.
			parameters.put("session", App.getInstance().getSession().toJson());
			parameters.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {

		}

		this.doPost("ECMobile/?url=/comments/add", parameters);
	}

	private OnCommentOrderListener mListener;

	public interface OnCommentOrderListener {
		public void onResponeOk();

		public void onResponeFail(String msg, int status);
	}

	@Override
	public void onResponse(String body, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeOk();
		}

	}

	@Override
	public void onFailure(String msg, int status, int header) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(msg, status);
		}

	}

}
