package com.cydavio.library.http;

import org.apache.http.HttpEntity;

/**
 * 一次请求的参数与结果，在 HttpManager、Server 与解析代码之间传递。
 */
public class Response {
	/** HttpMethod 中的请求方式 */
	public int httpMethod;
	/** 调用方的请求标识，原样带回 */
	public int requestCode;
	/** 0 普通请求，1 文件上传 */
	public int requestType;
	public String requestUrl;
	/** 请求体，GET 时为 null */
	public HttpEntity entity;

	/** HTTP 状态码 */
	public int statusCode;
	/** 交给监听的结果码 */
	public int responseCode;
	/** 返回内容（解析后可被替换为其中的数据部分） */
	public String data;
	public boolean isResponseOk;
	public String error;
}
