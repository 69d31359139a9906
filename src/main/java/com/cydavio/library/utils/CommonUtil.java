/*
 * Checks the mobile-number format with a regular expression after trimming surrounding whitespace;
 * null gives false.
 */
package com.cydavio.library.utils;

import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * Requires exactly 11 digits: a 1, then 3 to 9, then nine more, so "12345678901" fails on its
	 * second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为11位手机号 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
