/*
 * Maps a remote URL or path to a file in chat/image/, named after its last path segment. The
 * folder sits under the app's external cache, or under the internal cache when there is no
 * external one. Thumbnails get the same name with a th prefix.
 */
package com.calvera.filter;

import com.calvera.app.App;

import java.io.File;

/**
 * 聊天图片在本地的存放路径：原图用远程文件名，缩略图加前缀 "th"
 */
public class ImageUtils {
	private static final String IMAGE_DIR = "chat/image/";

	private static String getImageDir() {
		File base = App.getInstance().getExternalCacheDir();
		if (base == null) {
			base = App.getInstance().getCacheDir();
		}
		return base.getPath() + File.separator + IMAGE_DIR;
	}

	/**
	 * Last path segment of a URL or path, without a query; null stays null.
	 */
	private static String getFileName(String urlOrPath) {
		if (urlOrPath == null) {
			return null;
		}
		String name = urlOrPath;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// For example, a/b.jpg?x=1 gives b.jpg. With no slash, lastIndexOf returns -1, so the
		// whole string is kept.
		return name.substring(name.lastIndexOf('/') + 1);
	}

	public static String getImagePath(String remoteUrl) {
		String name = getFileName(remoteUrl);
		// Two URLs that end in the same file name map to the same local path.
		return name == null ? null : getImageDir() + name;
	}

	public static String getThumbnailImagePath(String urlOrPath) {
		String name = getFileName(urlOrPath);
		return name == null ? null : getImageDir() + "th" + name;
	}
}
