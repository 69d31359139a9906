/*
 * Packs each GET, POST, PUT or upload call into a Response and runs it off the caller's thread in
 * an HttpTask through Server, then reports the result to an OnHttpListener. Form lists become
 * UTF-8 URL-encoded bodies, JSON objects become UTF-8 string bodies, and GET paths are expanded as
 * URI templates. Subclasses supply parseResponse, which is applied only to status 200 replies. All
 * tasks started by one instance share its HttpConfig and listener.
 */
package com.cydavio.library.http;

import com.cydavio.library.utils.AsyncTaskEx;
import com.cydavio.library.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpManager {

	private HttpConfig mHttpConfig;
	private OnHttpListener listener;
	private int requestCode;
	
	// 网络错误
	private static final String ERROR_NOT_NETWORK = "无法连接到网络";
	private static final String ERROR_FAIL_CONNECTION = "连接超时";
	private static final String ERROR_PARSE = "无法解析数据";
	private static final String ERROR_OTHER = "出现错误了";
		
	public HttpManager(){
		mHttpConfig = HttpConfig.getDefault();
		requestCode = -8802712;
	}
	
	public HttpManager(OnHttpListener listener){
		mHttpConfig = HttpConfig.getDefault();
		this.listener = listener;
		requestCode = -8802712;
	}
	
	/**
	 * http get 异步请求
	 *
	 * @param rawPath          the raw path
	 * @param urlVariables     the url variables
	 */
	public final void doGet(String rawPath, final Object... urlVariables) {
		// GET sends no body; urlVariables reach buildURL as an array, which is empty when none are
		// given.
		executeAsync(HttpMethod.GET, buildURL(rawPath, urlVariables), null);
	}
	
	/**
	 * 异步post请求
	 *
	 * @param rawPath          the raw path
	 * @param params           the params
	 */
	public final void doPost(String rawPath, List<NameValuePair> params){
		execute(HttpMethod.POST, rawPath, params);
	}
	public final void doPost(String rawPath, JSONObject params){
		execute(HttpMethod.POST, rawPath, params);
	}
		
	/**
	 * 异步put请求
	 *
	 * @param rawPath          the raw path
	 * @param params           the params
	 */
	public final void doPut(String rawPath, List<NameValuePair> params){
		execute(HttpMethod.PUT, rawPath, params);
	}
	public final void doPut(String rawPath, JSONObject params){
		execute(HttpMethod.PUT, rawPath, params);
	}	
	
	/**
	 * 异步执行请求
	 *
	 * @param params          the params
	 */
	private void execute(int requestType, String rawPath, List<NameValuePair> params) {
		HttpEntity entity = null;
		// With null params the entity stays null and the request goes out with no body.
		if(params != null){
			LogUtil.info(getClass(), "params:" + params.toString());
			try {
				entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {

			}
		}		
		executeAsync(requestType, rawPath, entity);
	}
	
	private void execute(int requestType, String rawPath, JSONObject params) {
		HttpEntity entity = null;
		if(params != null){
			LogUtil.error(getClass(), "params---" + params.toString());
			try {
				entity = new  StringEntity(params.toString(), HTTP.UTF_8);
					
			} catch (UnsupportedEncodingException e) {

			}
		}		
		executeAsync(requestType, rawPath, entity);
	}
	
	/**
	 * 异步上传文件
	 *
	 * @param rawPath          the raw path
	 * @param mult        HttpEntity
	 */
	public final void doUpload(String rawPath, MultipartEntity mult){
		Response r = new Response();
		r.httpMethod = HttpMethod.POST;
		r.requestCode = requestCode;
		r.requestUrl = rawPath;
		r.entity = mult;
		// requestType 1 routes the task to Server.requestUpload instead of Server.request.
		r.requestType = 1;
		new HttpTask().execute(r);
		// Resetting right after execute means a code from addRequestCode tags only this one
		// request; later requests get the default again.
		requestCode = -8802712;
	}
	
	/**
	 * Unlike doUpload, this does not set requestType, so which Server call runs depends on the
	 * value Response starts with.
	 */
	private void executeAsync(final int requestType, final String rawPath, final HttpEntity entity){	
		LogUtil.error(getClass(), "rawPath---"+rawPath);
		Response r = new Response();
		r.httpMethod = requestType;
		r.requestCode = requestCode;
		r.requestUrl = rawPath;
		r.entity = entity;
		new HttpTask().execute(r);
		requestCode = -8802712;
	}
		
	/**
	 * construct url
	 *
	 * @param path             the path
	 * @param urlVariables     the url variables
	 * @return string
	 */
	public String buildURL(String path, Object... urlVariables) {
		// Only a null array skips expansion; the empty array doGet passes without variables still
		// goes through UriTemplate.
		if (urlVariables != null) {
			UriTemplate uriTemplate = new UriTemplate(path);
			URI expanded = uriTemplate.expand(urlVariables);
			path = expanded.toString();
		}
		return path;
	}
	
	/**
	 * add header
	 *
	 */
	public void addHeader(String key, String value){
		mHttpConfig.addHeader(key, value);
	}
	
	/**
	 * add requestCode
	 */
	public void addRequestCode(int requestCode){
		this.requestCode = requestCode;
	}
	
	/**
	 * 设置连接超时的时间
	 */
	public void setConnectionTime(int milliscond) {
		mHttpConfig.setConnectionTime(milliscond);
	}
	
	/**
	 * The listener is read only when a task finishes, so replacing it also redirects results of
	 * requests already running.
	 */
	public void setListener(OnHttpListener listener){
		this.listener = listener;
	}
	
	private class HttpTask extends AsyncTaskEx<Response, Void, Response>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Response doInBackground(Response... params) {
			Response r = params[0];
			try {
				// 0 is a normal request and 1 an upload; any other value skips both calls, and the
				// unchanged Response goes on to logging and the status check.
				switch (r.requestType) {
				case 0:
					r = Server.request(r, mHttpConfig); 
					break;
				case 1:
					r = Server.requestUpload(r, mHttpConfig); 
					break;
				}

				LogUtil.info(getClass(), r.data);
				
				if(r.statusCode == 200)
					r = parseResponse(r);//返回不是200错误时，不用解析。
			} catch (JSONException je) {
				r.error = ERROR_PARSE;
			} catch (HttpHostConnectException he) {
				r.error = ERROR_NOT_NETWORK;
			} catch (IOException ie) {
				r.error = ERROR_FAIL_CONNECTION;
			} catch (RuntimeException re) {
				r.error = ERROR_OTHER;
			} catch (Exception te) {
				r.error = ERROR_OTHER;
			}
			// The failure paths only set r.error and still return the Response, so failures are
			// reported by onPostExecute rather than thrown.
			return r;
		}
		
		@Override
		protected void onPostExecute(Response r) {
			super.onPostExecute(r);
			if(listener != null){
				// isResponseOk picks the branch; a failure reaches onFailure even when r.error is
				// null, and the null is passed on.
				if (r.isResponseOk) {
					listener.onResponse(r.data, r.responseCode, r.requestCode);
				}
				else{
					if(r.error != null)
						LogUtil.error(getClass(), r.error);
					listener.onFailure(r.error, r.responseCode, r.requestCode);
				}
			}		
		}
		
	}
	
	/**
	 * Runs on the background thread only for status 200 and returns the Response to report; a
	 * JSONException it throws becomes ERROR_PARSE.
	 */
	public abstract Response parseResponse(Response r) throws JSONException;
}
