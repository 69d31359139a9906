/*
 * Posts a mobile number, a purpose type and the current session to user/validate. It reports
 * success or failure to a UserValidateListener without reading the reply. The four int constants
 * name the purposes the type field is meant to carry.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: UserValidateBiz.java 
 * @Package com.calvera.setting.http 
 * @Description: 手机号码验证接口
 */
public class UserValidateBiz extends HttpBiz {

	
	private UserValidateListener mListener;
	
	public static final int REGISTER = 0; //0：注册
	public static final int FORGET_PASSWD = 1;//1为忘记密码
	public static final int NO_PASSWD = 2;  //2：无密码验证方式登入
	public static final int SET_PASSWD = 3; //3：设置密码用
	public UserValidateBiz(Context context , UserValidateListener listener){
		super(context);
		mListener = listener;
	}
	
	/**
	 * Any int is sent unchanged as type; the constants above are the named values.
	 */
	public void requestCollect(String mobile, int type){
		
		JSONObject params = new JSONObject();
		try {
			params.put("mobile", mobile);
			params.put("type", type);
			// getSession().toJson() runs for every type, so App must hold a session object even
			// for REGISTER.
			params.put("session", App.getInstance().getSession().toJson());
			params.put("version_info", new VersionInfoBeanReq().toJson());
		} catch (JSONException e) {
		}
		// doPost runs even when building the body threw, sending whatever keys were set before the
		// failure.
		doPost("ECMobile/?url=/user/validate", params);
	}
	
	public interface UserValidateListener{
		void onResponeOk();
		void onResponeFail(String msg , int responseCode);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if(Helper.isNotNull(mListener)){
			mListener.onResponeOk();
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if(Helper.isNotNull(mListener)){
			mListener.onResponeFail(msg, responseCode);
		}
	}
}
