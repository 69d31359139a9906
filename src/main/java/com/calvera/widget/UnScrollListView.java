/*
 * Subclass of NoScrollListView that adds nothing; both constructors only pass their arguments up.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView，与NoScrollListView相同：显示全部行
 */
public class UnScrollListView extends NoScrollListView {

	public UnScrollListView(Context context) {
		super(context);
	}

	public UnScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
