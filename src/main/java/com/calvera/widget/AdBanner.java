/*
 * Shows caller-supplied views as ViewPager pages, with a row of page dots over the bottom edge.
 * setViewPagerViews replaces the list, rebuilds the pages and dots, and starts a timer. A Handler
 * runnable then advances one page every SCROLL_DELAY and reposts itself. The list mViews is shared
 * by the adapter, the dots and the runnable. Touch, attach and detach pause or resume the timer.
 */
package com.calvera.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一组View放在ViewPager里，底部居中显示页码圆点；自动轮播时每隔几秒翻到下一页，
 * 最后一页之后回到第一页，手指按住时暂停。
 */
public class AdBanner extends FrameLayout {

	/** 自动翻页间隔 */
	private static final int SCROLL_DELAY = 3 * 1000;
	/**
	 * Colors are ARGB: the selected dot is opaque white, the others are white at alpha 0x88, about
	 * half opacity.
	 */
	private static final int COLOR_DOT_SELECTED = 0xFFFFFFFF;
	private static final int COLOR_DOT_NORMAL = 0x88FFFFFF;

	private final ViewPager mViewPager;
	private final LinearLayout mDotsLayout;
	private final List<View> mViews = new ArrayList<View>();
	private final Handler mHandler = new Handler();
	/**
	 * Set only by setViewPagerViews and onRemoveAll; startScroll checks it, so a touch release or
	 * reattach cannot restart a banner that was switched off.
	 */
	private boolean mAutoScroll;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Wraps with modulo: with 3 pages, page 2 goes to (2 + 1) % 3 = 0. With fewer than 2
			// pages nothing moves, but the runnable still reposts itself until it is removed from
			// the handler.
			if (mViews.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
			}
			mHandler.postDelayed(this, SCROLL_DELAY);
		}
	};

	public AdBanner(Context context) {
		this(context, null);
	}

	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotsLayout = new LinearLayout(context);
		mDotsLayout.setGravity(Gravity.CENTER);
		int padding = dp(8);
		mDotsLayout.setPadding(padding, padding, padding, padding);
		// Added after the pager, so the FrameLayout draws the dots on top of the pages.
		addView(mDotsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mViewPager.setAdapter(new BannerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * 设置轮播的View，自动轮播，不设点击回调
	 */
	public void setViewPagerViews(List<View> views) {
		setViewPagerViews(views, true, null);
	}

	/**
	 * @param views      每页一个View
	 * @param autoScroll 是否自动轮播
	 * @param listener   点击某页时回调其位置（从0开始），为null时保留View自己的点击事件
	 */
	public void setViewPagerViews(List<View> views, boolean autoScroll, final OnItemClick listener) {
		// Cancels any pending advance before the list changes under it.
		stopScroll();
		mViews.clear();
		if (views != null) {
			mViews.addAll(views);
		}
		// A listener replaces any click listener the views already had; each view reports its
		// index in the given list.
		if (listener != null) {
			for (int i = 0; i < mViews.size(); i++) {
				final int position = i;
				mViews.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.click(position);
					}
				});
			}
		}
		// The pager must learn the new count before it is told to jump back to page 0 without
		// animation.
		mViewPager.getAdapter().notifyDataSetChanged();
		mViewPager.setCurrentItem(0, false);
		// Built after the reset, so the dot for page 0 is the highlighted one.
		buildDots();
		mAutoScroll = autoScroll;
		startScroll();
	}

	/**
	 * 圆点距底部的距离（像素）
	 */
	public void setBottomDistance(int px) {
		// The cast holds because the dots layout was added with FrameLayout parameters; with
		// bottom gravity, the margin lifts the dots off the edge.
		LayoutParams lp = (LayoutParams) mDotsLayout.getLayoutParams();
		lp.bottomMargin = px;
		mDotsLayout.setLayoutParams(lp);
	}

	/**
	 * 停止轮播并清空所有页
	 */
	public void onRemoveAll() {
		mAutoScroll = false;
		stopScroll();
		mViews.clear();
		mViewPager.getAdapter().notifyDataSetChanged();
		mDotsLayout.removeAllViews();
	}

	private void buildDots() {
		mDotsLayout.removeAllViews();
		// A single page needs no dots.
		if (mViews.size() < 2) {
			return;
		}
		int size = dp(6);
		for (int i = 0; i < mViews.size(); i++) {
			// Each dot gets its own GradientDrawable so selectDot can color it alone; dots are 6dp
			// with 3dp margins on each side.
			View dot = new View(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			dot.setBackground(shape);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = size / 2;
			mDotsLayout.addView(dot, lp);
		}
		selectDot(mViewPager.getCurrentItem());
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
			GradientDrawable shape = (GradientDrawable) mDotsLayout.getChildAt(i).getBackground();
			shape.setColor(i == position ? COLOR_DOT_SELECTED : COLOR_DOT_NORMAL);
		}
	}

	private void startScroll() {
		// Removing first keeps at most one advance pending, even when several ACTION_UP or attach
		// calls arrive in a row.
		mHandler.removeCallbacks(mScrollRunnable);
		if (mAutoScroll && mViews.size() > 1) {
			mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
		}
	}

	private void stopScroll() {
		mHandler.removeCallbacks(mScrollRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Handled in dispatch, so the timer pauses even for touches the pager consumes; after a
		// release the next advance waits a full SCROLL_DELAY.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				stopScroll();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startScroll();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopped on detach so the handler stops posting for a view that is off screen;
		// onAttachedToWindow resumes it.
		stopScroll();
		super.onDetachedFromWindow();
	}

	private int dp(float dp) {
		// Converts dp to pixels and truncates: 6dp at density 1.5 gives 9.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the caller's own view objects; a view can have only one parent, so it is
			// taken off any earlier one before being added.
			View view = mViews.get(position);
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after the view list changes.
			return POSITION_NONE;
		}
	}

	public interface OnItemClick {
		void click(int position);
	}
}
