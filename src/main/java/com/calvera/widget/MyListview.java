/*
 * A list that measures to the full height of all its rows, exactly as NoScrollListView does; it
 * adds nothing of its own.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天气泡里的列表：与NoScrollListView相同，按全部行的高度显示
 */
public class MyListview extends NoScrollListView {

	public MyListview(Context context) {
		super(context);
	}

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
