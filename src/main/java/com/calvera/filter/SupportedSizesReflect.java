/*
 * Looks up the size-list getters of Camera.Parameters by name at run time and invokes them. A
 * missing method or any other failure then returns null instead of throwing.
 */
package com.calvera.filter;

import android.hardware.Camera;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过反射取相机支持的尺寸，旧系统上没有这些方法时返回 null
 */
public class SupportedSizesReflect {

	public static List<Camera.Size> getSupportedPictureSizes(Camera.Parameters params) {
		return getSizes(params, "getSupportedPictureSizes");
	}

	public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters params) {
		return getSizes(params, "getSupportedPreviewSizes");
	}

	@SuppressWarnings("unchecked")
	private static List<Camera.Size> getSizes(Camera.Parameters params, String methodName) {
		if (params == null) {
			return null;
		}
		try {
			Method method = Camera.Parameters.class.getMethod(methodName);
			return (List<Camera.Size>) method.invoke(params);
		} catch (Exception e) {
			// Covers NoSuchMethodException and exceptions thrown by the invoked getter alike, so
			// callers must handle null.
			return null;
		}
	}
}
