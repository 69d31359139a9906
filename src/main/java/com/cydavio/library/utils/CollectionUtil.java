/*
 * Treats a null collection and a collection with no elements alike as empty.
 */
package com.cydavio.library.utils;

import java.util.Collection;

public class CollectionUtil {

	/** 集合为null或没有元素 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
