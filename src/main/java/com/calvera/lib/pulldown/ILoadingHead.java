/*
 * Header view that plays one of two animations while a refresh runs. It inflates its layout into
 * itself and starts in frame-animation mode, using the image's own drawable. setFirstAnim switches
 * it to a tween animation on a separate image group. Of the container callbacks, refreshing starts
 * whichever animation type selects, and pull, release and reset all stop it. It measures and lays
 * itself out at its first child's size, placed at its own top-left corner.
 */
package com.calvera.lib.pulldown;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 刷新headview 自己定义 下拉刷新 布局
 * 
 */
public class ILoadingHead extends LoadingHead {

	/**
	 * Values of type: 0 runs the tween on ivFirst, 1 runs the frame animation on iv_pullrefresh.
	 */
	private static final int FIRST_ANIM = 0;

	private static final int OTHER_ANIM = 1;

	/** 自定义刷新 图片动画 iv */
	private ImageView iv_pullrefresh;

	private ImageView ivFirst;

	private LinearLayout llFirst;

	/**
	 * Taken from the image's drawable in init, so the layout must give iv_pullrefresh an
	 * AnimationDrawable or the cast throws.
	 */
	private AnimationDrawable anim_2;

	private Animation firstAnim;

	/** 当前刷新用的动画类型 */
	private int type;

	public ILoadingHead(Context context) {
		super(context);
		init(context, null);
	}

	public ILoadingHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Frame animation is the default mode; only setFirstAnim switches it.
		type = 1;
		View child = inflate(context, R.layout.pullrefresh_header, this);
		iv_pullrefresh = (ImageView) child.findViewById(R.id.iv_pullrefresh);

		ivFirst = (ImageView) child.findViewById(R.id.iv_first);
		llFirst = (LinearLayout) child.findViewById(R.id.ll_first);

		anim_2 = (AnimationDrawable) iv_pullrefresh.getDrawable();
		llFirst.setVisibility(View.GONE);
		iv_pullrefresh.setVisibility(View.VISIBLE);

	}

	public void setFirstAnim() {
		type = 0;
		anim_2 = null;

		// Loads and immediately starts the tween, then swaps visibility so the tween group shows
		// and the frame image hides.
		firstAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.bg_first_anim);
		firstAnim.setInterpolator(new LinearInterpolator());
		ivFirst.startAnimation(firstAnim);
		llFirst.setVisibility(View.VISIBLE);
		iv_pullrefresh.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes itself to its first child, the inflated layout; with no children it measures 0 by
		// 0.
		int count = getChildCount();
		if (count <= 0) {
			setMeasuredDimension(0, 0);
			return;
		}

		View child = getChildAt(0);
		measureChild(child, widthMeasureSpec, heightMeasureSpec);
		final int width = child.getMeasuredWidth();
		final int height = child.getMeasuredHeight();
		setMeasuredDimension(width, height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count <= 0) {
			return;
		}

		View child = getChildAt(0);
		final int width = child.getMeasuredWidth();
		final int height = child.getMeasuredHeight();

		child.layout(0, 0, width, height);
	}

	@Override
	public void onScroll(int scrolly) {

	}

	@Override
	public void pullToRefresh() {
		switch (type) {
		case FIRST_ANIM:
			if (firstAnim != null)
				firstAnim.cancel();
			break;
		case OTHER_ANIM:
			if (anim_2 != null)
				anim_2.stop();
			break;

		}
	}

	@Override
	public void releaseToRefresh() {
		pullToRefresh();

	}

	@Override
	public void refreshing() {
		switch (type) {
		case FIRST_ANIM:
			if (firstAnim != null) {

				firstAnim.start();
			}
			break;
		case OTHER_ANIM:
			if (anim_2 != null) {
				anim_2.start();
			}
			break;

		}

	}

	@Override
	public void resetLoading() {
		pullToRefresh();
	}

}
