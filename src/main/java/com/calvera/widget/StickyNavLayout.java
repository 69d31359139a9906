/*
 * Vertical layout that scrolls its own content to slide the first child out of view, so the nav
 * bar ends up pinned at the top above the pager. onFinishInflate finds the three views, and
 * onMeasure gives the pager the height left below the nav. The scroll range is therefore exactly
 * the header height. onInterceptTouchEvent decides whether a vertical drag belongs to this layout
 * or to the current page, and hands over to onTouchEvent through the shared mLastY and mDragging.
 * Every scroll passes through scrollTo, which clamps it to the range.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvera.R;

/**
 * 吸顶导航布局（纵向）：第一个子View是头部，其后是标签栏 id_stickynavlayout_indicator 和
 * ViewPager id_stickynavlayout_viewpager。ViewPager的高度是本布局高度减去标签栏高度；
 * 上滑先把头部滚出去，标签栏停在顶部，之后的滑动交给页面里的列表；页面列表回到顶部后再下滑则头部滚回来。
 */
public class StickyNavLayout extends LinearLayout {

	private View mTop;
	private View mNav;
	private View mViewPager;
	private final int mTouchSlop;
	private float mLastY;
	private boolean mDragging;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header is whatever the first child is; its measured height is the scroll limit. If
		// either id is missing, the nav or pager field stays null and onMeasure skips the resize.
		mTop = getChildAt(0);
		mNav = findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mNav != null && mViewPager != null) {
			// The pager fills what the nav bar leaves, so with the header scrolled away the nav and
			// the pager exactly fill this layout.
			int height = Math.max(0, getMeasuredHeight() - mNav.getMeasuredHeight());
			// Example: layout 800 and nav 100 give the pager exactly 700, so the children are
			// taller than the layout by the header height.
			mViewPager.measure(MeasureSpec.makeMeasureSpec(mViewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	private int getTopViewHeight() {
		// Without a header the range is 0 and scrollTo pins the layout at 0.
		return mTop == null ? 0 : mTop.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				if (Math.abs(dy) > mTouchSlop) {
					boolean topHidden = getScrollY() >= getTopViewHeight();
					// Take the drag while the header is (partly) showing, or when pulling down with
					// the header hidden and the page's list already at its top.
					if (!topHidden && !(dy > 0 && getScrollY() == 0) || (topHidden && dy > 0 && !canPageScrollUp())) {
						// Measuring from here means onTouchEvent's first move starts at the
						// intercept point rather than the down point. Setting mDragging lets it
						// scroll at once without checking the slop again.
						mLastY = ev.getY();
						mDragging = true;
						return true;
					}
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				// Returning true on down keeps the rest of the gesture coming here when no child
				// took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				if (!mDragging && Math.abs(dy) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					// The finger moving up gives a negative dy and scrolls the content up.
					// Example: dy -30 becomes scrollBy(0, 30).
					scrollBy(0, (int) -dy);
					// mLastY advances only while dragging, so the slop is measured from the down
					// point.
					mLastY = ev.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		// scrollBy goes through here too. Example: with a 300 px header, 350 clamps to 300 and -20
		// clamps to 0.
		super.scrollTo(x, Math.max(0, Math.min(y, getTopViewHeight())));
	}

	/**
	 * 当前页面里是否有还能向上滚动的View
	 */
	private boolean canPageScrollUp() {
		if (mViewPager instanceof ViewGroup) {
			ViewGroup pager = (ViewGroup) mViewPager;
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				// The shown page is the child whose left edge equals the pager's scroll. While the
				// pager sits between pages no child matches and the result is false.
				if (page.getLeft() == pager.getScrollX()) {
					return canScrollUp(page);
				}
			}
		}
		return false;
	}

	private static boolean canScrollUp(View view) {
		// Hidden views and their children never count as scrollable.
		if (view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		// Depth first: the result is true as soon as any visible descendant can still scroll up.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
