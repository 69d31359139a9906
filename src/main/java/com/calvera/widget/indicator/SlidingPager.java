package com.calvera.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Sliding tab bar of the photo editor (filter / sticker pages): a TabPageIndicator whose
 * underline slides along with the pager.
 */
public class SlidingPager extends TabPageIndicator {

    public SlidingPager(Context context) {
        super(context);
    }

    public SlidingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
