/*
 * Logs a user in at user/login, either with mobile and password or with a third-party openId. It
 * then stores the session, the user and the credentials in App and DaoSharedPreferences and tells
 * an OnLoginListener. request records the name and password in two SparseArrays under a request
 * code taken from the name's hashCode, so saveUser can recover the credentials for a given reply.
 * Both arrays are cleared after a success or a failure. is_third is an instance field set by each
 * request and read back when the response arrives.
 */
package com.calvera.setting.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calvera.app.App;
import com.calvera.bean.Session;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.BASE64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: LoginBiz.java 
 * @Package com.calvera.setting.http 
 * @Description: 用户登陆
 */
public class LoginBiz extends HttpBiz{
	
	private OnLoginListener mOnLoginListener;
	/**
	 * 0 for a password login, 1 for a third-party login; overwritten by each request.
	 */
	private int is_third = 0;
	// credentials of pending requests, keyed by request code
	private SparseArray<String> pwdRequestCode = new SparseArray<String>();
	private SparseArray<String> mobileRequestCode = new SparseArray<String>();

	public LoginBiz(Context context, OnLoginListener mOnLoginListener){
		super(context);
		this.mOnLoginListener = mOnLoginListener;
	}
	
	public void requestNormal(String mobile , String password ,
			ArrayList<SignField> signs){
		request(mobile, password, 0,signs);
	}
	
	public void requestThird(String openId, 
			ArrayList<SignField> signs){
		// Third-party logins pass an empty password, so request omits the password key and stores
		// "" as the password.
		request(openId, "", 1,signs);
	}
	
	/**
	 * <p>Title:login</p>  
	 * <p>Description:登录</p>
	 * @param mobile
	 * @param password
	 */
	private void request(String mobile , String password, int is_third ,
			ArrayList<SignField> signs){
		this.is_third = is_third;
		JSONObject parts = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for(SignField sign : signs){
				array.put(sign.toJson());
			}
			parts.put("name", mobile);
			// The password is sent Base64-encoded and only when it is non-empty.
			if(Helper.isNotEmpty(password))
				parts.put("password", BASE64.encode(password.getBytes()));
			parts.put("version_info",new VersionInfoBeanReq().toJson());
			parts.put("field",array);
			// The name's hashCode becomes the key, so a second request with the same name
			// overwrites the stored credentials of the first; for example "a" gives 97.
			int requestCode = mobile.hashCode();
			addRequestCode(requestCode);
			mobileRequestCode.append(requestCode,mobile);
			pwdRequestCode.append(requestCode,password);
		} catch (JSONException e) {
		}
		
		doPost("ECMobile/?url=/user/login", parts);
	}
	
	public interface OnLoginListener{
		void onLoginOk(User user , int is_three_sign);
		void onLoginFail(String msg, int responseCode);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// The reply must contain both session and user objects, because opt yields null for a
			// missing key and toString then throws.
			Session session = parse(jsonObject.opt("session").toString(),Session.class );
			User user = parse(jsonObject.opt("user").toString(), User.class);
			// An is_third of 1 maps to true, and any other value maps to false.
			boolean thirdLogin = 1 == is_third ? true : false;
			if(Helper.isNotNull(user)) user.isThirdLogined = thirdLogin;
			DaoSharedPreferences.getInstance().setIsThreeLogin(thirdLogin);
			DaoSharedPreferences.getInstance().setUserInfo(jsonObject.optString("user"));
			if(Helper.isNotNull(user) && !TextUtils.isEmpty(user.notice_phone))
				DaoSharedPreferences.getInstance().setUserNotifyPhone(user.notice_phone);
			// saveUser reads the stored credentials, so it must run before the two arrays are
			// cleared below.
			saveUser(session, user,requestCode);
			DaoSharedPreferences.getInstance().setUserIsThirdLogin(thirdLogin);
			App.getInstance().setUser(user);
			// The listener receives the int is_third rather than the boolean.
			if(mOnLoginListener != null)mOnLoginListener.onLoginOk(user , is_third);
			pwdRequestCode.remove(requestCode);
			mobileRequestCode.remove(requestCode);
		} catch (JSONException e) {
		}
		
	}
	
	/**
	 * 保存缓存信息
	 * @param session
	 * @param user
	 */
	private void saveUser(Session session, User user,int requestCode){
		App.getInstance().setUser(user);
		App.getInstance().setSession(session);
		DaoSharedPreferences.getInstance().setUserId(session.uid);
		DaoSharedPreferences.getInstance().setCurrentSessionId(session.sid);
		// This stores the plain password kept by request, not the Base64 form that was sent.
		DaoSharedPreferences.getInstance().setLoginPwd(pwdRequestCode.get(requestCode));
		DaoSharedPreferences.getInstance().setLoginName(mobileRequestCode.get(requestCode));
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		// The credentials are cleared only when a listener is set.
		if(mOnLoginListener != null){
			pwdRequestCode.remove(requestCode);
			mobileRequestCode.remove(requestCode);
			mOnLoginListener.onLoginFail(msg ,responseCode);
		}
	}
}
