/*
 * Current Unix time in seconds and pattern-based time formatting.
 */
package com.calvera.lib.help;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeHelper {

    /** 当前时间戳（秒） */
    public static long getTimestamp() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    /** 按格式显示时间 */
    public static String timeToData(long millis, String pattern) {
        // Formats in the device's default time zone and locale.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
