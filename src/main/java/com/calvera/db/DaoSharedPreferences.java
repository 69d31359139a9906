/*
 * Keeps login, session, user and first-run settings in the private preferences file named by NAME,
 * reached through one shared instance. getInstance creates that instance on first use from the App
 * context and reuses it afterwards. Every write goes through one shared Editor and is saved with
 * commit, which writes synchronously. Several getters read and clear: they return the stored flag
 * and then store false. Other objects are kept as Base64 text of Java serialization through
 * putObject and getObject, which setPush and getPush use for a String-to-Integer map.
 */
package com.calvera.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.filter.GsonUtil;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.BASE64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * <p>SharedPreferences操作类</p>
 */
public class DaoSharedPreferences {

    public static final String BUSINESS_DATA = "business_data";
    public static final String NAVIGATION_HEAD = "navigation_head";
    public static final String USER_SEARCH_DATA = "user_search_data";
    public static final String USER_SELECT_BEAN = "user_select_bean_two";
    private static DaoSharedPreferences sInstance;
    private SharedPreferences mPreferences;
    /**
     * One editor is reused by every setter; commit is called after each change and its boolean
     * result is ignored.
     */
    private SharedPreferences.Editor mEditor;
    private static final String NAME = "DbConfig";
    private static final String USER_ID = "user_id";
    private static final String LOGIN_NAME = "login_name";
    /**
     * 区分是否是第三方登录
     */
    private static final String ISTHIRDLOGIN = "is_third_login";
    /**
     * 区分是否三方登录一体化
     */
    private static final String IS_THREE_LOGIN = "is_three_login";
    /**
     * Holds the user as JSON text, which getUserInfo parses back through GsonUtil.
     */
    private static final String USER_INFO = "user_info";
    private static final String LOGIN_PWD = "user_pwd";
    private static final String USER_AVATAR = "user_avatar";
    private static final String FORECAST_DATE = "forecast_date";
    private static final String CURRENT_SESSIONID = "sid";
    private static final String PUSH_MESSAGE = "push_message";
    /***是否第一次登陆：首页提示发帖的配置*/
    private static final String IS_FIRST_LOGIN_TWO = "is_first_login_two";
    /*** 是否第一次启动：APP启动页标识配置*/
    private static final String IS_FIRST_APP = "is_first_app";
    private static final String IS_NOVICE_REMINDER = "is_novice_reminder";
    /**
     * 微信绑定手机号绑定手机
     */
    private static final String IS_BIND_PHONE = "is_bind_phone";
    private static final boolean updateSystemFlag = false;
    private static final String UPDATE_SYSTEM = "update_system";
    /**
     * Needs App.getInstance to be ready, since the preferences are taken from the application
     * context.
     */
    private DaoSharedPreferences() {
        mPreferences = App.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static DaoSharedPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new DaoSharedPreferences();
        }
        return sInstance;
    }
    /**清除保存信息*/
    public void getUpdateSystem() {
        // Only the first call acts: it sets UPDATE_SYSTEM and removes the session id, because
        // putString with null removes the key. Later calls find the flag set and do nothing.
        if(!(boolean)mPreferences.getBoolean(UPDATE_SYSTEM, false)){
            mEditor.putBoolean(UPDATE_SYSTEM, true);
            mEditor.putString(CURRENT_SESSIONID, null);
            mEditor.commit();
        }
    }
    /**
     * 设置登录成功后的Session
     */
    public void setCurrentSessionId(String tokenInfo) {
        mEditor.putString(CURRENT_SESSIONID, tokenInfo);
        mEditor.commit();
    }

    public String getCurrentSessionId() {
        // Returns null when no session was saved or after getUpdateSystem cleared it.
        return mPreferences.getString(CURRENT_SESSIONID, null);
    }

    /**
     * 获取当前用户ID
     */
    public String getUserId() {
        return mPreferences.getString(USER_ID, null);
    }

    /**
     * 设置当前用户ID
     */
    public void setUserId(String userId) {
        mEditor.putString(USER_ID, userId);
        mEditor.commit();
    }

    /**
     * 设置是否是第三方登录
     */
    public void setUserIsThirdLogin(boolean isThirdlogin) {
        mEditor.putBoolean(ISTHIRDLOGIN, isThirdlogin);
        mEditor.commit();
    }

    public boolean isUserIsThirdLogin() {
        return mPreferences.getBoolean(ISTHIRDLOGIN, false);
    }

    /**
     * 设置用户填写的通知电话
     * @param phone
     */
    public void setUserNotifyPhone(String phone) {
        mEditor.putString("notice_phone", phone);
        mEditor.commit();
    }

    /**
     * 获取用户填写的通知电话
     * @return
     */
    public String getUserNotifyPhone() {
        // Defaults to an empty string, unlike the other string getters here, which default to
        // null.
        return mPreferences.getString("notice_phone", "");
    }

    /**
     * 获取登录名称
     */
    public String getLoginName() {
        return mPreferences.getString(LOGIN_NAME, null);
    }

    /**
     * 设置登录名称
     */
    public void setLoginName(String loginName) {
        mEditor.putString(LOGIN_NAME, loginName);
        mEditor.commit();
    }

    /**
     * 判断是否三方登录一体化
     */
    public boolean isThreeLogin() {
        // Defaults to true when the flag was never set.
        return mPreferences.getBoolean(IS_THREE_LOGIN, true);
    }

    /**
     * 设置三方登录一体化判断
     */
    public void setIsThreeLogin(boolean isThreeLogin) {
        mEditor.putBoolean(IS_THREE_LOGIN, isThreeLogin);
        mEditor.commit();
    }

    /**
     * 获取用户信息
     */
    public User getUserInfo() {
        String userString = mPreferences.getString(USER_INFO, null);
        User user = null;
        if (userString != null) {
            // The third-login flag and the notify phone are then taken from their own keys,
            // overriding whatever the JSON held for those fields.
            user = GsonUtil.parse(userString,User.class);
            if (user != null) {
                user.isThirdLogined = isUserIsThirdLogin();
                user.notice_phone = getUserNotifyPhone();
            }
        }
        return user;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(String userInfo) {
        mEditor.putString(USER_INFO, userInfo);
        mEditor.commit();
    }

    /**
     * 获取登录密码
     */
    public String getLoginPwd() {
        // Stored as Base64 of the password bytes. An absent key gives null, and an empty stored
        // value is returned as it is.
        String userPwd = mPreferences.getString(LOGIN_PWD, null);
        if (!TextUtils.isEmpty(userPwd)) {
            userPwd = new String(BASE64.decode(userPwd));
        }
        return userPwd;
    }

    /**
     * 设置登录密码
     */
    public void setLoginPwd(String pwd) {
        // A null or empty password is stored as an empty string, so getLoginPwd then returns an
        // empty string rather than null.
        mEditor.putString(LOGIN_PWD, TextUtils.isEmpty(pwd) ? "" : new String(BASE64.encode(pwd.getBytes())));
        mEditor.commit();
    }

    /**
     * 获取用户头像
     */
    public String getUserAvatar() {
        return mPreferences.getString(USER_AVATAR, null);
    }

    /**
     * 设置用户头像
     */
    public void setUserAvatar(String avartarUrl) {
        mEditor.putString(USER_AVATAR, avartarUrl);
        mEditor.commit();
    }

    /**
     * 获取是否是第一次登陆的标识
     */
    public boolean getIsFirstLogin() {
        // Read and clear: the first call returns true and stores false, so every later call
        // returns false.
        boolean flag = mPreferences.getBoolean(IS_FIRST_LOGIN_TWO, true);
        mEditor.putBoolean(IS_FIRST_LOGIN_TWO, false);
        mEditor.commit();
        return flag;
    }
    /**
     * 获取是否是第一次点击新手提示。
     */
    public boolean setIsNoviceReminder() {
        // Same read-and-clear pattern as getIsFirstLogin: true on the first call, false
        // afterwards.
        boolean flag = mPreferences.getBoolean(IS_NOVICE_REMINDER, true);
        mEditor.putBoolean(IS_NOVICE_REMINDER, false);
        mEditor.commit();
        return flag;
    }
    /**
     * 获取是否是第一次启动app的标识
     */
    public boolean isFirstApp() {
        // Same read-and-clear pattern: only the first call returns true until the preferences are
        // cleared.
        boolean flag = mPreferences.getBoolean(IS_FIRST_APP, true);
        mEditor.putBoolean(IS_FIRST_APP, false);
        mEditor.commit();
        return flag;
    }


    /**
     * 获取预报日期
     */
    public String getForecastDate() {
        return mPreferences.getString(FORECAST_DATE, null);
    }

    /**
     * 赋值预报日期
     */
    public void setForecastDate(String forecastDate) {
        mEditor.putString(FORECAST_DATE, forecastDate);
        mEditor.commit();
    }

    public Map<String, Integer> getPush(){
        // Unchecked cast of whatever getObject restores; the result is null when nothing is stored
        // or the stored value cannot be read.
        Map<String, Integer> pushd = (Map<String, Integer>) getObject(PUSH_MESSAGE);
        return pushd;
    }
    public void setPush(Map<String, Integer> push){
        putObject(PUSH_MESSAGE, push);
    }

    /**
     * 返回一个对象
     * @param key
     * @return
     */
    public Object getObject(String key){
        // Reverses putObject: decodes the stored Base64 text and deserializes it. A missing key
        // gives null, and any read error is swallowed, which also gives null.
        String passwordinbase64 = mPreferences.getString(key, null);
        byte[] base64Bytes = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        Object object = null;
        if (Helper.isNotNull(passwordinbase64)) {
            base64Bytes = Base64.decode(passwordinbase64, Base64.DEFAULT);
            bais = new ByteArrayInputStream(base64Bytes);
            try {
                ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (Exception e) {
            }
        }
        return object;
    }

    /**
     * 保存一个对象
     * @param key
     * @param object
     */
    public void putObject(String key,Object object){
        // The object is written with Java serialization, so it and everything it references must
        // implement Serializable. The bytes are stored as Base64 text under the key.
        ByteArrayOutputStream toByte = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(toByte);
            oos.writeObject(object);
        } catch (Exception e) {
        }
        String PasswordMapBase64 = new String(Base64.encode(toByte.toByteArray(), Base64.DEFAULT));
        mEditor.putString(key, PasswordMapBase64);
        mEditor.commit();
    }

    /**
     * 记录绑定手机号状态
     * @param isbind
     */
    public void setBindPhone(String isbind) {
        // Kept as a string rather than a boolean; getBindPhone returns null until it is set.
        mEditor.putString(IS_BIND_PHONE, isbind);
        mEditor.commit();
    }

    /**
     * 检测绑定手机号状态
     * @return
     */
    public String getBindPhone() {
        return mPreferences.getString(IS_BIND_PHONE, null);
    }

}
