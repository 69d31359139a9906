package com.calvera.widget.pulltorefresh;

import android.view.View;

/**
 * Allows an external class to have access to the setEmptyView(View) method
 */
interface EmptyViewMethodAccessor {

	/**
	 * Calls the package protected setEmptyView(View) method
	 */
	public void setEmptyView(View view);
	
	
	/**
	 * Calls the package protected setEmptyView(View) method
	 */		
	 public void setEmptyViewInternal(View view);
}
