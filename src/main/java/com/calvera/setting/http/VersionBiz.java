/*
 * Asks Education/appVersion about the app version for platform "0" and passes the parsed Version
 * to an OnHttpVersionListListener. On failure only the message is forwarded.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.Version;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: VersionBiz.java 
 * @Package com.calvera.setting.http 
 * @Description: 版本请求接口
 */
public class VersionBiz extends HttpBiz{

	private OnHttpVersionListListener mOnHttpListener;
	
	public VersionBiz(Context context , OnHttpVersionListListener l) {
		super(context);
		this.mOnHttpListener = l;
	}
	
	public void request(){
		JSONObject parts = new JSONObject();
		try {
			// platform is always sent as the string "0".
			parts.put("platform", "0");
		} catch (JSONException e) {
			LogUtil.error(VersionBiz.class, e.getMessage());
		}
		doPost("Education/?url=/appVersion", parts);
	}
	
	public interface OnHttpVersionListListener{
		
		void onResponse(Version version);
		void onFailure(String msg);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if(mOnHttpListener != null){
			// No null check is made here, unlike GetUserInfoBiz; the listener receives parse's
			// result as is.
			Version version = parse(response, Version.class);
			mOnHttpListener.onResponse(version);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if(mOnHttpListener != null){
			// The response code is dropped, and only the message reaches the listener.
			mOnHttpListener.onFailure(msg);
		}
	}

}
