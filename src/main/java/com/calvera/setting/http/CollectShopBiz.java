/*
 * Follows or unfollows shops for the current session and tells an OnCollectShopListener which of
 * the two succeeded. Each request method first records its kind in result and then posts;
 * onResponse reads result back instead of the reply body, and onFailure forwards the error.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注商店
 * 
 */
public class CollectShopBiz extends HttpBiz {
	private OnCollectShopListener mListener;

	public CollectShopBiz(Context context, OnCollectShopListener l) {
		super(context);
		this.mListener = l;
	}

	// 0: 关注, 1: 取消关注
	private int result = 0;

	public void requestCollect(String seller_id) {
		result = 0;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("session", App.getInstance().getSession().toJson());
			jsonObj.put("seller_id", seller_id);
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		// doPost is outside the try, so it runs even when building the body throws.
		doPost("ECMobile/?url=/user/collectShop/create", jsonObj);
	}

	public void requestCancelCollect(String[] seller_ids) {
		result = 1;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("session", App.getInstance().getSession().toJson());
			JSONArray jsonarray = new JSONArray();
			for (int i = 0; i < seller_ids.length; i++) {
				// Each id goes to the same index, e.g. {"7","9"} becomes the seller_id array
				// ["7","9"]; an empty array sends an empty list.
				jsonarray.put(i, seller_ids[i]);
			}
			jsonObj.put("seller_id", jsonarray);
		} catch (JSONException e) {
		}
		doPost("ECMobile/?url=/user/collectShop/delete", jsonObj);
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeOk(result);
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (Helper.isNotNull(mListener)) {
			mListener.onResponeFail(error, failId);
		}

	}

	public interface OnCollectShopListener {
		void onResponeOk(int result);

		void onResponeFail(String error, int failId);
	}
}
