/*
 * Sets a password for the logged-in user at user/setPassword. It sends the current App session
 * together with the Base64-encoded password, and tells an OnSetPwdListener of success or failure
 * without reading the reply.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.BASE64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: SetPasswordBiz.java 
 * @Package com.calvera.setting.http 
 * @Description: 设置密码
 */
public class SetPasswordBiz extends HttpBiz{

	private OnSetPwdListener mListener;
	
	public SetPasswordBiz(Context context, OnSetPwdListener listener) {
		super(context);
		mListener = listener;
	}
	
	public void request(String password){
		try {
			JSONObject parts = new JSONObject();
			// App must hold a session; it is serialized into the body when request is called.
			parts.put("session", App.getInstance().getSession().toJson());
			// password must be non-null; it is Base64-encoded before sending, as in RegisterBiz
			// and LoginBiz.
			parts.put("password", BASE64.encode(password.getBytes()));
			parts.put("version_info", new VersionInfoBeanReq().toJson());
			doPost("ECMobile/?url=/user/setPassword", parts);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if(mListener != null) mListener.onSuccess();
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if(mListener != null) mListener.onFail(msg ,responseCode);
	}
	
	public interface OnSetPwdListener{
		void onSuccess();
		void onFail(String msg,int responseCode);
	}
}
