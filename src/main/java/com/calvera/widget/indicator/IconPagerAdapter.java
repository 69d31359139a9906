/*
 * Lets a pager adapter supply an icon resource id for each page index, along with its page count.
 */
package com.calvera.widget.indicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
   
}
