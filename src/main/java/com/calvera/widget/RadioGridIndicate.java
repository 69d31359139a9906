/*
 * Draws an arrow drawable under whichever child of a RadioGridLayout is selected, centred
 * horizontally on that child and stretched to this view's full height. It redraws only when
 * invalidated, so callers must invalidate after the selection changes.
 */
package com.calvera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calvera.R;

public class RadioGridIndicate extends View {
	Drawable arrowDrawable;
    
    private RadioGridLayout mRadioGroup;

    public RadioGridIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioGridIndicate(Context context) {
        super(context);
        init();
    }

    private void init(){
    	arrowDrawable = getResources().getDrawable(R.drawable.community_details_sanjiao);
    }
    
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadioGroup != null) {
            final int checkId = mRadioGroup.getSelectedId();
            View checkView = mRadioGroup.findViewById(checkId);
            if (checkView != null) {
                // Child left and right are in the grid's coordinates and are used directly as this
                // view's x. For example, a child spanning 100..200 with a 20 px arrow gives bounds
                // 140..160.
                int pointX = (checkView.getLeft() + checkView.getRight()) / 2;
                int width = arrowDrawable.getIntrinsicWidth();
                int left = pointX-width/2;
                arrowDrawable.setBounds(left, 0, left+width, getHeight());
                arrowDrawable.draw(canvas);
            }
        }
    }
    
    public void setRadioGridLayout(RadioGridLayout layout) {
        mRadioGroup = layout;
        
        invalidate();
    }


}
