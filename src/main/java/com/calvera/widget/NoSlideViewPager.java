/*
 * A ViewPager that never reacts to touch, so pages change only through setCurrentItem calls, which
 * jump without animation.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager：只能由代码（如标签栏）切换页面，切换时不做滑动动画
 */
public class NoSlideViewPager extends ViewPager {

	public NoSlideViewPager(Context context) {
		super(context);
	}

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches go straight to the pages, so their own clicks and lists still work.
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns false so the pager never takes a swipe.
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		// The one-argument form always jumps; the two-argument form is not overridden and still
		// honors its flag.
		super.setCurrentItem(item, false);
	}
}
