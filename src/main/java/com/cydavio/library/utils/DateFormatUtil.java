/*
 * Formats a date with a new SimpleDateFormat on each call, using the default locale and time zone.
 */
package com.cydavio.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

	/** 按格式输出日期，如 formatDate(date, "HH:mm") */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
