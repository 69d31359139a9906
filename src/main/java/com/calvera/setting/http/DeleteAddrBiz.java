/*
 * Deletes one delivery address by address_id and reports back through an OnDeleteAddrListener.
 * request posts the id with version info; onResponse signals success without reading the body, and
 * onFailure forwards the error text and id.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除收货人信息
 * 
 */
public class DeleteAddrBiz extends HttpBiz {

	private OnDeleteAddrListener mListener;

	public DeleteAddrBiz(Context context, OnDeleteAddrListener l) {
		super(context);
		this.mListener = l;
	}

	public void request(String address_id) {
		try {

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("address_id", address_id);
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());

			// On JSONException no post is made; the message is logged and the listener is not
			// called.
			doPost("ECMobile/?url=/address/delete", jsonObj);
		} catch (JSONException e) {
			LogUtil.error(DeleteAddrBiz.class, e.getMessage());
		}
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (null != mListener) {
			mListener.onDeleteSuccess();
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (null != mListener) {
			mListener.onDeleteFail(error, failId);
		}
	}

	public interface OnDeleteAddrListener {
		void onDeleteSuccess();

		void onDeleteFail(String error, int failId);
	}
}
