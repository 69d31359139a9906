/*
 * Frame that, once a web view is registered, takes over its drag gestures and replays them to that
 * web view. preventParentTouchEvent stores the view, and onInterceptTouchEvent then claims move
 * events after calling ignoreTouchCancel(true) on it. onTouchEvent forwards moves directly; any
 * other action calls ignoreTouchCancel(false), is forwarded, and drops the registration so the
 * next gesture is handled normally.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class ParentViewOnViewPager extends FrameLayout {

    private MineWebView mDispatchWebView;  //具体的处理webview

    public ParentViewOnViewPager(Context context) {
        super(context);
    }



    public ParentViewOnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentViewOnViewPager(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void preventParentTouchEvent(WebView view){
        // The view must be a MineWebView or the cast throws.
        mDispatchWebView = (MineWebView) view;
    }



    /**
     * 事件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_MOVE&&mDispatchWebView!=null){
            mDispatchWebView.ignoreTouchCancel(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mDispatchWebView != null){
            switch (ev.getAction()){
                case MotionEvent.ACTION_MOVE:
                    mDispatchWebView.onTouchEvent(ev);
                    break;
                default:
                    mDispatchWebView.ignoreTouchCancel(false);
                    mDispatchWebView.onTouchEvent(ev);
                    mDispatchWebView = null;
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
