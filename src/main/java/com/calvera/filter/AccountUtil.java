/*
 * Checks whether a string, after surrounding whitespace is trimmed, is an 11-digit mainland mobile
 * number. Null gives false.
 */
package com.calvera.filter;

import java.util.regex.Pattern;

/**
 * 账号输入校验
 */
public class AccountUtil {
	/** 11 位大陆手机号：1 开头，第二位 3-9 */
	private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isTel(String tel) {
		return tel != null && TEL.matcher(tel.trim()).matches();
	}
}
