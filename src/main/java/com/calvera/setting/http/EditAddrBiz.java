/*
 * Sends an edited delivery address to the server and reports through an OnEditAddrListener. The
 * body is the Address's own JSON plus version info, posted to the update endpoint; success ignores
 * the reply body, and failure forwards the error text and id.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.Address;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货人地址
 * 
 */
public class EditAddrBiz extends HttpBiz {

	private OnEditAddrListener mListener;

	public EditAddrBiz(Context context, OnEditAddrListener l) {
		super(context);
		this.mListener = l;
	}

	public void request(Address address) {
		try {

			JSONObject jsonObj = new JSONObject();
			// No separate id is added here; whatever address.toJson produces is the whole address
			// part of the body. A JSONException logs and skips the post.
			jsonObj.put("address", address.toJson());
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());

			doPost("ECMobile/?url=/address/update", jsonObj);
		} catch (JSONException e) {
			LogUtil.error(EditAddrBiz.class, e.getMessage());
		}
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (Helper.isNotNull(mListener)) {
			mListener.onEditSuccess();
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (Helper.isNotNull(mListener)) {
			mListener.onEditFail(error, failId);
		}
	}

	public interface OnEditAddrListener {
		void onEditSuccess();

		void onEditFail(String error, int failId);
	}
}
