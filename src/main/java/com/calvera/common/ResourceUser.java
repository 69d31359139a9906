/*
 * Static shortcuts that resolve string resources, plain or formatted with arguments, through
 * App.getInstance(), so callers need no Context of their own.
 */
package com.calvera.common;

import android.support.annotation.StringRes;

import com.calvera.app.App;

/**
 * 从应用上下文取字符串资源
 */
public class ResourceUser {

	public static String getString(@StringRes int resId) {
		return App.getInstance().getString(resId);
	}

	public static String getString(@StringRes int resId, Object... formatArgs) {
		return App.getInstance().getString(resId, formatArgs);
	}
}
