/*
 * Null and emptiness checks shared across the app, plus a null-tolerant string comparison.
 */
package com.calvera.lib.help;

import android.os.Bundle;

import com.google.gson.JsonArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 空值判断工具类
 */
public final class Helper {

    /**
     * The private constructor keeps the class static-only.
     */
    private Helper() {
    }

    /** 对象是否为null */
    public static boolean isNull(Object o) {
        return null == o;
    }

    /** 对象是否不为null */
    public static boolean isNotNull(Object o) {
        return null != o;
    }

    /**
     * 对象是否为空：null、长度为0的字符串、空集合/Map/数组/Bundle/JsonArray。
     * 其他对象只要不为null就不为空。
     */
    public static boolean isEmpty(Object o) {
        if (isNull(o)) {
            return true;
        }
        if (o instanceof CharSequence) {
            // Only zero length counts as empty; a string of spaces is not, which is why callers
            // such as FeedBackActivity trim first.
            return 0 == ((CharSequence) o).length();
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof Bundle) {
            return ((Bundle) o).isEmpty();
        }
        if (o instanceof JsonArray) {
            return 0 == ((JsonArray) o).size();
        }
        // Checked by reflection so primitive arrays like int[] are covered as well as object
        // arrays.
        if (o.getClass().isArray()) {
            return 0 == Array.getLength(o);
        }
        return false;
    }

    /** 对象是否不为空 */
    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /** 比较两个字符串，两者都为null时相等 */
    public static boolean equalString(String a, String b, boolean ignoreCase) {
        if (isNull(a) || isNull(b)) {
            // With a null on either side, reference comparison is true only when both are null,
            // e.g. (null, "a") gives false and (null, null) true.
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
