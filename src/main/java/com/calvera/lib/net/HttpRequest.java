package com.calvera.lib.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calvera.lib.R;
import com.calvera.lib.help.FileHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.net.Request.DownloadProcess;
import com.calvera.lib.net.Request.DownloadResultProcess;
import com.calvera.lib.net.Request.RequestProcess;
import com.calvera.lib.net.Request.ResultProcess;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points that build a RequestTask or DownloadTask and start it. Each task's
 * beforeRequest shapes the parameters inside request(). GET and download put them into the URL
 * path. POST sends the whole JSON string as one field. Upload turns it into form fields plus
 * files.
 */
public class HttpRequest {

	private static final String TAG = HttpRequest.class.getSimpleName();
	
	/**
	 * Get方式请求
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void get(Context ctx, String url, String paramJsonStr, ResultProcess resultProcess, Object... extras) {
		// Parameters travel in the URL path, not a query string; see joinUrl for the layout.
		RequestTask task = createGetTask(ctx, url, paramJsonStr, resultProcess, extras);
		task.request();
	}
	
	/**
	 * POST方式请求
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void post(Context ctx, String url, String paramJsonStr, ResultProcess resultProcess, Object... extras) {
		// The server receives the raw JSON text in a single form field named "string", not one
		// field per key.
		RequestTask task = createPostTask(ctx, url, paramJsonStr, resultProcess, extras);
		task.request();
	}
	
	/**
	 * 上传文件
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param fileKey 文件参数名称
	 * @param filePath 文件路径
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void upload(Context ctx, String url, String paramJsonStr, String fileKey, String filePath, ResultProcess resultProcess, Object... extras) {
		// filePath must not be null, because new File(null) throws NullPointerException.
		File file = new File(filePath);
		RequestTask task = createUploadTask(ctx, url, paramJsonStr, new String[]{fileKey}, new File[]{file}, resultProcess, extras);
		task.request();
	}
	
	/**
	 * 上传文件
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param fileKey 文件参数名称
	 * @param file 文件
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void upload(Context ctx, String url, String paramJsonStr, String fileKey, File file, ResultProcess resultProcess, Object... extras) {
		RequestTask task = createUploadTask(ctx, url, paramJsonStr, new String[]{fileKey}, new File[]{file}, resultProcess, extras);
		task.request();
	}
	
	/**
	 * 上传文件
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param fileKeys 文件参数名称
	 * @param files 文件数组
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void upload(Context ctx, String url, String paramJsonStr, String[] fileKeys, File[] files, ResultProcess resultProcess, Object... extras) {
		RequestTask task = createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
		task.request();
	}
	
	/**
	 * 上传文件
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param fileKeys 文件参数名称
	 * @param filePaths 文件路径数组
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void upload(Context ctx, String url, String paramJsonStr, String[] fileKeys, String[] filePaths, ResultProcess resultProcess, Object... extras) {
		File[] files = getUploadFileArray(filePaths);
		RequestTask task = createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
		task.request();
	}
	
	/**
	 * 上传文件
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param mainKey 文件参数名称前缀
	 * @param files 文件数组
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void upload(Context ctx, String url, String paramJsonStr, String mainKey, File[] files, ResultProcess resultProcess, Object... extras) {
		// files must not be null. Keys become mainKey for one file, or mainKey1..mainKeyN for
		// several.
		String[] fileKeys = genFileKeys(mainKey, files.length);
		RequestTask task = createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
		task.request();
	}
	
	/**
	 * 上传文件
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param mainKey 文件参数名称前缀
	 * @param filePaths 文件路径数组
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void upload(Context ctx, String url, String paramJsonStr, String mainKey, String[] filePaths, ResultProcess resultProcess, Object... extras) {
		String[] fileKeys = genFileKeys(mainKey, filePaths.length);
		File[] files = getUploadFileArray(filePaths);
		RequestTask task = createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
		task.request();
	}
	
	/**
	 * 下载文件
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param saveDir 文件保存目录
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void downFile(Context ctx, String url, String paramJsonStr, String saveDir, DownloadResultProcess resultProcess, Object... extras) {
		// An empty file name makes the saved name come from the last path segment of the request
		// URL.
		downFile(ctx, url, paramJsonStr, saveDir, "", resultProcess, extras);
	}
	
	/**
	 * 下载文件
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param saveDir 文件保存目录
	 * @param fileName 文件名
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static void downFile(Context ctx, String url, String paramJsonStr, String saveDir, String fileName, DownloadResultProcess resultProcess, Object... extras) {
		DownloadTask task = createDownFileTask(ctx, url, paramJsonStr, saveDir, fileName, resultProcess, extras);
		task.request();
	}
	
	/**
	 * 创建GET请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static RequestTask createGetTask(Context ctx, String url, String paramJsonStr, ResultProcess resultProcess, Object... extras) {
		// setUrl also fills requestUrl, so request() passes its empty-URL check. beforeRequest
		// then replaces requestUrl with the joined form.
		RequestTask task = new RequestTask();
		task.setRequestMethod(Request.Method.GET);
		task.setCtx(ctx);
		task.setUrl(url);
		task.setExtras(extras);
		task.setJsonParams(paramJsonStr);
		task.setRequestProcess(new RequestProcess() {
			@Override
			public void beforeRequest(RequestTask task) {
				// Runs inside request() after the network and URL checks, so the joined URL is
				// what gets sent.
				task.setRequestUrl(joinUrl(task.getUrl(), task.getJsonParams()));
			}
			@Override
			public String afterConnect(byte[] responseBody, String req_url) {
				// A null body gives an empty string rather than null, so success always receives
				// text. Bytes are decoded with the platform default charset.
				return Helper.isNotNull(responseBody) ? new String(responseBody) : "";
			}
		});
		task.setResultProcess(resultProcess);
		return task;
	}
	
	/**
	 * 创建POST请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static RequestTask createPostTask(Context ctx, String url, String paramJsonStr, ResultProcess resultProcess, Object... extras) {
		RequestTask task = new RequestTask();
		task.setRequestMethod(Request.Method.POST);
		task.setCtx(ctx);
		task.setUrl(url);
		task.setExtras(extras);
		task.setJsonParams(paramJsonStr);
		task.setRequestProcess(new RequestProcess() {
			@Override
			public void beforeRequest(RequestTask task) {
				// Rebuilt on every request() call from the stored JSON string; the keys are not
				// split into separate fields here.
				task.params = getPostRequestParams(task.getUrl(), task.getJsonParams());
			}
			
			@Override
			public String afterConnect(byte[] responseBody, String req_url) {
				return Helper.isNotNull(responseBody) ? new String(responseBody) : "";
			}
		});
		task.setResultProcess(resultProcess);
		return task;
	}
	
	/**
	 * 创建上传文件请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param fileKey 文件参数名称
	 * @param filePath 文件路径
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static RequestTask createUploadTask(Context ctx, String url, String paramJsonStr, String fileKey, String filePath, ResultProcess resultProcess, Object... extras) {
		String[] fileKeys = new String[]{fileKey};
		File[] files = new File[]{new File(filePath)};
		return createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
	}
	
	/**
	 * 创建上传文件请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param fileKey 文件参数名称
	 * @param file 文件
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static RequestTask createUploadTask(Context ctx, String url, String paramJsonStr, String fileKey, File file, ResultProcess resultProcess, Object... extras) {
		String[] fileKeys = new String[]{fileKey};
		File[] files = new File[]{file};
		return createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
	}
	
	/**
	 * 创建上传文件请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param fileKeys 文件参数名称数组
	 * @param filePaths 文件路径数组
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static RequestTask createUploadTask(Context ctx, String url, String paramJsonStr, String[] fileKeys, String[] filePaths, ResultProcess resultProcess, Object... extras) {
		File[] files = getUploadFileArray(filePaths);
		return createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
	}
	
	/**
	 * 创建上传文件请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param mainKey 文件参数名称前缀
	 * @param files 文件数组
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static RequestTask createUploadTask(Context ctx, String url, String paramJsonStr, String mainKey, File[] files, ResultProcess resultProcess, Object... extras) {
		String[] fileKeys = genFileKeys(mainKey, files.length);
		return createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
	}
	
	/**
	 * 创建上传文件请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param mainKey 文件参数名称前缀
	 * @param filePaths 文件路径数组
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static RequestTask createUploadTask(Context ctx, String url, String paramJsonStr, String mainKey, String[] filePaths, ResultProcess resultProcess, Object... extras) {
		String[] fileKeys = genFileKeys(mainKey, filePaths.length);
		File[] files = getUploadFileArray(filePaths);
		return createUploadTask(ctx, url, paramJsonStr, fileKeys, files, resultProcess, extras);
	}
	
	/**
	 * 创建上传文件请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param fileKeys 文件参数名称数组
	 * @param files 文件数组
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static RequestTask createUploadTask(Context ctx, String url, String paramJsonStr, String[] fileKeys, File[] files, ResultProcess resultProcess, Object... extras) {
		RequestTask task = new RequestTask();
		// Uploads are sent as POST with file params. request() treats POST and UPLOAD the same
		// way.
		task.setRequestMethod(Request.Method.POST);
		task.setCtx(ctx);
		task.setUrl(url);
		task.setExtras(extras);
		task.setJsonParams(paramJsonStr);
		task.setFileKeys(fileKeys);
		task.setFiles(files);
		task.setRequestProcess(new RequestProcess() {
			@Override
			public void beforeRequest(RequestTask task) {
				// With mismatched keys and files, or a missing file, this also queues a fail
				// callback. params may then be null or hold only the files added before the error.
				task.params = getUploadRequestParams(task);
			}
			@Override
			public String afterConnect(byte[] responseBody, String req_url) {
				return Helper.isNotNull(responseBody) ? new String(responseBody) : "";
			}
		});
		task.setResultProcess(resultProcess);
		return task;
	}
	
	/**
	 * 创建下载文件请求任务
	 * @param ctx 上下文
	 * @param url 接口地址
	 * @param paramJsonStr 请求参数的json字符串
	 * @param saveDir 文件保存目录
	 * @param fileName 文件名
	 * @param resultProcess 请求结果处理
	 * @param extras 可选参数，可在处理结果是发挥作用
	 */
	public static DownloadTask createDownFileTask(Context ctx, String url, String paramJsonStr, String saveDir, String fileName, DownloadResultProcess resultProcess, Object... extras) {
		DownloadTask task = new DownloadTask();
		task.setCtx(ctx);
		task.setUrl(url);
		task.setSaveDir(saveDir);
		task.setExtras(extras);
		task.setJsonParams(paramJsonStr);
		task.setRequestProcess(new DownloadProcess() {
			@Override
			public void beforeRequest(DownloadTask task) {
				// Download parameters go into the URL path the same way as GET.
				task.setRequestUrl(joinUrl(task.getUrl(), task.getJsonParams()));
			}
			@Override
			public File afterConnect(byte[] responseBody, DownloadTask task) {
				File file = null;
				// A null or zero-length body yields a null file, and that null is returned.
				if(!Helper.isNull(responseBody) && responseBody.length!= 0) {
					String name;
					if (TextUtils.isEmpty(fileName)) {
						String url = joinUrl(task.getUrl(), null);
						// lastIndexOf keeps the slash: ".../files/a.apk" gives "/a.apk", and new
						// File(saveDir, "/a.apk") still resolves under saveDir.
						name = url.substring(url.lastIndexOf("/"));
					} else {
						name = fileName;
					}
					file = new File(task.getSaveDir(), name);
					// An existing file of the same length is reused without rewriting; content is
					// not compared.
					if(!file.exists() || (file.length() != responseBody.length)) {
						file = FileHelper.save(responseBody, task.getSaveDir(), name);
					}
				}
				return file;
			}
			
		});
		task.setResultProcess(resultProcess);
		return task;
	}
	
