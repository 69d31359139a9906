/*
 * Saves a bitmap to a file. It picks the folder from the argument or the app caches, renames the
 * file on a clash unless overwriting is asked for, picks PNG or JPEG from the file name, and
 * returns the absolute path or null.
 */
package com.cydavio.library.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 把 Bitmap 存为文件。格式按文件名取（.png 为 PNG，其他为 JPEG）。
	 *
	 * @param quality  压缩质量 1-100，其他值按 100
	 * @param dir      保存目录，null 时用应用缓存目录
	 * @param fileName 文件名
	 * @param override true 时覆盖同名文件；false 时同名文件存在则在文件名前加时间戳
	 * @return 文件绝对路径，保存失败返回 null
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, int quality, String dir, String fileName,
			boolean override) {
		if (bitmap == null || bitmap.isRecycled())
			return null;
		// A null dir uses the external cache; if that is unavailable and returns null, the
		// internal cache is used.
		File folder = dir != null ? new File(dir) : context.getExternalCacheDir();
		if (folder == null)
			folder = context.getCacheDir();
		if (!folder.exists())
			folder.mkdirs();
		File file = new File(folder, fileName);
		if (!override && file.exists())
			file = new File(folder, System.currentTimeMillis() + "_" + fileName);
		// The check ignores case, so "A.PNG" is saved as PNG, while any other extension, such as
		// ".webp", gives JPEG.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A quality of 0 or 150 becomes 100; PNG is lossless and ignores the quality value.
			if (!bitmap.compress(format, quality > 0 && quality <= 100 ? quality : 100, out))
				return null;
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtil.error(ImageUtil.class, "saveBitmap: " + e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
