package com.calvera.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @param reusableView
     *            A view that can be reused to avoid inflation overhead, this is
     *            null if one doesn't exist yet
     * @return the wheel item view
     */
    public View getItem(int index, View reusableView, ViewGroup parent);
    
	/**
	 * Get the view that is rendered when we're spinning through numbers or when
	 * we've selected a number that's outside of the range
	 * @param reusableView
	 *            A view that can be reused to avoid inflation overhead, this is
	 *            null if one doesn't exist yet
	 * @return The empty View
	 */
    public View getEmptyItem(View reusableView, ViewGroup parent);
    
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * 
     * @param observer
     *            the observer to be unregistered
     */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
