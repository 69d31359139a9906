/*
 * Stacks sticker views centered over a photo and keeps at most one in edit state. Adding a sticker
 * clears edit state on every existing sticker, then turns it on for the new one. A touched sticker
 * clears its siblings through setChildsNoTouch.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 照片上的贴纸层：贴纸加在中央，可各自拖动缩放；同一时刻只有被点中的贴纸处于编辑状态
 */
public class BeautImgGroup extends FrameLayout {

	public BeautImgGroup(Context context) {
		super(context);
	}

	public BeautImgGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 添加一个贴纸，放在中央并处于编辑状态
	 */
	public void addBeautImgItemView(BeautImgItemView itemView) {
		setChildsNoTouch();
		addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		itemView.setTouched(true);
	}

	/**
	 * 所有贴纸退出编辑状态（隐藏删除按钮和边框），例如截图之前
	 */
	public void setChildsNoTouch() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof BeautImgItemView) {
				((BeautImgItemView) child).setTouched(false);
			}
		}
	}
}
