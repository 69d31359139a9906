/*
 * Sends a new delivery address to the server and reports the outcome through an OnAddAddrListener.
 * request builds the body from Address.toJson plus version info and posts it; HttpBiz then calls
 * back onResponse or onFailure, which pass the result on to the listener when one was given.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.Address;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货人地址
 * 
 */
public class AddAddrBiz extends HttpBiz {

	private OnAddAddrListener mListener;

	public AddAddrBiz(Context context, OnAddAddrListener l) {
		super(context);
		this.mListener = l;
	}

	public void request(Address address) {
		try {

			JSONObject jsonObj = new JSONObject();
			// If toJson or put throws JSONException, doPost is skipped, the message is logged and
			// neither listener method fires.
			jsonObj.put("address", address.toJson());
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());

			doPost("ECMobile/?url=/address/add", jsonObj);
		} catch (JSONException e) {
			LogUtil.error(AddAddrBiz.class, e.getMessage());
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

	public interface OnAddAddrListener {
		void onAddSuccess();

		void onAddFail(String error, int failId);
	}
}
