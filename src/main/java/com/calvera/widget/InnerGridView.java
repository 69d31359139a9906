/*
 * GridView meant to sit two levels inside a scrolling container, letting that container take over
 * the gesture only while the grid rests at its first item. It listens to its own scrolling:
 * onScrollStateChanged marks the top as reached when idle at position 0, and onScroll keeps that
 * mark set until the first upward finger move clears firstCome. onTouchEvent then tells the
 * grandparent whether it may intercept touches.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

public class InnerGridView extends GridView implements AbsListView.OnScrollListener{
	private boolean isFirstItem = false;
	private boolean firstCome = true;
	private int firstVisiblePositionY = 0;
	private float firstY;

	public InnerGridView(Context context) {
		super(context);
		initWithContext(context);
	}

	public InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public InnerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			firstY = ev.getRawY();	// 判断ListView当前之是否在触顶状态（即第一项的滑动状态）
			
			if(isFirstItem){
				setParentScrollAble(true);
			}else{
				setParentScrollAble(false);
			}
			
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// Raw Y shrinking since the down event means the finger moved up; from then on
			// onScroll stops forcing the top flag.
			if (firstY - ev.getRawY() > 0) {// 点击事件下移,表示上滑
				firstCome = false;
			} 
			if(isFirstItem){
				setParentScrollAble(true);
			}
			break;
		default:
			if(isFirstItem){
				setParentScrollAble(true);
			}else{
				setParentScrollAble(false);
			}
			break;
		}
		
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置ScrollView是否可以滚动
	 * @param flag
	 */
	private void setParentScrollAble(boolean flag) {
		// Passing !flag: letting the grandparent scroll means no longer forbidding it to
		// intercept.
		this.getParent().getParent().requestDisallowInterceptTouchEvent(!flag);
	}
	
	private void setPageScrollAble(boolean flag){
		this.getParent().requestDisallowInterceptTouchEvent(!flag);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getFirstVisiblePosition() == 0) {
			isFirstItem = true;
		} else {
			isFirstItem = false;
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstCome) {
			isFirstItem = true;
		}
	}
}
