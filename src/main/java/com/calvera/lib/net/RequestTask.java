/*
 * Holds everything needed for one HTTP request: context, base url, final requestUrl, method, form
 * params, upload files and two processors. request() checks connectivity, lets the RequestProcess
 * fill in the address or params, normalizes the scheme and doubled slashes, then sends through one
 * static AsyncHttpClient. The handler from getResponseHandler routes events back to this task as
 * an HttpResponseListener. On success the raw body passes through requestProcess.afterConnect and
 * then resultProcess.success. Failures reach resultProcess.fail as a RequestException, and
 * failures found before sending are posted through a Handler. All setters must run before
 * request().
 */
package com.calvera.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvera.lib.R;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.LogHelper;
import com.calvera.lib.help.NetWorkHelper;
import com.calvera.lib.net.Request.RequestProcess;
import com.calvera.lib.net.Request.ResultProcess;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

public class RequestTask implements HttpResponseListener {
	
	private static final String TAG = RequestTask.class.getSimpleName();
	private static final int MSGKEY_FAIL = 10001;
	protected Context ctx;
	protected String url;
	/**
	 * Address actually sent. setUrl makes it equal to url, beforeRequest may replace it, and
	 * request() then rewrites it in place with the normalized form.
	 */
	private String requestUrl;
	private int requestMethod = Request.Method.GET;
	protected String jsonParams;
	/**
	 * Only POST and UPLOAD sends use this body, since GET passes null. beforeRequest is expected
	 * to fill it.
	 */
	protected RequestParams params;
	protected String[] fileKeys;	//文件参数列表
	protected File[] files;	//上传文件列表
	private RequestProcess requestProcess;
	protected ResultProcess resultProcess;
	protected Object[] extras;
	/**
	 * Created lazily by callFailOnMain, on the thread that first calls it.
	 */
	private Handler handler;
	
	public Context getCtx() {
		return ctx;
	}
	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		// Keeping requestUrl in step lets request() pass its emptiness check before beforeRequest
		// runs.
		this.url = url;
		this.requestUrl = url;
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	public String getJsonParams() {
		return jsonParams;
	}
	public void setJsonParams(String jsonParams) {
		this.jsonParams = jsonParams;
	}
	public Object[] getExtras() {
		return extras;
	}
	public void setExtras(Object[] extras) {
		this.extras = extras;
	}
	public ResultProcess getResultProcess() {
		return resultProcess;
	}
	public void setResultProcess(ResultProcess resultProcess) {
		this.resultProcess = resultProcess;
	}
	public static AsyncHttpClient getsHttpClient() {
		return sHttpClient;
	}
	/**
	 * This replaces the client for every later request, because all tasks share the one static
	 * instance.
	 */
	public static void setsHttpClient(AsyncHttpClient sHttpClient) {
		RequestTask.sHttpClient = sHttpClient;
	}
	public int getRequestMethod() {
		return requestMethod;
	}
	public String[] getFileKeys() {
		return fileKeys;
	}
	public void setFileKeys(String[] fileKeys) {
		this.fileKeys = fileKeys;
	}
	public File[] getFiles() {
		return files;
	}
	public void setFiles(File[] files) {
		this.files = files;
	}
	public void setRequestMethod(int requestMethod) {
		this.requestMethod = requestMethod;
	}
	public RequestProcess getRequestProcess() {
		return requestProcess;
	}
	public void setRequestProcess(RequestProcess requestProcess) {
		this.requestProcess = requestProcess;
	}

	/**
	 * 发起请求：先处理请求参数，补全请求地址，再按请求方式发送
	 */
	public void request() {
		// No connection means nothing is sent, and the failure arrives asynchronously through
		// callFailOnMain.
		if(NetWorkHelper.isNetworkAvailable(ctx)) {
			if (Helper.isEmpty(requestUrl)) {
				callFailOnMain(R.string.errormsg_requesterror);
			} else {
				if (Helper.isNotNull(requestProcess)) {
					requestProcess.beforeRequest(this);
				}
				//保留https://，其余情况在开头添加http://
				StringBuilder builder = new StringBuilder();
				if (requestUrl.startsWith("https://")) {
					builder.append("https://");
					builder.append(requestUrl.substring(8).replace("//", "/"));
				} else {
					builder.append("http://");
					if (requestUrl.startsWith("http://")) {
						builder.append(requestUrl.substring(7).replace("//", "/"));
					} else {
						builder.append(requestUrl.replace("//", "/"));
					}
				}
				requestUrl = builder.toString();
				// With any other method value nothing is sent and no callback fires.
				if (Request.Method.GET == requestMethod) {
					getHttpClient().get(ctx, requestUrl, null, RequestTask.getResponseHandler(this, extras));
					LogHelper.v("GET", requestUrl);
				} else if(Request.Method.POST == requestMethod || Request.Method.UPLOAD == requestMethod) {
					getHttpClient().post(ctx, requestUrl, params, RequestTask.getResponseHandler(this, extras));
					LogHelper.v("POST", requestUrl);
				}
			}
		} else {
			callFailOnMain(R.string.errormsg_requesterror);
		}
	}
	
