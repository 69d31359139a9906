/*
 * Animated pulsing dot: a gradient centre with a ring that grows outward and then restarts. Each
 * onDraw advances the ring radius, draws both circles and posts a delayed handler message that
 * calls invalidate, so drawing drives itself. The loop stops once the view is detached or not
 * VISIBLE, because no invalidate means no further onDraw. onLayout sets a flag that restarts the
 * ring on the next frame.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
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

/***
 * 能够指向的呼吸灯效果(圆型)
 * 中心点颜色及边缘的颜色，开始显示及结束的颜色值。
 *
 */
@SuppressLint("HandlerLeak") public class RadiaPointView extends View{
	RadialGradient centerGradient;
	
	Paint centerPaint;
	Paint radiaPaint;

	int width;
	/**
	 * Half the measured width, used as both the centre and the ring's outer limit.
	 */
	float radio;
	float addRadio;
	float currentRadio;
    boolean isVisible;

    static final int WHAT = 0;
    static int DELAYED_DRAW = 60;


	//其实中心点的颜色及边缘的颜色，开始及结束的颜色值
	int centerColor = Color.RED;
	int centerEdgeColor = Color.WHITE;
	
	int edgeStartColor = Color.parseColor("#ffffff");
	int edgeColor = Color.parseColor("#00000000");

	Drawable d; 
	boolean isResetDraw;//是否激活了重绘
	
	public RadiaPointView(Context context) {
		super(context);
        // The drawable only seeds the initial size in init; onMeasure replaces it.
        d = getResources().getDrawable(R.drawable.icon_gou);
		init();
	}
	
	public RadiaPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		d = getResources().getDrawable(R.drawable.icon_gou);
		init();
	}
	
	private void init(){
		radio = d.getIntrinsicWidth();
        //width可以由位移来动态的设定
        width = (int) (radio*4);

		radiaPaint = new Paint();
	    radiaPaint.setAntiAlias(true);
	    centerPaint = new Paint();
	    centerPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size is fixed at 40 px whatever the measure specs say: radius 20, ring starting at 20/3
		// ≈ 6.67 and growing by about 0.67 per frame, so one cycle takes about 20 frames, roughly
		// 1.2 s at 60 ms per frame.
		width = 40; //写死了
		radio = width/2;
		currentRadio = radio/3;
		addRadio = currentRadio/10; //定位时关于每个画面的长度设置(可以当成速度)
		setMeasuredDimension(width, width);
	}
	
	/**
	 * 布局变化时重置动画
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		isResetDraw = true;
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private void initPaint(){
		// The gradients depend on radio, so they are built on the first draw after measuring.
		RadialGradient radiaGradient = new RadialGradient(radio, radio, radio, 
				new int[]{Color.TRANSPARENT, this.edgeStartColor,  this.edgeColor}, (float[])null,  Shader.TileMode.REPEAT);
		radiaPaint.setShader(radiaGradient);
		centerGradient = new RadialGradient(radio, radio,  radio/3, 
				new int[]{this.centerColor,  this.centerEdgeColor}, (float[])null,  Shader.TileMode.REPEAT);
		centerPaint.setShader(centerGradient);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(centerGradient==null){
			initPaint();
		}
		if(isResetDraw){//重设所有东西
			currentRadio = radio/3;
			handler.removeMessages(WHAT);	
			isResetDraw = false;
		}else{
			// Past the outer radius the ring starts again from the centre's edge.
			currentRadio += addRadio;
			if(currentRadio > radio){
				currentRadio = radio/3;
			}
		}
        //绘制这个动画画面
		canvas.drawCircle(radio, radio, currentRadio, radiaPaint);
		canvas.drawCircle(radio, radio,  radio/3, centerPaint);
		// Removing first keeps at most one redraw message pending.
		handler.removeMessages(WHAT);
		handler.sendEmptyMessageDelayed(WHAT, DELAYED_DRAW);
	}

	Handler handler = new Handler(){
		public void handleMessage(Message msg) {	
			// Redraws only while attached and VISIBLE.
			if(isVisible&&getVisibility()==VISIBLE){
				invalidate(); //绘制东西
			}
		};
	};
	
	
	//----------------------setter/getter--------------------------------------
	
	public int getCenterShadeColor(){
		return centerColor;
	}

	
	public void setShadeColor(int color){
		if(centerColor != color){
			this.centerColor = color;
			// Before the first draw only the colour is stored, and initPaint uses it later.
			if(centerGradient !=null){
				centerGradient = new RadialGradient(radio, radio,  radio/3, 
						new int[]{this.centerColor,  this.centerEdgeColor}, (float[])null,  Shader.TileMode.REPEAT);
				centerPaint.setShader(centerGradient);
			}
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
