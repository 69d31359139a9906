/*
 * Counts vertical scroll in the direction that would change the controls' state, and calls onHide
 * or onShow once that count passes HIDE_THRESHOLD pixels.
 */
package com.calvera.widget;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动监听：向下滚动（内容上移）超过阈值时调用 onHide，向上滚动超过阈值时调用 onShow，
 * 每个方向只在状态改变时调用一次
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

	private static final int HIDE_THRESHOLD = 20;

	private int mScrolledDistance = 0;
	private boolean mControlsVisible = true;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// The check runs before this call's dy is added, so a dy of 15 each time fires onHide on
		// the third callback, when the count is 30.
		if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
			onHide();
			mControlsVisible = false;
			mScrolledDistance = 0;
		} else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
			onShow();
			mControlsVisible = true;
			mScrolledDistance = 0;
		}
		// Only movement toward the next state counts, so a change of direction starts over.
		if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
			mScrolledDistance += dy;
		}
	}

	public abstract void onHide();

	public abstract void onShow();
}
