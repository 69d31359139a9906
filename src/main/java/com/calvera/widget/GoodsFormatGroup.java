/*
 * Lays out text children in a grid of numColumns equal-width cells and keeps one of them selected,
 * like a radio group. setTextAdapter() creates one TextView per adapter item and selects the
 * first. onMeasure() computes the cell size and row count, which onLayout() reuses to place each
 * child row by row. A click on an unselected child moves the selection to it and reports its index
 * to the adapter.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvera.R;

@SuppressLint("DrawAllocation") 
public class GoodsFormatGroup extends ViewGroup implements View.OnClickListener {

	private int horizontalSpacing = 5;
	private int verticalSpacing = 5;
	private int numColumns = 3;
	private int width;
	private int height;
	private int childWidth;
	private int childHeight;
	private int lines;
	private TextAdapter adapter;
	private int selectedId = -1;
	
	public GoodsFormatGroup(Context context) {
		super(context);
		init(context,null);
	}
	
	public GoodsFormatGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.GoodsFormatGroup);
			// Indices 0 to 2 give the column count and the two spacings; attributes that are
			// absent keep the defaults above.
			numColumns = a.getInt(0, numColumns);
			horizontalSpacing = a.getDimensionPixelOffset(1, horizontalSpacing);
			verticalSpacing = a.getDimensionPixelOffset(2, verticalSpacing);
			a.recycle();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0) {
			lines = computeLines(getChildCount());
			width = MeasureSpec.getSize(widthMeasureSpec);
			int childMeasureWidths= (width - getPaddingLeft() - getPaddingRight() - (numColumns - 1) * horizontalSpacing);
			// Example: width 330, no padding, spacing 5 and 3 columns give (330 - 10) / 3 = 106px
			// per cell, and the integer remainder is left unused.
			childWidth= childMeasureWidths / numColumns ;
			// One LayoutParams object is shared by every child, fixing each child's width to the
			// cell width.
			LayoutParams params = new LayoutParams(childWidth,LayoutParams.WRAP_CONTENT);
			for (int i=0;i<getChildCount();i++) {
				View child = getChildAt(i);
				child.setLayoutParams(params);
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
			int verticalSpace = (lines - 1) * verticalSpacing;
			// Every row takes the first child's height, and onLayout gives every child exactly
			// that height.
			childHeight = getChildAt(0).getMeasuredHeight();
			height = childHeight * lines + verticalSpace + getPaddingBottom() + getPaddingTop();
			setMeasuredDimension(width, height);
		} else {
			setMeasuredDimension(0, 0);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Relies on lines, childWidth and childHeight from the last onMeasure. The last row may be
		// only partly filled, which is why the location check is needed.
		for(int i=0;i<lines;i++) {
			int startHeight = i * (childHeight + verticalSpacing) + getPaddingTop();
			for(int j=0;j<numColumns;j++) {
				int startWidth = j * (childWidth + horizontalSpacing) + getPaddingLeft();
				int location = i * numColumns + j;
				if (location < getChildCount()) {
					View child = getChildAt(location);
					child.layout(startWidth, startHeight,startWidth + childWidth, startHeight + childHeight);
				}
			}
		}
	}
	
	private int computeLines(int childCount) {
		// Ceiling of childCount / numColumns: 7 children in 3 columns give 2 full rows plus 1, so
		// 3 rows.
		int line = childCount / numColumns;
		int rows = childCount % numColumns;
		if (rows > 0) {
			line++;
		}
		return line;
	}
	
	public void setTextAdapter(TextAdapter adapter) {
		this.adapter = adapter;
		for (int i=0;i<adapter.getCount();i++) {
			TextView child = (TextView) inflate(getContext(), R.layout.text_goods_format,null);
			// The view's hash code serves as its id, and selectedId stores that id, so the
			// selection is tracked by id rather than by index.
			child.setId(child.hashCode());
			if (i == 0) {
				child.setSelected(true);
				selectedId = child.hashCode();
			}
			child.setOnClickListener(this);
			child.setText(adapter.getText(i));
			addView(child);
		}
	}
	
	public interface TextAdapter{
		String getText(int position);
		int getCount();
		void onCheckChanged(int position);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Clicking the already-selected child does nothing, so onCheckChanged fires only when the
		// selection moves.
		if (viewId != selectedId) {
			for (int i = 0;i<getChildCount();i++) {
				View view = getChildAt(i);
				if (view.getId() != viewId) {
					view.setSelected(false);
				} else {
					view.setSelected(true);
					adapter.onCheckChanged(i);
				}
			}
			selectedId = viewId;
		}
	}
}
