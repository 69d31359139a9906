/*
 * Pairs a name, count and type with an icon Drawable looked up from the given activity's
 * resources.
 */
package com.calvera.bean;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class MyOrderBean {
    public String name;
    public int count;
    public Drawable drawable;
    public int type;

    public MyOrderBean(Activity act, int type, String name, int count, int iconInt) {
        this.type = type;
        this.name = name;
        this.count = count;
        drawable = act.getResources().getDrawable(iconInt);
        // Sets the bounds to the drawable's minimum width and height, since a Drawable needs
        // bounds before it can be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }
}
