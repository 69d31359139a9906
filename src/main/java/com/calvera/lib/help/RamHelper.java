/*
 * Recycles bitmaps, skipping null and already-recycled ones; the list form applies this to each
 * element but needs a non-null list.
 */
package com.calvera.lib.help;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Ram工具类
 * 释放Bitmap内存资源
 */
public class RamHelper {

    /** 释放一组Bitmap内存资源 */
    public static void freedBitmap(List<Bitmap> bitmapList) {

        for (Bitmap bitmap : bitmapList) {
            RamHelper.freedBitmap(bitmap);
        }
    }

    /** 释放单个Bitmap内存资源 */
    public static void freedBitmap(Bitmap bitmap) {

        if (Helper.isNotNull(bitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