	/**
	 * 拼接Url与请求参数(paramsJsonStr格式：{"key": "value", "key1": "value1"},key与value不允许是二维对象)
	 * @param url 接口的Url
	 * @param paramJsonStr 包含请求参数的json字符串（多参数形式）
	 * @return
	 */
	private static String joinUrl(String url, String paramJsonStr) {
		StringBuilder result = new StringBuilder();
		if(url.endsWith("/")) {
			result.append(url.substring(0, url.lastIndexOf("/")));
		} else {
			result.append(url);
		}
		JSONObject paramObject = null;
		if(Helper.isNotEmpty(paramJsonStr)) {
			try {
				paramObject = new JSONObject(paramJsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i(TAG, "get请求：参数json字符串转成jsonObject失败！！");
			}
		}
		
		if(Helper.isNotNull(paramObject)) {
			Iterator<String> jsonKeys = paramObject.keys();
			while(jsonKeys.hasNext()) {
				String paramsKey = jsonKeys.next();
				// opt returns JSONObject.NULL for a JSON null, so it appears as the text "null";
				// nested values appear as their JSON text.
				result.append("/" + paramsKey + "/" + Uri.encode(String.valueOf(paramObject.opt(paramsKey))));
			}
		}
		
		return result.toString();
	}
	
	/**
	 * 获取请求参数（paramsJsonStr格式：{"key": "value", "key1": "value1"}）<br>
	 * 参数的key与value不允许是二维对象
	 * @param paramsJsonStr
	 * @return
	 */
	private static RequestParams getRequestParams(String paramsJsonStr) {
		// Returns null for a null or empty string, but an empty RequestParams for invalid JSON.
		RequestParams params = null;
		if(!Helper.isNull(paramsJsonStr) && !"".equals(paramsJsonStr)) {
			JSONObject json;
			try {
				json = new JSONObject(paramsJsonStr);
			} catch (JSONException e) {
				Log.e(TAG, "'jsonParams' is NOT a json string");
				json = new JSONObject();
			}
			params = new RequestParams();
			//解析请求参数
			Iterator<String> jsonKeys = json.keys();
			while(jsonKeys.hasNext()) {
				String paramsKey = jsonKeys.next();
				// Every value is sent as text; numbers and booleans become their string form.
				params.put(paramsKey, String.valueOf(json.opt(paramsKey)));
			}
		}
		return params;
	}
	
	/**
	 * 获取POST请求参数<br>
	 * 不带文件上传的请求参数 
	 * @param paramJsonStr
	 * @return
	 */
	private static RequestParams getPostRequestParams(String url, String paramJsonStr) {
		// Never returns null. Without a JSON string it simply has no fields.
		RequestParams params = new RequestParams();
		if(Helper.isNotEmpty(paramJsonStr)) {
			params.put("string", paramJsonStr);
		}
		return params;
		
	}
	
	/**
	 * 获取带文件上传的请求参数
	 * @return
	 */
	private static RequestParams getUploadRequestParams(RequestTask task) {
		String paramJsonStr = task.getJsonParams();
		String[] fileKeys = task.getFileKeys();
		File[] files = task.getFiles();
		// May be null when there is no JSON string. It is created below only if the file arguments
		// pair up.
		RequestParams params = getRequestParams(paramJsonStr);
		//加入文件参数
		if(Helper.isNotNull(fileKeys) && Helper.isNotNull(files) && fileKeys.length == files.length) {
			if(Helper.isNull(params)) {
				params = new RequestParams();
			}
			try {
				for(int i = 0; i < fileKeys.length; i++) {
					Log.i(TAG, "fileKey: " + fileKeys[i] + "  file: " + files[i].getAbsolutePath());
					// RequestParams.put with a File throws FileNotFoundException for a missing
					// file. The loop stops there, and files already added stay in params.
					params.put(fileKeys[i], files[i]);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(TAG, "上传文件出错，文件不存在！");
				if(Helper.isNotNull(task.resultProcess)) {
					// The failure is delivered through the handler rather than thrown, so
					// beforeRequest returns normally.
					task.callFailOnMain(R.string.errormsg_requesterror);
				}
			}
		} else {
			Log.i(TAG, "上传文件参数出错！");
			if(Helper.isNotNull(task.resultProcess)) {
				task.callFailOnMain(R.string.errormsg_requesterror);
			}
		}
		
		return params;
	}
	
	/**
	 * 生成文件参数名称数组<br>
	 * 建议每次处理一个文件或处理多个相同文件<br>
	 * 如需要处理多个不同的文件，请分开请求调用该接口
	 * @param mainKey
	 * @param num
	 * @return
	 */
	private static String[] genFileKeys(String mainKey, int num) {
		String[] fileKeys = null;
		// Example: "img" with 3 gives img1, img2, img3; with 1 it gives just "img". An empty key
		// or a num of 0 returns null, which getUploadRequestParams reports as a failure.
		if(Helper.isNotEmpty(mainKey) && num > 0) {
			fileKeys = new String[num];
			if (num == 1) {
				fileKeys[0] = mainKey;
			} else {
				for(int i = 0; i < num; i++) {
					fileKeys[i] = mainKey.concat(String.valueOf(i+1));
				}
			}
		}
		return fileKeys;
	}
	
	/**
	 * 生成上传的文件数组<br>
	 * 建议每次处理一个文件或处理多个相同文件<br>
	 * 如需要处理多个不同的文件，请分开请求调用该接口
	 * @param filePaths
	 * @return
	 */
	private static File[] getUploadFileArray(String[] filePaths) {
		File[] files = null;
		// filePaths must be non-null because length is read first. An empty array returns null,
		// and a null entry throws from new File.
		int size = filePaths.length;
		if(Helper.isNotNull(filePaths) && size > 0) {
			files = new File[size];
			for(int i = 0; i < size; i++) {
				files[i] = new File(filePaths[i]);
			}
		}
		return files;
	}
	
}
