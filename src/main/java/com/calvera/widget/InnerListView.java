/*
 * ListView meant to sit two levels inside a scrolling container, handing the gesture to that
 * container only while the list is at rest at its first item. The list is its own scroll listener:
 * onScrollStateChanged sets isFirstItem only when idle with position 0 visible, and onScroll
 * forces it true until the first upward move clears firstCome. On each touch event that flag
 * decides whether the grandparent may intercept.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class InnerListView extends ListView implements AbsListView.OnScrollListener{
    private boolean isFirstItem = false;
    private boolean firstCome = true;
    /**
     * Raw screen Y of the last down event, compared against during moves.
     */
    private float firstY;

    public InnerListView(Context context) {
            super(context);
            initWithContext(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initWithContext(context);
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initWithContext(context);
    }

    private void initWithContext(Context context) {
            // Being its own scroll listener is what keeps isFirstItem updated.
            super.setOnScrollListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                firstY = ev.getRawY();// 判断ListView当前之是否在触顶状态（即第一项的滑动状态）

                if(isFirstItem){
                    setParentScrollAble(true);
                }else{
                    setParentScrollAble(false);
                }

                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (firstY - ev.getRawY() > 0) {// 点击事件下移,表示上滑
                        firstCome = false;
                }
                // During a move permission is only granted, never withdrawn; the down event
                // already set it.
                if(isFirstItem){
                    setParentScrollAble(true);
                }
                break;
            default:
                // Up, cancel and any other action reapply the same rule as the down event.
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
        // The negation turns allowing the grandparent to scroll into no longer forbidding its
        // interception.
        this.getParent().getParent().requestDisallowInterceptTouchEvent(!flag);
    }

    private void setPageScrollAble(boolean flag){
        this.getParent().requestDisallowInterceptTouchEvent(!flag);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE
                        && view.getFirstVisiblePosition() == 0) {
                // Only a list at rest with position 0 visible counts as at the top; a list that is
                // still moving does not.
                isFirstItem = true;
        } else {
                isFirstItem = false;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            // Until the first upward move, every scroll callback treats the list as being at the
            // top.
            if (firstCome) {
                    isFirstItem = true;
            }
    }
}
