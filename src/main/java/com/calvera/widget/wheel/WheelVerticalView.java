/*
 * Measures, lays out and paints a vertical wheel. Item height and width come from measuring the
 * adapter's first and last items. onMeasure asks for that width and for mVisibleItems rows plus
 * padding, and onDraw lays out each nearby item at the item size, shifted from the center by its
 * row and by the inherited mScrollingOffset. The overridden hooks give the AbstractWheel base the
 * item height, the view height, the touch Y position and the Y velocity. The item height is cached
 * and cleared when a new adapter is set, so the next getItemDimension call measures again.
 */
package com.calvera.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Vertical wheel: getVisibleItems() items stacked, the current one in the middle between two
 * lines; dragging up or down turns it.
 */
public class WheelVerticalView extends AbstractWheel {

	private static final int LINE_COLOR = 0xFFDDDDDD;

	private final Paint mLinePaint = new Paint();
	private int mItemHeight;
	private int mItemWidth;

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLinePaint.setColor(LINE_COLOR);
		// Converts a 1dp stroke to pixels for the current screen density.
		mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
	}

	@Override
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Zero marks the size cache as empty, so getItemDimension remeasures against the new
		// adapter.
		mItemHeight = 0;
		super.setViewAdapter(viewAdapter);
	}

	/**
	 * Measures the first and the last item (the widest text is usually one of them) to get the
	 * item size.
	 */
	private void measureItems() {
		// The values are reset first, so an adapter with no items leaves the height at 0, which
		// onDraw treats as nothing to draw.
		mItemHeight = 0;
		mItemWidth = 0;
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// UNSPECIFIED lets each item report its natural size with no limit from the parent.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// With a single item both entries are 0, and the same item is measured twice with the same
		// result.
		int[] indexes = {0, count - 1};
		for (int index : indexes) {
			// Passing null as the reusable view makes the adapter build a fresh view for each
			// measurement.
			View item = mViewAdapter.getItem(index, null, mItemsParent);
			if (item != null) {
				item.measure(unspecified, unspecified);
				mItemHeight = Math.max(mItemHeight, item.getMeasuredHeight());
				mItemWidth = Math.max(mItemWidth, item.getMeasuredWidth());
			}
		}
	}

	@Override
	protected int getItemDimension() {
		// Zero means not yet measured; an empty adapter keeps it at 0, so measuring is repeated on
		// every call.
		if (mItemHeight == 0) {
			measureItems();
		}
		return mItemHeight;
	}

	@Override
	protected int getBaseDimension() {
		return getHeight();
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected float getMotionVelocity(VelocityTracker tracker) {
		return tracker.getYVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = getItemDimension();
		int width = mItemWidth + getPaddingLeft() + getPaddingRight();
		// For example, 40px items with 5 visible rows and 10px top and bottom padding give 40 * 5
		// + 20 = 220.
		int height = itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		// resolveSize fits the wanted size to the parent's spec, and the suggested minimums act as
		// a floor.
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemDimension();
		if (itemHeight == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The vertical center of the area inside the padding, where the current item's row is
		// centered.
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// One extra item on each side fills the edges while the wheel moves.
		int half = mVisibleItems / 2 + 1;
		canvas.save();
		// Clips to the padded area so the extra items beyond the visible rows don't paint over the
		// padding.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// With mVisibleItems 5, half is 5 / 2 + 1 = 3, so k runs from -3 to 3 and up to seven
		// items are drawn.
		for (int k = -half; k <= half; k++) {
			View item = getItemView(mCurrentItem + k, k + half);
			if (item == null) {
				continue;
			}
			// EXACTLY specs make every item fill exactly one row, whatever its natural size.
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			// For example, centerY 110, itemHeight 40, k = -1 and offset 0 put the item's top at
			// 110 - 20 - 40 = 50.
			canvas.translate(getPaddingLeft(), centerY - itemHeight / 2f + k * itemHeight + mScrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
		// The lines mark the top and bottom of the center row. They are drawn after the clip is
		// restored, so they span the full width, including the padding.
		float top = centerY - itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mLinePaint);
	}
}
