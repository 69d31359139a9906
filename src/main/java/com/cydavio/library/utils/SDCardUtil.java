/*
 * Reports whether external storage is mounted and how much space is usable on it, in whole
 * megabytes.
 */
package com.cydavio.library.utils;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtil {

	/** SD卡是否已挂载 */
	public static boolean isSDCardAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡可用空间（MB） */
	public static int getSDFreeSize() {
		// Integer division drops the remainder, so 1.5 MB of usable space reports 1.
		return (int) (Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024));
	}
}
