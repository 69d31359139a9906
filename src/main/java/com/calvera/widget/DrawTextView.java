/*
 * A TextView that estimates how many lines its first non-empty text needs. When that estimate
 * exceeds maxLine, it limits the text to maxLine lines and lets taps toggle between the limited
 * and the full text.
 */
package com.calvera.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.ResourceHelper;

public class DrawTextView extends TextView {
    
    private int maxLine = 5;
    /**
     * -1 means no estimate has been made yet. Once set, it is never recomputed, so later texts
     * keep the first decision.
     */
    private int hasLines = -1;
    private boolean isMore;

    public DrawTextView(Context context) {
        super(context);
    }
    
    public DrawTextView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public DrawTextView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public void setMaxLine(int maxLines) {
    	// Affects texts measured after this call and the collapsed height that clicks restore.
    	this.maxLine = maxLines;
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
    	if (text != null && !text.equals("")) {
    		if (-1 == hasLines) {
    			int strLength = 0;
                Paint paint = getPaint();
                if (null != text && text.length() > 0) {
                    int length = text.length();
                    float[] widths = new float[length];
                    paint.getTextWidths(text.toString(), widths);
                    for (int j=0; j< length; j++) {
                    	// Each glyph width is rounded up before summing, so the total can slightly
                    	// exceed the drawn width.
                    	strLength += (int) Math.ceil(widths[j]);
                    }
                }
            	// The width assumed for the text is the screen width minus 16dp on each side, not
            	// this view's own measured width.
            	int textViewWidth = DeviceHelper.getScreenWidth(getContext()) - ResourceHelper.Dp2Px(getContext(), 16f) * 2;
            	// Ceiling division: 1000px of text in a 300px width gives 3 remainder 100, so 4
            	// lines.
            	hasLines = (strLength % textViewWidth) == 0 ? (strLength / textViewWidth) : (strLength / textViewWidth + 1);
            	if (hasLines > maxLine) {
            		this.setOnClickListener(onClickListener);
            		isMore = true;
            		this.setMaxLines(maxLine);
            	}
    	    }
    	}
        super.setText(text, type);
    }

    private OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	// isMore true means collapsed, so the click expands to the full text.
        	setMaxLines(isMore ? Integer.MAX_VALUE : maxLine);
        	isMore = !isMore;
    	}
    };
}
