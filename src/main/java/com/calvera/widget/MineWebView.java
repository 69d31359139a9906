/*
 * A WebView that, once ignoreTouchCancel(true) is set, swallows ACTION_CANCEL events instead of
 * passing them to WebView's own handling. Every other event goes through as usual.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 可以忽略 ACTION_CANCEL 的WebView：ParentViewOnViewPager 拦截手势后把移动事件转交给它，
 * 拦截时发来的取消事件不能打断它正在进行的拖动。
 */
public class MineWebView extends WebView {

	private boolean mIgnoreTouchCancel;

	public MineWebView(Context context) {
		super(context);
	}

	public MineWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void ignoreTouchCancel(boolean ignore) {
		this.mIgnoreTouchCancel = ignore;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks the cancel as handled, so WebView's own handling never sees it.
		if (mIgnoreTouchCancel && event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
