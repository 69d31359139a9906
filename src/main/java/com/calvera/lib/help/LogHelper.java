/*
 * Verbose logging gated by a static switch that starts false.
 */
package com.calvera.lib.help;

import android.util.Log;

/**
 * 日志工具类，仅在isDebug为true时输出
 */
public class LogHelper {

    private static final String TAG = "LogHelper";

    /** 是否输出日志 */
    public static boolean isDebug;

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // Log.
            Log.v(tag, String.valueOf(msg));
        }
    }
}
