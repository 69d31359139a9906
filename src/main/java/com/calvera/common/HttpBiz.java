/*
 * Base for request classes that talk to the app server. Subclasses call doGet, doPost or doUpload
 * with a relative path, which is joined to AppConfig.IP_PORT and sent through one lazily built
 * HttpManager per instance. That manager's parseResponse unwraps the server envelope: on success
 * it replaces response.data with the inner data text, and otherwise it sets response.error. On
 * error code 100 it also clears the stored login and opens LoginActivity. Results reach the
 * abstract onResponse and onFailure through httpListener, and isNeedSession and isNeedLogin must
 * be set before the request they should affect.
 */
package com.calvera.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvera.app.App;
import com.calvera.app.AppConfig;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.calvera.setting.ui.LoginActivity;
import com.cydavio.library.http.HttpManager;
import com.cydavio.library.http.OnHttpListener;
import com.cydavio.library.http.Response;
import com.cydavio.library.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpBiz {

    public static final String TAG = "HttpBiz";

    /**
     * Created on first use by getHttpManager and reused by every later request of this instance,
     * so each doPost adds its headers to the same manager.
     */
    private HttpManager mHttpManager;

    /**
     * Used to launch LoginActivity when a response carries error code 100 and isNeedLogin is still
     * true.
     */
    public Context mContext;

    private static final int SUCCESS = 1;

    public HttpBiz(Context context) {
        this.mContext = context;
    }

    /********************************************
     * 设置资源path是否使用session, Ture(默认)
     *******************************************/
    private boolean isNeedSession = true;
    /****************************************
     * 为false时，错误码100(未登录)不跳转到登录页
     ****************************************/
    private boolean isNeedLogin = true;

    /**
     * One-way switch: afterwards, error code 100 still sets response.error but leaves the session
     * and screen alone, since no shown method sets isNeedLogin back to true.
     */
    public void setNotneedLogin() {
        isNeedLogin = false;
    }

    /***************************************
     * 是否需要携带Session的请求
     ***************************************/
    public boolean isNeedSession() {
        return isNeedSession;
    }

    public void setIsNeedSession(boolean hasSession) {
        this.isNeedSession = hasSession;
    }

    /**
     * Forwards HttpManager callbacks to the subclass; on success the responseCode is dropped, and
     * on failure it is passed along.
     */
    private OnHttpListener httpListener = new OnHttpListener() {

        @Override
        public void onResponse(String result, int responseCode, int requestID) {
            HttpBiz.this.onResponse(result, requestID);
        }

        @Override
        public void onFailure(String error, int responseCode, int requestID) {
            HttpBiz.this.onFailure(error, responseCode, requestID);
        }
    };

    /**
     * GET requests carry no session and no extra headers; urlVariables go to HttpManager
     * unchanged.
     */
    protected final void doGet(String rawPath, Object... urlVariables) {
        getHttpManager().doGet(getRawPathUrl(rawPath), urlVariables);
    }

    /**
     * Sends the whole body as a single form field named json. Example: {"page":1} with no usable
     * session yields the one pair json={"page":1}, URL-encoded as the Content-Type header
     * declares.
     */
    protected final void doPost(String rawPath, JSONObject jsonObj) {

        if (Helper.isNull(jsonObj)) {
            jsonObj = new JSONObject();
        }
        /** 判断是否拥有session，如果有，把session以json格式加入到请求参数 */
        if (isNeedSession() && Helper.isNotNull(App.getInstance().getSession()) && !TextUtils.isEmpty(App.getInstance().getSession().sid)) {
            try {
                jsonObj.put("session", App.getInstance().getSession().toJson());
            } catch (JSONException e) {
            }
        }
        List<NameValuePair> jsonParams = new ArrayList<NameValuePair>();
        jsonParams.add(new BasicNameValuePair("json", jsonObj.toString()));

        getHttpManager().addHeader("Accept", "application/json");
        getHttpManager().addHeader("Content-Type", "application/x-www-form-urlencoded");
        getHttpManager().doPost(getRawPathUrl(rawPath), jsonParams);
    }

    /**
     * Plain concatenation: the relative paths start without a slash, so any separator has to come
     * from IP_PORT.
     */
    private String getRawPathUrl(String rawPath) {

        return AppConfig.IP_PORT + rawPath;
    }

    private HttpManager getHttpManager() {

        if (Helper.isNull(mHttpManager)) {

            mHttpManager = new HttpManager(httpListener) {
                @Override
                public Response parseResponse(Response response) throws JSONException {
                    // response.data must be JSON object text; anything else throws JSONException
                    // out of parseResponse, as does a missing or null status.
                    JSONObject jsonObject = new JSONObject(response.data);
                    if (jsonObject.isNull("status")) {
                        throw new JSONException("error to parse!");
                    } else {
                        int status = jsonObject.getJSONObject("status").getInt("succeed");
                        if (SUCCESS == status) {
                            response.responseCode = 200;
                            // getString returns an object as its JSON text, so
                            // {"status":{"succeed":1},"data":{"id":3}} leaves response.data as
                            // {"id":3}; a missing data field throws.
                            String result = jsonObject.getString("data");
                            LogUtil.error(HttpBiz.class, result);
                            response.isResponseOk = true;
                            response.data = result;
                        } else {
                            if (!jsonObject.getJSONObject("status").isNull("error_code")) {
                                int statusCode = jsonObject.getJSONObject("status").getInt("error_code");
                                if (100 == statusCode) {
                                    // 未登录(登录失效退出)
                                    if (isNeedLogin) {
                                        // Clears the in-memory session, the user cache and the
                                        // saved session id before LoginActivity starts, then runs
                                        // the finish hook.
                                        App.getInstance().setSession(null);
                                        App.getInstance().clearUserCache();
                                        DaoSharedPreferences.getInstance().setCurrentSessionId("");
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LoginActivity.class);
                                        intent.putExtra("extra:come_from", 4);
                                        mContext.startActivity(intent);
                                        finish();
                                    }
                                }
                                // error_desc is read for every error code, including 100, and
                                // throws if absent; with no error_code the error is an empty
                                // string. responseCode and isResponseOk stay as HttpManager set
                                // them.
                                response.error = jsonObject.getJSONObject("status").getString("error_desc");
                            } else {
                                response.error = "";
                            }

                        }
                    }
                    return response;
                }
            };
        }
        return mHttpManager;
    }

    /**
     * Each path becomes its own part named file; uploads add no session and no headers, and an
     * empty list sends an empty multipart body.
     */
    protected final void doUpload(String rawPath, List<String> filePath) {
        MultipartEntity mult = new MultipartEntity();
        for (String string : filePath) {
            mult.addPart("file", new FileBody(new File(string)));
        }
        getHttpManager().doUpload(AppConfig.IP_PORT + rawPath, mult);

    }

    public abstract void onResponse(String result, int requestID);

    public abstract void onFailure(String error, int responseCode, int requestID);

    /**
     * getHttpManager is called first only to create mHttpManager, which would otherwise still be
     * null here.
     */
    public void addRequestCode(int responseCode) {
        getHttpManager();
        mHttpManager.addRequestCode(responseCode);
    }

    protected static <T> T parse(String jsonString, Class<T> cls) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonString, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.error(cls, e.getMessage());
        }
        return t;
    }

    /**
     * The empty list survives only a syntax error; Gson returns null for null or empty input, and
     * that null replaces the list.
     */
    protected static <T> List<T> parseList(String jsonString, Type type) {
        List<T> list = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            list = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
        }
        return list;
    }

    /**
     * No-op hook called right after the login redirect on error 100; subclasses may override it.
     */
    protected void finish() {
    }

    protected static String toJson(Object object) {

        Gson gson = new Gson();

        String json = gson.toJson(object);

        return json;
    }
}
