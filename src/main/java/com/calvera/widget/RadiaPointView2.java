/*
 * Draws a pulsing ring behind an icon: a circle filled with a radial gradient grows from the
 * centre in steps and wraps back, and the icon is drawn on top. Each onDraw advances the radius
 * and queues one delayed Handler message, and handling that message calls invalidate. Draws and
 * ticks therefore form a loop of about one step per DELAYED_DRAW milliseconds while the view is
 * attached and visible. A new layout restarts the ring on the next draw.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.calvera.R;

/**
 * 扩散效果
 *
 */
@SuppressLint("HandlerLeak")
public class RadiaPointView2 extends View {

    Drawable mDrawable;
    float radio;
    float currentRadio;
    float addRadio;
    Paint radiaPaint;
    int width;
    boolean isResetDraw;
    boolean isVisible;
    boolean hasSendMessage = false;
    int edgeStartColor = Color.parseColor("#ffffff");
    int edgeColor = Color.parseColor("#00000000");
    static final int WHAT = 0;
    static int DELAYED_DRAW = 100;
    /**
     * Clearing the flag lets the next onDraw queue a tick. When the view is detached or not
     * VISIBLE, no redraw is requested, so the loop stops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hasSendMessage = false;
            if (isVisible && getVisibility() == View.VISIBLE) {
                invalidate();
            }
        }
    };

    public RadiaPointView2(Context context, int type) {
        super(context);
        init(context, type);
    }

    public RadiaPointView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    /**
     * type 0 picks icon_gou and any other value picks icon_cang. With a 60 px icon this gives
     * radio 60, a 120 px square, icon bounds 30..90 and a step of 3.
     */
    private void init(Context context, int type) {
        Resources res = context.getResources();
        if (type == 0) {
            mDrawable = res.getDrawable(R.drawable.icon_gou);
        } else {
            mDrawable = res.getDrawable(R.drawable.icon_cang);
        }
        radiaPaint = new Paint();
        radiaPaint.setAntiAlias(true);
        radio = mDrawable.getIntrinsicWidth();
        width = (int) (radio * 2);
        currentRadio = radio / 2;
        addRadio = (currentRadio) / 10;
        int start = (int) (radio / 2);
        mDrawable.setBounds(start, start, width - start, width - start);
        // With null positions the colours are spaced evenly: transparent at the centre, white
        // halfway out, and transparent again at radius radio.
        RadialGradient radiaGradient = new RadialGradient(radio, radio, radio,
                new int[] { Color.TRANSPARENT, edgeStartColor, edgeColor }, null, Shader.TileMode.REPEAT);
        radiaPaint.setShader(radiaGradient);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        isResetDraw = true;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A restart drops any queued tick, so the one sent below is the only one. With a 60 px
        // icon the radius runs 20, 23 ... 59, then 62 wraps back to 20.
        if (isResetDraw) {
            currentRadio = radio / 3;
            handler.removeMessages(0);
            hasSendMessage = false;
            isResetDraw = false;
        } else {
            currentRadio += addRadio;
            if (currentRadio > radio) {
                currentRadio = radio / 3;
            }
        }
        canvas.drawCircle(radio, radio, currentRadio, radiaPaint);
        mDrawable.draw(canvas);
        // Keeps at most one delayed tick queued. The handler clears the flag whenever a tick
        // fires.
        if (!hasSendMessage) {
            handler.sendEmptyMessageDelayed(WHAT, DELAYED_DRAW);
            hasSendMessage = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isVisible = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isVisible = true;
    }

}
