/*
 * Formats an amount string to two decimal places, with blank input giving zero and text that is
 * not a number returned as is.
 */
package com.cydavio.library.utils;

import java.math.BigDecimal;

/**
 * 金额工具
 */
public class MoneyUtil {

	/**
	 * 金额保留两位小数（四舍五入），如 "12.5" 得 "12.50"。空值得 "0.00"，不是数字时原样返回。
	 */
	public static String convertDecimal(String amount) {
		if (amount == null || amount.trim().length() == 0)
			return "0.00";
		try {
			// HALF_UP rounds "2.345" to "2.35", and toPlainString avoids exponent notation, so
			// "1E+3" gives "1000.00".
			return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return amount;
		}
	}
}
