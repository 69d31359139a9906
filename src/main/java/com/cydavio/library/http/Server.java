/*
 * Runs one blocking HTTP request with Apache HttpClient and writes the results into the Response
 * passed in. request and requestUpload differ only in the read timeout taken from HttpConfig and
 * in forcing POST for uploads. Both go through execute, which builds a client with the timeouts,
 * builds the request through createRequest, copies the configured headers, stores the status and
 * the UTF-8 body, and then shuts the client down.
 */
package com.cydavio.library.http;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 执行 HTTP 请求（在后台线程调用）：按 HttpConfig 设置请求头和超时，
 * 把状态码和返回内容写回 Response。连接失败抛 HttpHostConnectException，超时等抛 IOException。
 */
public class Server {

	/** 普通请求（GET/POST/PUT），读取超时为 HttpConfig.getSoTimeout() */
	public static Response request(Response r, HttpConfig config) throws IOException {
		return execute(r, config, config.getSoTimeout(), false);
	}

	/** 文件上传（POST multipart），读取超时为 HttpConfig.getSoUploadTimeout() */
	public static Response requestUpload(Response r, HttpConfig config) throws IOException {
		return execute(r, config, config.getSoUploadTimeout(), true);
	}

	/**
	 * Each call builds its own client and connection manager, so nothing is shared between
	 * requests.
	 */
	private static Response execute(Response r, HttpConfig config, int soTimeout, boolean upload) throws IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, config.getConnectionTimeout());
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			// An upload always uses POST, whatever r.httpMethod holds.
			HttpUriRequest request = createRequest(upload ? HttpMethod.POST : r.httpMethod, r);
			Map<String, String> headers = config.getHeader();
			// A null header map sends the request with only the client's default headers.
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					// 上传时由 multipart 请求体给出带 boundary 的 Content-Type
					if (upload && HTTP.CONTENT_TYPE.equalsIgnoreCase(header.getKey()))
						continue;
					request.setHeader(header.getKey(), header.getValue());
				}
			}
			HttpResponse response = client.execute(request);
			r.statusCode = response.getStatusLine().getStatusCode();
			// responseCode starts as the HTTP status; per the Response field docs, code further
			// along may change it.
			r.responseCode = r.statusCode;
			HttpEntity entity = response.getEntity();
			// The body is read fully as a UTF-8 string; a response without an entity leaves data
			// null.
			r.data = entity == null ? null : EntityUtils.toString(entity, HTTP.UTF_8);
			return r;
		} finally {
			// Shutting down in finally releases the connection even when execute or reading the
			// body throws.
			client.getConnectionManager().shutdown();
		}
	}

	private static HttpUriRequest createRequest(int method, Response r) {
		HttpEntityEnclosingRequestBase request;
		switch (method) {
		case HttpMethod.POST:
			request = new HttpPost(r.requestUrl);
			break;
		case HttpMethod.PUT:
			request = new HttpPut(r.requestUrl);
			break;
		default:
			// Any method other than POST or PUT becomes a GET, and any entity in r is ignored.
			return new HttpGet(r.requestUrl);
		}
		// A null entity sends the POST or PUT with no body.
		if (r.entity != null)
			request.setEntity(r.entity);
		return request;
	}
}