	/**
	 * 在handler中执行resultProcess的处理
	 * @param errorMsgId -> 错误信息的字符串主键，通过string.xml获取
	 */
	public void callFailOnMain(int errorMsgId) {
		// new Handler() binds to the calling thread's Looper, so the first call must come from a
		// thread that has one. The failure then runs later from that thread's queue, not before
		// this method returns.
		if(Helper.isNull(handler)) {
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if(MSGKEY_FAIL == msg.what && Helper.isNotNull(resultProcess)) {
						// The resource id travels in arg1 and is only turned into text when
						// handled, using ctx as it is at that moment.
						resultProcess.fail(new RequestException(getCtx().getString(msg.arg1)), extras);
					}
				}
				
			};
		}
		Message msg = handler.obtainMessage(MSGKEY_FAIL);
		msg.arg1 = errorMsgId;
		handler.sendMessage(msg);
	}

	public static AsyncHttpClient getHttpClient() {
		return sHttpClient;
	}

	private static AsyncHttpClient sHttpClient = new AsyncHttpClient();

	/**
	 * Adapts library callbacks to the listener and passes the extras captured here, not any later
	 * value of the task's field.
	 */
	public static AsyncHttpResponseHandler getResponseHandler(
			final HttpResponseListener mListener, final Object... mExtras) {

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

				super.onStart();
				if (Helper.isNotNull(mListener)) {
					mListener.onStart(mExtras);
				}

			}

			@Override
			public void onFinish() {

				super.onFinish();
				if (Helper.isNotNull(mListener)) {
					mListener.onFinish(mExtras);
				}

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

				super.onProgress(bytesWritten, totalSize);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// Both success overloads are called, the detailed one first. RequestTask does its
				// work in the body-only one.
				if (Helper.isNotNull(mListener)) {
					mListener.onSuccess(statusCode, headers, responseBody,
							mExtras);
					mListener.onSuccess(responseBody, mExtras);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				if (Helper.isNotNull(mListener)) {
					mListener.onFailure(statusCode, headers, responseBody,
							error, mExtras);
				}
			}

		};

		return responseHandler;

	}
	
	/**
	 * 网络请求出错处理
	 * @param ctx
	 * @param error
	 * @return
	 */
	protected Exception getNetException(Context ctx, Throwable error) {
		Exception e = null;
		//无网络
		if(!NetWorkHelper.isNetworkAvailable(ctx)) {
			e = new RequestException(ctx.getString(R.string.errormsg_requesterror));
		} else {
			// All three branches build the message from errormsg_requesterror. Only the branch
			// taken depends on connectivity and the error type.
			if((error instanceof TimeoutException) || (error instanceof ConnectTimeoutException) || (error instanceof SocketTimeoutException)) {
				e = new RequestException(ctx.getString(R.string.errormsg_requesterror));
			} else {
				e = new RequestException(ctx.getString(R.string.errormsg_requesterror));
			}
		}
		return e;
	}

	@Override
	public boolean onStart(Object... extras) {
		return false;
	}

	@Override
	public boolean onFinish(Object... extras) {
		return false;
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotal) {
	}

	@Override
	public boolean onSuccess(int statusCode, Header[] headers,
			byte[] responseBody, Object... extras) {
		return false;
	}

	@Override
	public boolean onSuccess(byte[] responseBody, Object... extras) {
		//必须存在处理接口
		if(Helper.isNotNull(requestProcess) && Helper.isNotNull(resultProcess)) {
			// requestUrl is the normalized address that request() sent.
			String content = requestProcess.afterConnect(responseBody, requestUrl);
			LogHelper.v("请求成功，结果: " + content);
			resultProcess.success(content, extras);
		}
		return true;
	}

	@Override
	public boolean onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error, Object... extras) {
		LogHelper.v("请求失败，错误信息: " + error.getMessage());
		if(Helper.isNotNull(resultProcess)) {
			// The extras parameter here holds what the handler captured when request() ran.
			resultProcess.fail(getNetException(ctx, error), extras);
		}
		return false;
	}
}
