/*
 * Registers a name and ID card number with the server and hands the parsed reply to an
 * AddIdentityListener. onResponse parses the body into IdentityBeanResp, and onFailure passes the
 * error text and id straight through.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.IdentityBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加身份
 * 
 */
public class AddIdentityBiz extends HttpBiz {

	private AddIdentityListener mListener;

	public AddIdentityBiz(Context context, AddIdentityListener l) {
		super(context);
		this.mListener = l;
	}

	public void request(String name , String ID_card) {
		try {

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("name", name);
			jsonObj.put("ID_card", ID_card);
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
			// doPost sits inside the try, so a JSONException while building the body means no
			// request is sent and the listener hears nothing.
			doPost("ECMobile/?url=/user/IDcards/add", jsonObj);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (null != mListener) {
			IdentityBeanResp identityBeanResp = parse(response, IdentityBeanResp.class);
			// A reply that Helper.isNull reports as null is replaced by an empty IdentityBeanResp,
			// so onAddSuccess receives an object from this path.
			if (Helper.isNull(identityBeanResp)) {
				identityBeanResp = new IdentityBeanResp();
			}
			mListener.onAddSuccess(identityBeanResp);
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (null != mListener) {
			mListener.onAddFail(error, failId);
		}
	}

	public interface AddIdentityListener {
		void onAddSuccess(IdentityBeanResp identityBeanResp);

		void onAddFail(String error, int failId);
	}
}
