/*
 * Draws a grey baseline along the bottom with a triangular notch that points up at the checked
 * button of a linked RadioGroup. setRadioGroup puts this view's listener on the group. That
 * listener redraws and then forwards to the one given to setOnCheckedChangeListener. The forwarded
 * listener is read at callback time, so it may be set before or after linking.
 */
package com.calvera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class RadioGroupIndicate extends View{
	
	private int color = Color.parseColor("#8c8c8c");
	private int strokeWidth = 3;
	private Paint linePaint;
	private RadioGroup mRadioGroup;
	private RadioGroup.OnCheckedChangeListener mListener;

	public RadioGroupIndicate(Context context) {
		super(context);
		init();
	}

	public RadioGroupIndicate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int startX = getPaddingLeft();
		int endX = getWidth()-getPaddingRight();
		// The line sits strokeWidth in from the bottom padding edge, and the notch tip sits
		// strokeWidth in from the top. With no padding and a height of 20, that is y 17 and y 3.
		int startY = getHeight()-getPaddingBottom()-strokeWidth;
		int endY = getPaddingTop()+strokeWidth;
		if (mRadioGroup != null) {
			final int checkId = mRadioGroup.getCheckedRadioButtonId();
			View checkView = mRadioGroup.findViewById(checkId);
			if (checkView != null) {
				int[] location = new int[4];
				// getLocationOnScreen fills only indexes 0 and 1. pointX is the button's screen x
				// made relative to this view's own screen x, so it is a canvas x.
				checkView.getLocationOnScreen(location);
				int[] selfLocation = new int[2];
				getLocationOnScreen(selfLocation);
				int pointX = location[0]-selfLocation[0]+checkView.getWidth()/2;
				int height = getHeight();
				// The notch spans height on each side of pointX. For example, height 20 and pointX
				// 150 give a base from 130 to 170 with the tip at 150.
				canvas.drawLine(startX, startY, pointX-height, startY, linePaint);
				canvas.drawLine(pointX-height, startY, pointX, endY, linePaint);
				canvas.drawLine(pointX, endY, pointX+height, startY, linePaint);
				canvas.drawLine(pointX+height, startY, endX, startY, linePaint);
			} else {
				onlyDrawLine(canvas,startX,endX,startY);
			}
		} else {
			onlyDrawLine(canvas,startX,endX,startY);
		}
		

	}
	
	private void onlyDrawLine(Canvas canvas,int startX,int endX,int startY){
		canvas.drawLine(startX, startY, endX, startY, linePaint);
	}

	/**
	 * RadioGroup holds one change listener, so linking replaces any listener set on the group
	 * directly. Outside listeners should go through setOnCheckedChangeListener.
	 */
	public void setRadioGroup(RadioGroup radioGroup) {
		mRadioGroup = radioGroup;
		mRadioGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		invalidate();
	}
	
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		mListener = listener;
    }


	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			invalidate();
			if (mListener != null) {
				mListener.onCheckedChanged(group, checkedId);
			}
		}
		
	}

}
