/*
 * A ScrollView that passes each change of vertical scroll position, new and old, to one optional
 * listener.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滚动位置的ScrollView
 */
public class MyScrollView extends ScrollView {

	private OnScrollListener mOnScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Horizontal positions are dropped; the listener gets only the new and old top offsets,
		// once per scroll change.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t, oldt);
		}
	}

	public interface OnScrollListener {
		/**
		 * @param y    新的纵向滚动位置
		 * @param oldY 上一次的纵向滚动位置
		 */
		void onScroll(int y, int oldY);
	}
}
