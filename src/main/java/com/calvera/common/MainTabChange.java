/*
 * Relays main-tab switch requests through one lazily created shared instance: a call to onChange
 * with a tab index reaches whichever listener was set last, and calls made before any listener is
 * set are dropped.
 */
package com.calvera.common;

public class MainTabChange {
	public static final int TAB_HOME = 0;
	public static final int TAB_GROW = 1;
	public static final int TAB_SHOP = 2;
	public static final int TAB_MY = 3;

	private OnTabCahngeListener mListener;

	private static MainTabChange mStance;

	private MainTabChange() {
	}

	public static MainTabChange getInstance() {
		if (mStance == null) {
			mStance = new MainTabChange();
		}
		return mStance;
	}

	public void setListener(OnTabCahngeListener l) {
		mListener = l;
	}

	public void onChange(int tab) {
		if (mListener != null) {
			mListener.onChange(tab);
		}
	}

	public interface OnTabCahngeListener {
		void onChange(int tab);
	}

}
