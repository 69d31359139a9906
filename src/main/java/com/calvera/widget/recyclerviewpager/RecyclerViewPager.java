/*
 * RecyclerView whose constructors all lead to the three-argument one, so every instance, from code
 * or from a layout, gets a PagerSnapHelper.
 */
package com.calvera.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 按页停靠的RecyclerView：滑动或甩动结束后，离中心最近的一项停在中间
 */
public class RecyclerViewPager extends RecyclerView {

	public RecyclerViewPager(Context context) {
		this(context, null);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The helper is not kept in a field; once attached it stays with the view.
		new PagerSnapHelper().attachToRecyclerView(this);
	}
}
