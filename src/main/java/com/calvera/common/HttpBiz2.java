/*
 * Same request plumbing as HttpBiz, without the response envelope handling. Paths are joined to
 * AppConfig.IP_PORT, and POST bodies go out as one json form field with the session added when
 * present. One lazily built HttpManager per instance carries every request. Its parseResponse
 * marks each reply as OK with code 200 and leaves response.data as the raw server text, so
 * subclasses parse the whole body themselves; no login redirect or Context is involved.
 */
package com.calvera.common;

import android.text.TextUtils;

import com.calvera.app.App;
import com.calvera.app.AppConfig;
import com.cydavio.library.http.HttpManager;
import com.cydavio.library.http.OnHttpListener;
import com.cydavio.library.http.Response;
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

public abstract class HttpBiz2 {

	public static final String TAG = "HttpBiz";

	private HttpManager mHttpManager;

	/********************************************
	 * 设置资源path是否使用session, Ture(默认)
	 *******************************************/
	private boolean isNeedSession = true;

	/***************************************
	 * 是否需要携带Session的请求
	 ***************************************/
	public boolean isNeedSession() {
		return isNeedSession;
	}

	public void setIsNeedSession(boolean hasSession) {
		this.isNeedSession = hasSession;
	}

	private OnHttpListener httpListener = new OnHttpListener() {

		@Override
		public void onResponse(String result, int responseCode, int requestID) {
			HttpBiz2.this.onResponse(result, requestID);
		}

		@Override
		public void onFailure(String error, int responseCode, int requestID) {
			HttpBiz2.this.onFailure(error, responseCode, requestID);
		}

	};

	protected final void doGet(String rawPath, Object... urlVariables) {
		getHttpManager().doGet(getRawPathUrl(rawPath), urlVariables);
	}

	/**
	 * Body layout matches HttpBiz.doPost: {"page":1} becomes the single pair json={"page":1}, plus
	 * a session key when isNeedSession is on and the session has a non-empty sid.
	 */
	protected final void doPost(String rawPath, JSONObject jsonObj) {

		if (jsonObj == null) {
			jsonObj = new JSONObject();
		}
		/** 判断是否拥有session，如果有，把session以json格式加入到请求参数 */
		if (isNeedSession() && App.getInstance().getSession() != null && !TextUtils.isEmpty(App.getInstance().getSession().sid)) {
			try {
				jsonObj.put("session", App.getInstance().getSession().toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<NameValuePair> jsonParams = new ArrayList<NameValuePair>();
		jsonParams.add(new BasicNameValuePair("json", jsonObj.toString()));

		getHttpManager().addHeader("Accept", "application/json");
		getHttpManager().addHeader("Content-Type", "application/x-www-form-urlencoded");
		getHttpManager().doPost(getRawPathUrl(rawPath), jsonParams);
	}

	/**
	 * Protected rather than private, so a subclass can point requests elsewhere; doGet, doPost and
	 * doUpload all build their URL here.
	 */
	protected String getRawPathUrl(String rawPath) {

		return AppConfig.IP_PORT + rawPath;
	}

	/**
	 * Overriding this replaces the manager and its pass-through parsing for every request of the
	 * instance; the field is filled once and reused.
	 */
	protected HttpManager getHttpManager() {

		if (mHttpManager == null) {

			mHttpManager = new HttpManager(httpListener) {

				@Override
				public Response parseResponse(Response response) throws JSONException {
					// The reply is flagged as a 200 success whatever its content, with data
					// untouched.
					response.responseCode = 200;
					response.isResponseOk = true;
					return response;
				}
			};

		}
		return mHttpManager;
	}

	protected final void doUpload(String rawPath, List<String> filePath) {
		MultipartEntity mult = new MultipartEntity();
		for (String string : filePath) {
			mult.addPart("file", new FileBody(new File(string)));
		}
		getHttpManager().doUpload(getRawPathUrl(rawPath), mult);

	}

	public abstract void onResponse(String result, int requestID);

	public abstract void onFailure(String error, int responseCode, int requestID);

	/**
	 * Creates the manager first so that mHttpManager is not null when the code is registered.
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
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * A syntax error keeps the empty list, but null or empty input still yields null from Gson.
	 */
	protected static <T> List<T> parseList(String jsonString, Type type) {
		List<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			list = gson.fromJson(jsonString, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return list;
	}

	protected static String toJson(Object object) {

		Gson gson = new Gson();

		String json = gson.toJson(object);

		return json;
	}
}
