/*
 * Keeps one TextView per page in mTabLayout, rebuilt by notifyDataSetChanged. It registers itself
 * on the bound pager. onPageScrolled stores the position and offset, and dispatchDraw reads them
 * to place the underline between two tabs. selectTab sets the selected state, which drives the
 * text colour, and posts a scroll that centres the tab. All page events are passed on to the
 * optional listener. A pager must be bound with setViewPager before setCurrentItem or
 * notifyDataSetChanged.
 */
package com.calvera.widget.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvera.R;

/**
 * Tab strip bound to a ViewPager: one tab per page, labelled with the adapter's getPageTitle
 * (plus the icon when the adapter is an IconPagerAdapter). Tapping a tab selects its page; the
 * selected tab is highlighted and underlined, and the underline follows the pager while it moves.
 * Tabs share the width when they fit, otherwise the strip scrolls to keep the selected tab in view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private static final int COLOR_TEXT_NORMAL = Color.DKGRAY;

    private final LinearLayout mTabLayout;
    private final Paint mLinePaint = new Paint();
    private final int mLineHeight;
    /**
     * The selected state maps to the red colour; the empty state set matches every other case,
     * giving dark grey.
     */
    private final ColorStateList mTextColors;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /** Page the underline starts from and how far (0..1) it has moved towards the next one. */
    private int mScrollPosition;
    private float mScrollOffset;

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the page index set when the tab was built.
            setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the strip's width when it is narrower, so the weighted tabs
        // share the width.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int selectedColor = getResources().getColor(R.color.state_red_color);
        mLinePaint.setColor(selectedColor);
        mLineHeight = dp(2);
        mTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, COLOR_TEXT_NORMAL});
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again is a no-op, so the listener is never added twice.
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mViewPager != null) {
            // The old pager stops driving this strip.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            // Precondition: a pager must be bound first.
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Also selected directly, so the highlight does not depend on the pager reporting a
        // change.
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; each call replaces the previous one.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        // Throws if no pager is bound, because mViewPager is null.
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(mTextColors);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(title == null ? "" : title);
            // An icon id of 0 means the tab has no icon.
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
            }
            tab.setTag(i);
            tab.setOnClickListener(mTabClickListener);
            // Weight 1 splits any spare width equally among the tabs. When the tabs are wider than
            // the strip, the row grows and the strip scrolls.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Reapplies the selection to the newly built tabs.
        selectTab(mViewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: halfway from page 1 to page 2 gives position 1 and offset 0.5.
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private void selectTab(int index) {
        // Puts the underline back at rest under this tab.
        mScrollPosition = index;
        mScrollOffset = 0;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == index);
        }
        final View tab = mTabLayout.getChildAt(index);
        if (tab != null) {
            // Posted so the scroll uses tab positions from the pending layout; freshly added tabs
            // have no left or width yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Example: strip 400 wide, tab at left 500 and 100 wide gives a scroll of 350.
                    // HorizontalScrollView clamps values outside its range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Null when the position has no tab, for example when the adapter is empty.
        View tab = mTabLayout.getChildAt(mScrollPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabLayout.getChildAt(mScrollPosition + 1);
        if (next != null && mScrollOffset > 0) {
            // Example: tab 0 spans 0 to 100, tab 1 spans 100 to 250, and offset 0.5 gives an
            // underline from 50 to 175.
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        // Tab positions are relative to mTabLayout; adding its left puts the line in the same
        // coordinates as the tabs, so it moves with them.
        float offsetX = mTabLayout.getLeft();
        // Fills the bottom mLineHeight pixels (2 dp) of the strip.
        canvas.drawRect(offsetX + left, getHeight() - mLineHeight, offsetX + right, getHeight(), mLinePaint);
    }

    private int dp(float dp) {
        // Truncates to whole pixels. Example: at density 3, dp(12) is 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
