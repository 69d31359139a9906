/*
 * Watches its own height changes and reports the keyboard shown or hidden by comparing the current
 * height with the tallest height seen. The listener is called only when that state changes.
 */
package com.calvera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的布局：窗口随键盘缩小时高度变小，据此判断键盘状态
 */
public class KeyboardRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_INIT = -1;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	private onKybdsChangeListener mListener;
	/**
	 * Tallest height seen so far, taken as the height without a keyboard.
	 */
	private int mMaxHeight;
	private int mState = KEYBOARD_STATE_INIT;

	public KeyboardRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMaxHeight = Math.max(mMaxHeight, h);
		// The first sizing only records the height.
		if (oldh == 0) {
			return;
		}
		// A shrink of more than a quarter of the full height is taken as the keyboard showing.
		int state = mMaxHeight - h > mMaxHeight / 4 ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE;
		// Example: with a maximum of 1600, a height of 1000 shrinks by 600 > 400 and counts as
		// shown; 1500 shrinks by 100 and counts as hidden.
		if (state != mState) {
			mState = state;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(state);
			}
		}
	}

	public interface onKybdsChangeListener {
		/**
		 * @param state KEYBOARD_STATE_SHOW（-3）或 KEYBOARD_STATE_HIDE（-2）
		 */
		void onKeyBoardStateChange(int state);
	}
}
