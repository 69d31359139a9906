package com.calvera.lib.net;

import java.io.File;

public class Request {

	/**
	 * UPLOAD is sent exactly like POST in RequestTask.request(). Upload tasks built by HttpRequest
	 * use POST.
	 */
	public interface Method {
		/**
		 * Get方式
		 */
		int GET = 0;
		/**
		 * Post方式
		 */
		int POST = 1;
		/**
		 * 上传文件方式
		 */
		int UPLOAD = 2;
	}
	
	/**
	 * beforeRequest is called from request() only after the network and empty-requestUrl checks.
	 * requestUrl must therefore already be set through setUrl.
	 */
	public interface RequestProcess {
		/**
		 * 在请求之前将所有参数处理，保证request方法的执行正常，以便不重写request方法<br>
		 * <b>以下成员变量不能为null：</b><br>
		 * 1、GET、POST方式：{@link RequestTask#ctx}、{@link RequestTask#requestUrl}<br>
		 * 2、POST方式：{@link RequestTask#ctx}、{@link RequestTask#url}<br>
		 * 3、UPLOAD方式：{@link RequestTask#ctx}、{@link RequestTask#url}、{@link RequestTask#fileKeys}、{@link RequestTask#files}<br>
		 * @param task
		 */
		void beforeRequest(RequestTask task);
		/**
		 * 在网络请求返回结果之后处理结果数据<br>
		 * @param requestUrl 该次请求的最终url（含有请求参数）
		 * @param responseBody 网络请求返回的原始结果
		 * @return 处理之后的请求结果，到onSuccess中获取
		 */
		String afterConnect(byte[] responseBody, String requestUrl);
	}
	
	public interface DownloadProcess {
		/**
		 * 在请求之前将所有参数处理，保证request方法的执行正常，以便不重写request方法<br>
		 * <b>以下成员变量不能为null：</b><br>
		 * 下载：{@link DownloadTask#ctx}、{@link DownloadTask#url}、{@link DownloadTask#saveDir}<br>
		 * @param task
		 */
		void beforeRequest(DownloadTask task);
		/**
		 * 在网络请求返回结果之后处理结果数据，仅保存至本地，不做业务处理
		 * @param responseBody 网络请求返回的原始结果
		 * @param task 网络请求任务
		 */
		File afterConnect(byte[] responseBody, DownloadTask task);
	}
	
	/**
	 * fail may arrive later through a Handler message instead of on the request() call stack.
	 * success runs from the HTTP response callback.
	 */
	public interface ResultProcess {
		/**
		 * 请求结果回调接口
		 * @param content 请求结果
		 * @param extras 可选参数
		 */
		void success(String content, Object... extras);

		/**
		 * 请求错误接口
		 * @param e 出错异常
		 * @param extras 可选参数
		 */
		void fail(Exception e, Object... extras);
	}
	
	public interface DownloadResultProcess {
		/**
		 * 请求结果回调接口
		 * @param file 下载的文件
		 * @param extras 可选参数
		 */
		void success(File file, Object... extras);

		/**
		 * 请求错误接口
		 * @param e 出错异常
		 * @param extras 可选参数
		 */
		void fail(Exception e, Object... extras);
	}

}
