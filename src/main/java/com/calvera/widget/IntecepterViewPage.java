/*
 * ViewPager subclass that adds nothing beyond the two standard constructors.
 */
package com.calvera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class IntecepterViewPage extends ViewPager{

	public IntecepterViewPage(Context context) {
		super(context);
	}
	
	public IntecepterViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 

}
