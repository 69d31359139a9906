/*
 * Mutable holder for one filter preview entry; every field is public and set by the constructor.
 */
package com.calvera.bean;

import android.graphics.Bitmap;

/**
 * 一个滤镜预览项：滤镜后的缩略图、滤镜名、背景与标题颜色资源、是否选中
 */
public class FilterItem {
    public Bitmap bitmap;
    public String filter;
    public int backgroundRes;
    public int titleColor;
    /**
     * This field is public and non-final, so the selection state can be toggled in place.
     */
    public boolean isSelected;

    public FilterItem(Bitmap bitmap, String filter, int backgroundRes, int titleColor, boolean isSelected) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.backgroundRes = backgroundRes;
        this.titleColor = titleColor;
        this.isSelected = isSelected;
    }
}
