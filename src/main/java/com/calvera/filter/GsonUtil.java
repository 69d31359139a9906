package com.calvera.filter;

import com.calvera.common.CommonMethod;

/**
 * Gson 解析单个对象
 */
public class GsonUtil {

	/**
	 * Null for null input or malformed JSON (same as CommonMethod.parse).
	 */
	public static <T> T parse(String json, Class<T> cls) {
		return CommonMethod.parse(json, cls);
	}
}
