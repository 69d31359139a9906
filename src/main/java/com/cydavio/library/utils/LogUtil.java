/*
 * The debug flag and tag are static and shared by the whole process; init sets both, and a null
 * tag keeps the current one.
 */
package com.cydavio.library.utils;

import android.util.Log;

/**
 * 日志工具：info 只在 Debug 模式输出，error 总是输出。
 */
public class LogUtil {

	private static boolean sDebug;
	private static String sTag = "LogUtil";

	public static void init(boolean debug, String tag) {
		sDebug = debug;
		if (tag != null)
			sTag = tag;
	}

	public static void info(Class<?> cls, String msg) {
		if (sDebug)
			Log.i(sTag, format(cls, msg));
	}

	public static void error(Class<?> cls, String msg) {
		Log.e(sTag, format(cls, msg));
	}

	private static String format(Class<?> cls, String msg) {
		// For example, format(ImageUtil.class, "x") gives "[ImageUtil] x", and a null class gives
		// just "x".
		return (cls == null ? "" : "[" + cls.getSimpleName() + "] ") + msg;
	}
}
