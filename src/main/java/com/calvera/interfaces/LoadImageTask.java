/*
 * Decodes a chat image thumbnail off the main thread and shows it in an ImageView. doInBackground
 * stores its positional arguments in fields. It then prefers an existing thumbnail file and falls
 * back to the full-size local file. When that file is missing and the remote value starts with
 * "http", it downloads the file first. onPostExecute runs on the main thread: a non-null bitmap is
 * cached in ImageCache under the thumbnail path and the result of CommonUtils.convertBitmap is set
 * on the view, while null leaves the view as it was.
 */
package com.calvera.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calvera.common.CommonUtils;
import com.calvera.common.ImageCache;
import com.calvera.filter.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载聊天图片的缩略图。参数依次为：缩略图路径、原图本地路径、远程地址（或目录）、聊天类型、
 * ImageView、Activity、消息。缩略图不在本地时先用本地原图，本地原图也没有而远程是 http 地址时
 * 先下载到原图路径。结果放入 ImageCache（以缩略图路径为键）并显示在 ImageView 上。
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	/** 缩略图边长（dp），与 ChatDataAdapter 显示缓存图时相同 */
	private static final int THUMB_DP = 90;

	/**
	 * Filled by doInBackground and read by onPostExecute, which AsyncTask runs only after
	 * doInBackground has returned.
	 */
	private String thumbnailPath;
	private ImageView iv;
	private Context context;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		String localFullSizePath = (String) args[1];
		String remote = (String) args[2];
		iv = (ImageView) args[4];
		context = (Context) args[5];
		int size = CommonUtils.convertDip2Px(context, THUMB_DP);

		if (thumbnailPath != null && new File(thumbnailPath).exists()) {
			return BitmapUtils.decodeBitmap(thumbnailPath, size, size);
		}
		if (localFullSizePath == null) {
			return null;
		}
		File full = new File(localFullSizePath);
		// A remote value not starting with "http", such as a directory, means nothing is
		// downloaded, and a missing full-size file then yields null.
		if (!full.exists() && remote != null && remote.startsWith("http")) {
			download(remote, full);
		}
		// Existence is checked again because a failed or non-200 download leaves no file at the
		// target path.
		return full.exists() ? BitmapUtils.decodeBitmap(localFullSizePath, size, size) : null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			ImageCache.getInstance().put(thumbnailPath, bitmap);
			int size = CommonUtils.convertDip2Px(context, THUMB_DP);
			iv.setImageBitmap(CommonUtils.convertBitmap(bitmap, size, size));
		}
	}

	/**
	 * Writes to a temporary file first, so a broken download leaves no partial image behind.
	 */
	private static void download(String url, File target) {
		// The temporary name sits beside the target, e.g. a.jpg downloads into a.jpg.tmp, so the
		// final rename stays within one directory.
		File tmp = new File(target.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			tmp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception only the temporary file is removed; the target path is never
			// written partially.
			tmp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
