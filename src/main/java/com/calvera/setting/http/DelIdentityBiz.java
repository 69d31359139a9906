/*
 * Deletes one identity record by record_id and reports through a DelIdentityListener. onResponse
 * ignores the body and calls onAddSuccess; onFailure passes the error text and id to onAddFail.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除身份
 * 
 */
public class DelIdentityBiz extends HttpBiz {

	private DelIdentityListener mListener;

	public DelIdentityBiz(Context context, DelIdentityListener l) {
		super(context);
		this.mListener = l;
	}

	public void request(String record_id) {
		try {

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("record_id", record_id);
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
			// A JSONException while building the body skips the post, so neither callback fires.
			doPost("ECMobile/?url=/user/IDcards/delete", jsonObj);
		} catch (JSONException e) {

		}
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (null != mListener) {
			mListener.onAddSuccess();
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (null != mListener) {
			mListener.onAddFail(error, failId);
		}
	}

	public interface DelIdentityListener {
		void onAddSuccess();

		void onAddFail(String error, int failId);
	}
}
