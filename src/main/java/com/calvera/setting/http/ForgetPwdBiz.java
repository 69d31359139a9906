/*
 * Resets a password using a mobile number and verification code, reporting through an
 * OnForgetPwdListener. request posts the three values with version info; onResponse calls
 * onSuccess without reading the body, and onFailure forwards the error.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.BASE64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdBiz extends HttpBiz {

	private OnForgetPwdListener mListener;

	public ForgetPwdBiz(Context context, OnForgetPwdListener l) {
		super(context);
		this.mListener = l;
	}

	public void request(String mobile_phone,String code,String password) {
		try {

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("mobile_phone", mobile_phone);
			jsonObj.put("code", code);
			// The password is not sent as typed: its bytes in the platform default charset go
			// through BASE64.encode first. password must be non-null or getBytes throws.
			jsonObj.put("password", BASE64.encode(password.getBytes()));
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
			doPost("ECMobile/?url=/user/forgetPassword", jsonObj);
		} catch (JSONException e) {

		}
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (null != mListener) {
			mListener.onSuccess();
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (null != mListener) {
			mListener.onFail(error, failId);
		}
	}

	public interface OnForgetPwdListener {
		void onSuccess();

		void onFail(String error, int failId);
	}
}
