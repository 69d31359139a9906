/*
 * Logs a user in by mobile number and verification code at user/rapidLogin, with no password. It
 * stores the session and user much as LoginBiz does and then tells a NoPassListener. The number
 * given to request is kept in a field so that saveUser can persist it when the reply arrives. That
 * means the number from the most recent request is the one saved.
 */
package com.calvera.setting.http;

import android.content.Context;
import android.text.TextUtils;

import com.calvera.app.App;
import com.calvera.bean.Session;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: NoPassBiz.java 
 * @Package com.calvera.setting.http 
 * @Description: 用户无密码验证
 */
public class NoPassBiz extends HttpBiz {
    private String mobile;
    private NoPassListener mListener;

    public NoPassBiz(Context context, NoPassListener l) {
        super(context);
        // Switched off in the constructor, so the setting holds for every request of this
        // instance.
        setIsNeedSession(false);
        mListener = l;
    }

    public void request(String mobile_phone, String code, ArrayList<SignField> mSignFields) {
        try {
            // Stored before posting so saveUser can read it when the reply arrives.
            mobile = mobile_phone;
            JSONObject parts = new JSONObject();
            parts.put("mobile_phone", mobile_phone);
            parts.put("code", code);
            parts.put("version_info", new VersionInfoBeanReq().toJson());

            JSONArray array = new JSONArray();
            for(SignField sign : mSignFields){
                array.put(sign.toJson());
            }
            parts.put("field", array);
            // doPost sits inside the try, so a JSONException while building the body means nothing
            // is sent and the listener hears nothing.
            doPost("ECMobile/?url=/user/rapidLogin", parts);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The reply must carry session and user objects, because opt yields null for a missing
            // key and toString then throws.
            Session session = parse(jsonObject.opt("session").toString(),Session.class );
            User user = parse(jsonObject.opt("user").toString(), User.class);
            // This login is always marked as not third-party, both on the user and in the stored
            // flags.
            if(Helper.isNotNull(user)) user.isThirdLogined = false;
            DaoSharedPreferences.getInstance().setIsThreeLogin(false);
            DaoSharedPreferences.getInstance().setUserInfo(jsonObject.optString("user"));
            if(Helper.isNotNull(user) && !TextUtils.isEmpty(user.notice_phone))
                DaoSharedPreferences.getInstance().setUserNotifyPhone(user.notice_phone);
            saveUser(session, user,requestCode);
            DaoSharedPreferences.getInstance().setUserIsThirdLogin(false);
            App.getInstance().setUser(user);
            // The listener is told only that login succeeded; the user and session are reachable
            // through App.
            if(null!=mListener)
                mListener.onRegisterSuccess();
        } catch (JSONException e) {
        }
    }

    /**
     * Unlike LoginBiz.saveUser, no login name is stored here.
     */
    private void saveUser(Session session, User user,int requestCode){
        App.getInstance().setUser(user);
        App.getInstance().setSession(session);
        DaoSharedPreferences.getInstance().setUserId(session.uid);
        DaoSharedPreferences.getInstance().setCurrentSessionId(session.sid);
        // The mobile number, not a password, is written through setLoginPwd.
        DaoSharedPreferences.getInstance().setLoginPwd(mobile);
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if(null!=mListener)
            mListener.onRegisterFail(msg,responseCode);
    }
    public interface NoPassListener {
        void onRegisterSuccess();

        void onRegisterFail(String msg, int responseCode);
    }

}
