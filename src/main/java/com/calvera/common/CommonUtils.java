/*
 * Converts dip values to pixels through ResourceHelper and scales bitmaps to fit a box with their
 * aspect ratio kept.
 */
package com.calvera.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.calvera.lib.help.ResourceHelper;

/**
 * 聊天图片用的尺寸换算与缩放
 */
public class CommonUtils {

	public static int convertDip2Px(Context context, int dip) {
		return ResourceHelper.Dp2Px(context, dip);
	}

	/**
	 * Scales the bitmap to fit inside width x height, keeping its aspect ratio.
	 */
	public static Bitmap convertBitmap(Bitmap src, int width, int height) {
		if (src == null || src.getWidth() <= 0 || src.getHeight() <= 0) {
			return src;
		}
		// The smaller ratio makes both sides fit: 400x200 into 100x100 gives scale 0.25 and a
		// 100x50 result. A larger box enlarges the bitmap.
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, w, h, true);
	}
}
