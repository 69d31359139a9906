/*
 * Adds single selection to the package's GridLayout when its adapter is a RadioAdapter. The
 * selected child is tracked by both index and view id, marked with setSelected, and reported
 * through onCheckChanged. The first choice comes from getCheckedPosition as children are added,
 * and later changes come from clicks or checkRadio. Both fields stay -1 until something is
 * selected.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RadioGridLayout extends GridLayout {

	public RadioGridLayout(Context context) {
		super(context);
	}

	private int selectedId = -1;
	private int selectedPosition = -1;

	public RadioGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void handleAddView(View v, int position) {
		if (adapter != null && adapter instanceof RadioAdapter) {
			RadioAdapter radioAdapter = (RadioAdapter) adapter;
			if (position == radioAdapter.getCheckedPosition()) {
				// 说明该位置图片需要选中
				v.setSelected(true);
				selectedPosition = position;
				selectedId = v.getId();
			}
		}
	}

	@Override
	public final void onClick(View v) {
		if (!(adapter instanceof RadioAdapter)) {
			super.onClick(v);
		} else {
			// Clicking the already-selected id does nothing. Children are matched by id, so if
			// several children share it, each is selected and reported, and the last index is
			// kept.
			if (v.getId() != selectedId) {
				RadioAdapter radioAdapter = (RadioAdapter) adapter;
				// 将id之前的取消选中,再将现在的选中
				View previous = getChildAt(selectedPosition);
				if (previous != null) {
					previous.setSelected(false);
				}
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (child.getId() == v.getId()) {
						child.setSelected(true);
						selectedPosition = i;
						selectedId = v.getId();
						radioAdapter.onCheckChanged(child, i);
					}
				}
			}
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void checkRadio(int itemPosition) {
		// Positions at or past the child count are ignored, as is the current position. The null
		// check covers the initial -1.
		if (itemPosition < getChildCount()) {
			if (selectedPosition != itemPosition && adapter != null
					&& adapter instanceof RadioAdapter) {
				RadioAdapter radioAdapter = (RadioAdapter) adapter;
				View previous = getChildAt(selectedPosition);
				if (previous != null) {
					previous.setSelected(false);
				}
				View selectChild = getChildAt(itemPosition);
				selectChild.setSelected(true);
				selectedPosition = itemPosition;
				selectedId = selectChild.getId();
				radioAdapter.onCheckChanged(selectChild, itemPosition);
			}
		}
	}
	
	public int getSelectedId() {
		return selectedId;
	}

	public static abstract class RadioAdapter extends
			GridLayout.Adapter {

		public abstract void onCheckChanged(View v, int position);
		
		public abstract int getCheckedPosition() ;
		
	}

}
