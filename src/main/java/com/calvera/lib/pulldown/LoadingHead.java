/*
 * Abstract base for refresh headers: a ViewGroup whose subclasses react to a scroll offset and to
 * the pull, release, refreshing and reset phases of a refresh.
 */
package com.calvera.lib.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 刷新headview 自己定义 下拉刷新 布局的基类 必须
 *
 */
public abstract class LoadingHead extends ViewGroup {
	public LoadingHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingHead(Context context) {
		super(context);
	}


	/**
	 * 下拉的状态
	 * @param scrolly 拉动的偏移量
	 */
	public abstract void onScroll(int scrolly);

	/**
	 * 下拉没有到达刷新高度
	 */
	public abstract void pullToRefresh();

	/**
	 * 下拉到达刷新高度
	 */
	public abstract void releaseToRefresh();

	/**
	 * 刷新
	 */
	public abstract void refreshing();

	/**
	 * 刷新完成后需要恢复为初始状态
	 */
	public abstract void resetLoading();
}
