/*
 * Toggles a TextView between two ellipsized lines and unlimited lines on each click. mExpanded
 * records which state is shown, and collapse() also sets the starting state.
 */
package com.calvera.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文本：默认最多显示两行（末尾省略），点击在展开与收起之间切换
 */
public class ExpandTextView extends TextView {

	private static final int COLLAPSED_LINES = 2;

	private boolean mExpanded;

	public ExpandTextView(Context context) {
		this(context, null);
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		collapse();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					collapse();
				} else {
					mExpanded = true;
					// Ellipsize is cleared along with the line limit, so the full text shows with
					// no trailing dots.
					setEllipsize(null);
					setMaxLines(Integer.MAX_VALUE);
				}
			}
		});
	}

	private void collapse() {
		mExpanded = false;
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_LINES);
	}
}
