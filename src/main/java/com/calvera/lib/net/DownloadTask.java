/*
 * Downloads a URL through a shared static async HTTP client and hands the bytes to pluggable
 * processors. The caller sets the context, url, processors and extras, then calls request. request
 * checks connectivity, runs beforeRequest, normalises requestUrl and issues a GET whose handler
 * forwards its callbacks to this object. On success, afterConnect turns the body into a File, and
 * the result processor gets success with that file, or fail. Network errors also reach fail, and
 * the extras travel unchanged to every callback.
 */
package com.calvera.lib.net;

import android.content.Context;

import com.calvera.lib.R;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.LogHelper;
import com.calvera.lib.help.NetWorkHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 文件下载网络请求
 */
public class DownloadTask implements HttpResponseListener {

    private static final String TAG = DownloadTask.class.getSimpleName();

    /** 异步请求默认参数 */

    private static AsyncHttpClient sHttpClient = new AsyncHttpClient();

    protected Context ctx;

    // URL路径
    protected String url;
    // 实际请求的地址
    private String requestUrl;
    // 保存位置
    protected String saveDir;
    // 请求参数
    protected RequestParams params;
    // JSON 参数
    protected String jsonParams;
    // 回调时传递的附加参数
    protected Object[] extras;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Also resets requestUrl, so setRequestUrl must come after setUrl. request rewrites requestUrl
     * in place, so calling it again works on the already rewritten value.
     */
    public void setUrl(String url) {
        this.url = url;
        requestUrl = url;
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

    public static AsyncHttpClient getsHttpClient() {
        return sHttpClient;
    }

    public static void setsHttpClient(AsyncHttpClient sHttpClient) {
        DownloadTask.sHttpClient = sHttpClient;
    }

    public Request.DownloadProcess getRequestProcess() {
        return requestProcess;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setRequestProcess(Request.DownloadProcess requestProcess) {
        this.requestProcess = requestProcess;
    }

    public Request.DownloadResultProcess getResultProcess() {
        return resultProcess;
    }

    /**
     * request's offline branch calls fail on this processor directly, so it must be set before
     * request.
     */
    public void setResultProcess(Request.DownloadResultProcess resultProcess) {
        this.resultProcess = resultProcess;
    }

    // 请求处理接口
    private Request.DownloadProcess requestProcess;
    // 请求结果处理接口
    protected Request.DownloadResultProcess resultProcess;

    /** 获取异步请求默认参数 */
    public static AsyncHttpClient getHttpClient() {

        return sHttpClient;
    }

    /** 发送请求 */
    public void request() {

        // With no network, nothing is sent and beforeRequest is skipped; only fail is called.
        if (NetWorkHelper.isNetworkAvailable(ctx)) {
            // 请求前处理
            if (Helper.isNotNull(requestProcess)) {
                // Runs before the URL rewrite, so beforeRequest can still change the target
                // through setRequestUrl.
                requestProcess.beforeRequest(this);
            }

            // 保留https前缀，其余统一加上http前缀，并把路径中的双斜杠合并为单斜杠
            StringBuilder urlBuilder = new StringBuilder();

            if (requestUrl.startsWith("https://")) {
                urlBuilder.append("https://");
                urlBuilder.append(requestUrl.substring(8).replace("//", "/"));
            } else if (requestUrl.startsWith("http://")) {
                urlBuilder.append("http://");
                urlBuilder.append(requestUrl.substring(7).replace("//", "/"));
            } else {
                urlBuilder.append("http://");
                urlBuilder.append(requestUrl.replace("//", "/"));
            }
            requestUrl = urlBuilder.toString();

            // Passing this as listener routes the handler's callbacks back into this object; the
            // null argument adds no query parameters.
            getHttpClient().get(ctx, requestUrl, null, getResponseHandler(this, extras));

            LogHelper.v("下载文件", requestUrl);
        } else {
            resultProcess.fail(new RequestException(getCtx().getString(R.string.errormsg_requesterror)), extras);
        }
    }

    /** 实例化Http异步请求监听类 */
    public static AsyncHttpResponseHandler getResponseHandler(final HttpResponseListener mListener, final Object... mExtras) {

        // Each callback checks the listener for null, so a null listener leaves only the library's
        // default handling.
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
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {

                if (Helper.isNotNull(mListener)) {
                    // Both overloads are called, the status-and-headers one first; their return
                    // values are ignored, so neither can stop the other.
                    mListener.onSuccess(statusCode, headers, responseBody, mExtras);

                    mListener.onSuccess(responseBody, mExtras);
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {

                if (Helper.isNotNull(mListener)) {
                    mListener.onFailure(statusCode, headers, responseBody, error, mExtras);

                }
            }
        };

        return responseHandler;
    }

    /** 获取请求返回错误信息提示 */
    protected Exception getNetException(Context context, Throwable error) {

        // All three branches build a RequestException from the same string resource, so offline,
        // timeout and other errors share one message.
        Exception exception = null;

        if (!NetWorkHelper.isNetworkAvailable(context)) {
            // 网络不可用
            exception = new RequestException(context.getString(R.string.errormsg_requesterror));
        } else if (error instanceof TimeoutException || error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
            // 网络超时
            exception = new RequestException(context.getString(R.string.errormsg_requesterror));
        } else {
            exception = new RequestException(context.getString(R.string.errormsg_requesterror));
        }

        return exception;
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
    public boolean onSuccess(byte[] responseBody, Object... extras) {

        // 结果处理
        if (Helper.isNotNull(requestProcess) && Helper.isNotNull(resultProcess)) {
            // Reached only when both processors are set; if either is missing, no success or fail
            // is reported for this response.
            File result = null;

            // afterConnect decides where and how the bytes are saved; a null return is reported
            // through fail with the generic request error.
            result = requestProcess.afterConnect(responseBody, this);

            if (Helper.isNull(result)) {
                resultProcess.fail(new RequestException(getCtx().getString(R.string.errormsg_requesterror)), extras);
            } else {
                LogHelper.v("下载成功，结果: " + result.getAbsolutePath());
                resultProcess.success(result, extras);
            }
        }

        return true;
    }

    @Override
    public boolean onSuccess(int statusCode, Header[] headers, byte[] responseBody, Object... extras) {

        return false;
    }

    @Override
    public boolean onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, Object... extras) {

        // getNetException rechecks connectivity now, at failure time, not at request time.
        LogHelper.v("下载失败，错误信息: " + error.getMessage());
        if (Helper.isNotNull(resultProcess)) {
            resultProcess.fail(getNetException(ctx, error), extras);
        }

        return false;
    }

    @Override
    public void sendProgressMessage(int bytesWritten, int bytesTotal) {}

}
