/*
 * Supplies a wheel with one centered, single-line TextView for each integer from the minimum to
 * the maximum, with index i showing min + i. Both getItem and getEmptyItem pass through
 * getTextView, which reuses a recycled TextView or creates a new one and then reapplies the
 * current color, size and padding, so a setter change shows on the next item requested. Observers
 * are held in a DataSetObservable through the register and unregister methods.
 */
package com.calvera.widget.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric wheel adapter: items are the numbers min..max, item index 0 being min.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context mContext;
	private final int mMinValue;
	private final int mMaxValue;
	private final DataSetObservable mObservable = new DataSetObservable();

	private int mTextColor = Color.DKGRAY;
	/** Text size in sp */
	private int mTextSize = 18;
	private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

	/**
	 * Both bounds are inclusive, so the first item shows minValue and the last shows maxValue.
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.mContext = context;
		this.mMinValue = minValue;
		this.mMaxValue = maxValue;
	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
	}

	/**
	 * @param textSize text size in sp
	 */
	public void setTextSize(int textSize) {
		this.mTextSize = textSize;
	}

	public void setTextPadding(int left, int top, int right, int bottom) {
		mPaddingLeft = left;
		mPaddingTop = top;
		mPaddingRight = right;
		mPaddingBottom = bottom;
	}

	@Override
	public int getItemsCount() {
		// For example, min 5 and max 9 give 9 - 5 + 1 = 5 items; a max exactly one below min gives
		// 0.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public View getItem(int index, View reusableView, ViewGroup parent) {
		// An index outside 0..count-1 returns null instead of a view, so callers must handle null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = getTextView(reusableView);
		textView.setText(String.valueOf(mMinValue + index));
		return textView;
	}

	@Override
	public View getEmptyItem(View reusableView, ViewGroup parent) {
		TextView textView = getTextView(reusableView);
		textView.setText("");
		return textView;
	}

	private TextView getTextView(View reusableView) {
		// A null or non-TextView reusable view is replaced by a new TextView, and the styling
		// below is applied on both paths because a recycled view may still carry older settings.
		TextView textView = reusableView instanceof TextView ? (TextView) reusableView : new TextView(mContext);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setTextColor(mTextColor);
		// The float overload of setTextSize takes sp, matching the unit of mTextSize.
		textView.setTextSize(mTextSize);
		textView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
