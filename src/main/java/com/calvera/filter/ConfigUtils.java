/*
 * Stores the camera facing and flash mode in the private camera_config preferences. It also builds
 * random photo file paths under the external photo folder, checks storage state and free space,
 * and turns Html paragraph markup back into text. Settings are written with commit, so they are on
 * disk when the setter returns.
 */
package com.calvera.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Random;

/**
 * 相机设置（前后摄像头、闪光灯）与照片路径
 */
public class ConfigUtils {
	private static final String PREFS_NAME = "camera_config";
	private static final String CAMERA_AROUND = "camera_around";
	private static final String CAMERA_TORCH = "camera_torch";
	/** 拍照至少需要的剩余空间（MB） */
	private static final long MIN_PHOTO_SPACE_MB = 10;
	/**
	 * Holds 62 letters and digits. Each character of a random name is drawn uniformly from them.
	 */
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new Random();

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 前后摄像头（Camera.CameraInfo.CAMERA_FACING_*），未保存时返回 def
	 */
	public static int getCameraAround(Context context, int def) {
		return getPrefs(context).getInt(CAMERA_AROUND, def);
	}

	public static void setCameraAround(Context context, int cameraAround) {
		getPrefs(context).edit().putInt(CAMERA_AROUND, cameraAround).commit();
	}

	/**
	 * 闪光灯：0 自动，1 常亮，2 关闭；默认自动
	 */
	public static int getCameraTorch(Context context) {
		return getPrefs(context).getInt(CAMERA_TORCH, 0);
	}

	public static void setCameraTorch(Context context, int torch) {
		getPrefs(context).edit().putInt(CAMERA_TORCH, torch).commit();
	}

	/**
	 * 照片目录（设置页统计和清除的同一个目录），以 "/" 结尾
	 */
	public static String getSDCardDirectory() {
		return Environment.getExternalStorageDirectory() + "/com.calvera/photo/";
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储剩余空间是否够拍一张照片
	 */
	public static boolean hasMinPhotoAvailbale() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Free space is counted in whole megabytes, rounded down. So 10.5 MB counts as 10 and
			// passes, while 9.9 MB counts as 9 and fails.
			return stat.getAvailableBytes() / (1024 * 1024) >= MIN_PHOTO_SPACE_MB;
		} catch (IllegalArgumentException e) {
			// A path that StatFs cannot read counts as not having enough space.
			return false;
		}
	}

	/**
	 * 照片目录下的随机文件名（完整路径，不含扩展名），目录不存在时先创建
	 */
	public static String getRandomString(int length) {
		// mkdirs does nothing when the folder already exists. Its result is ignored, so a failed
		// create still yields the path.
		new File(getSDCardDirectory()).mkdirs();
		// For example, length 8 gives the photo directory followed by something like aB3xK9q2,
		// with no extension.
		return getSDCardDirectory() + getRandomStringTwo(length);
	}

	/**
	 * 只有随机字符（字母和数字），不含目录
	 */
	public static String getRandomStringTwo(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Html.toHtml 段落内容转回文字：&lt;br&gt; 换行，实体还原；图片标签保留
	 */
	public static String escapeHtml(String html) {
		if (html == null) {
			return null;
		}
		// &amp; is replaced last so that an escaped entity such as &amp;lt; becomes the text &lt;
		// rather than being decoded twice into <.
		return html.replaceAll("(?i)<br\\s*/?>", "\n")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&#39;", "'")
				.replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}
}
