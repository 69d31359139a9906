/*
 * A row of equal-width title tabs with an underline one tab wide along the bottom.
 * setTabItemTitles builds the tabs, and tab clicks ask the stored ViewPager to change page.
 * scroll(position, offset) moves the underline and recolors the tab under most of it. The
 * indicator doesn't listen to the pager itself, so the underline moves only through scroll or a
 * size change.
 */
package com.calvera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;

import java.util.List;

/**
 * 等宽标签栏：每个标题一格，下划线随 scroll(position, offset) 跟着ViewPager移动，点击标签切换页面
 */
public class SimpleViewPagerIndicator extends LinearLayout {

	private static final int COLOR_TEXT_NORMAL = Color.DKGRAY;

	private final Paint mPaint = new Paint();
	private final int mIndicatorHeight;
	private int mSelectedColor;
	private int mTabCount;
	private float mTranslationX;
	/**
	 * -1 means no tab is selected, which forces the next select call to recolor.
	 */
	private int mSelected = -1;
	private ViewPager mViewPager;

	public SimpleViewPagerIndicator(Context context) {
		this(context, null);
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mSelectedColor = getResources().getColor(R.color.state_red_color);
		mPaint.setColor(mSelectedColor);
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
	}

	/**
	 * 设置标签标题，原有的标签全部替换
	 */
	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		mTabCount = titles == null ? 0 : titles.size();
		for (int i = 0; i < mTabCount; i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setSingleLine();
			tab.setText(titles.get(i));
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the earlier selection across a title change; mSelected is reset so select recolors
		// the new tab views.
		int current = mSelected < 0 ? 0 : mSelected;
		mSelected = -1;
		select(current);
		scroll(current, 0);
	}

	public void setViewPager(ViewPager viewPager, int initialPosition) {
		this.mViewPager = viewPager;
		// Only stores the pager for tab clicks and selects the starting tab.
		select(initialPosition);
		scroll(initialPosition, 0);
	}

	/**
	 * 下划线移到 position 页之后 offset（0..1）处
	 */
	public void scroll(int position, float offset) {
		if (mTabCount == 0) {
			return;
		}
		// Example: width 300 with 3 tabs, position 1 and offset 0.4 gives 100 × 1.4 = 140 and
		// selects tab 1; offset 0.6 gives 160 and selects tab 2.
		mTranslationX = getWidth() / (float) mTabCount * (position + offset);
		select(offset < 0.5f ? position : position + 1);
		invalidate();
	}

	private void select(int position) {
		if (position == mSelected) {
			return;
		}
		mSelected = position;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(i == position);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == position ? mSelectedColor : COLOR_TEXT_NORMAL);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mTabCount > 0 && mSelected >= 0) {
			// Before the first layout getWidth() is 0 and scroll leaves the underline at 0, so it
			// is placed again from the selected tab once the width is known.
			mTranslationX = w / (float) mTabCount * mSelected;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTabCount > 0) {
			float tabWidth = getWidth() / (float) mTabCount;
			canvas.drawRect(mTranslationX, getHeight() - mIndicatorHeight, mTranslationX + tabWidth, getHeight(), mPaint);
		}
	}
}
