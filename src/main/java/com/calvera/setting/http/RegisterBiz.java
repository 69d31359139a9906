/*
 * Registers an account at user/signup with a phone number, a verification code, a Base64-encoded
 * password and one sign field. It reports only success or failure to an OnRegisterListener and
 * does not read the reply body.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.SignField;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.BASE64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: RegisterBiz.java 
 * @Package com.calvera.setting.http 
 * @Description: 用户注册
 */
public class RegisterBiz extends HttpBiz{

	private OnRegisterListener mListener;
	
	public RegisterBiz(Context context, OnRegisterListener l) {
		super(context);
		mListener = l;
	}
	
	public void request(String phone , String code , String password ,
			SignField sign){
		try {
			JSONObject parts = new JSONObject();
			parts.put("mobile_phone", phone);
			parts.put("code", code);
			// password must be non-null; its bytes use the platform default charset before Base64
			// encoding.
			parts.put("password", BASE64.encode(password.getBytes()));
			parts.put("version_info", new VersionInfoBeanReq().toJson());
			JSONArray array = new JSONArray();
			// The single sign field is wrapped in a one-element array under field, the key that
			// LoginBiz fills with several fields.
			array.put(sign.toJson());
			parts.put("field", array);
			// If building the body throws, nothing is posted and neither callback fires.
			doPost("ECMobile/?url=/user/signup", parts);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onResponse(String response,int requestCode) {
		if(mListener != null)mListener.onRegisterSuccess();
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if(mListener != null) mListener.onRegisterFail(msg ,responseCode);
	}
	
	public interface OnRegisterListener{
		void onRegisterSuccess();
		void onRegisterFail(String msg , int responseCode);
	}

}
