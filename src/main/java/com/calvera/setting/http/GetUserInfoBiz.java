/*
 * Fetches user info from user/info, either for the signed-in user with request() or for another
 * user with request(String), and hands the parsed User to an OnGetUserInfoListener. The flag field
 * is set by whichever request form was called last, and onResponse reads it. Only a no-argument
 * request makes onResponse cache the raw reply in DaoSharedPreferences and set the user on App.
 * Since one flag serves both forms, use one form at a time per instance.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: GetUserInfoBiz.java 
 * @Package com.calvera.setting.http 
 * @Description: 获取用户信息
 */
public class GetUserInfoBiz extends HttpBiz{

	private OnGetUserInfoListener mListener;
    // true when querying the current user, whose info is then cached
    private boolean flag;
	
	public GetUserInfoBiz(Context context, OnGetUserInfoListener listener) {
        super(context);
        mListener = listener;
    }
	
	public void request(){
		// Marks the coming reply as the current user's, so onResponse caches it.
		flag = true;
		JSONObject parts = new JSONObject();
		try {
			VersionInfoBeanReq beanReq = new VersionInfoBeanReq();
			parts.put("version_info", beanReq.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("ECMobile/?url=/user/info", parts);
	}

    public void request(String uid){
        // false keeps another user's info out of the cache and out of App.
        flag = false;
        JSONObject parts = new JSONObject();
        try {
            // query_uid selects whose info the server returns.
            parts.put("query_uid", uid);
            VersionInfoBeanReq beanReq = new VersionInfoBeanReq();
            parts.put("version_info", beanReq.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("ECMobile/?url=/user/info", parts);
    }

    public interface OnGetUserInfoListener{
        void onResponeOk(User user);

        void onResponeFail(String msg, int code);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Without a listener the reply is dropped entirely, including the caching step.
        if(Helper.isNotNull(mListener)){
        	User tmp = parse(response, User.class);
        	// A null parse result skips caching but is still passed to onResponeOk, so listeners
        	// must handle a null User.
        	if(Helper.isNotNull(tmp) && flag) {
        		DaoSharedPreferences.getInstance().setUserInfo(response);
        		App.getInstance().setUser(tmp) ;
        	}
            mListener.onResponeOk(tmp);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if(Helper.isNotNull(mListener)){
            mListener.onResponeFail(msg , responseCode);
        }
    }
}
