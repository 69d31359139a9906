/*
 * A draggable, pinch-scalable sticker made of a fixed-size image and a remove button over its
 * top-right corner. onTouchEvent feeds every event to a ScaleGestureDetector and moves the view by
 * translation on one-finger drags. A touch also puts the sticker into edit state, which shows the
 * button and a border drawn in dispatchDraw. The remove button only reports to the listener.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 一个贴纸：图片加右上角的删除按钮。单指拖动移动，双指缩放；
 * 处于编辑状态（被点中）时显示边框和删除按钮，点删除按钮回调 OnRemoveClickListener。
 */
public class BeautImgItemView extends FrameLayout {

	/**
	 * Scale is kept between half and three times the original size.
	 */
	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final ImageView mRemoveView;
	private final Paint mBorderPaint = new Paint();
	private final ScaleGestureDetector mScaleDetector;
	private OnRemoveClickListener mOnRemoveClickListener;
	private boolean mTouched;
	/**
	 * Screen coordinates of the last event; raw values are used because the translation moves the
	 * view, so view-local positions would shift with every step.
	 */
	private float mLastRawX, mLastRawY;

	public BeautImgItemView(Context context) {
		this(context, null);
	}

	public BeautImgItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// The image is 100dp square inside a 12dp margin, so the sticker wraps to 124dp with the
		// 24dp button in the corner.
		int imageSize = dp(100);
		int removeSize = dp(24);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams imageLp = new LayoutParams(imageSize, imageSize);
		// The image sits half a button in from the top-right, so the button overlaps its corner.
		imageLp.setMargins(removeSize / 2, removeSize / 2, removeSize / 2, removeSize / 2);
		addView(mImageView, imageLp);

		mRemoveView = new ImageView(context);
		mRemoveView.setImageResource(android.R.drawable.ic_delete);
		mRemoveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnRemoveClickListener != null) {
					mOnRemoveClickListener.onRemoveClick(BeautImgItemView.this);
				}
			}
		});
		addView(mRemoveView, new LayoutParams(removeSize, removeSize, Gravity.TOP | Gravity.RIGHT));

		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(dp(1));

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Multiplies the current scale by the gesture's factor and clamps it: 2.8 × 1.2 =
				// 3.36 becomes 3. The same value goes to both axes, so the image keeps its shape.
				float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
		// New stickers start out of edit state; BeautImgGroup turns it on after adding one.
		setTouched(false);
	}

	public void setImageDrawable(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
	}

	public void setOnRemoveClickListener(OnRemoveClickListener listener) {
		this.mOnRemoveClickListener = listener;
	}

	/**
	 * 设置是否处于编辑状态：编辑时显示边框和删除按钮
	 */
	void setTouched(boolean touched) {
		mTouched = touched;
		mRemoveView.setVisibility(touched ? VISIBLE : GONE);
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed first and on every event, so the detector tracks the second finger even while the
		// switch below handles the first.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The touched sticker comes to the front and becomes the only one being edited.
				if (getParent() instanceof BeautImgGroup) {
					((BeautImgGroup) getParent()).setChildsNoTouch();
				}
				setTouched(true);
				bringToFront();
				mLastRawX = event.getRawX();
				mLastRawY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging pauses while two fingers are down or a pinch is running.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					setTranslationX(getTranslationX() + event.getRawX() - mLastRawX);
					setTranslationY(getTranslationY() + event.getRawY() - mLastRawY);
				}
				// Updated even when not dragging, so a drag that resumes after a pinch doesn't
				// jump.
				mLastRawX = event.getRawX();
				mLastRawY = event.getRawY();
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTouched) {
			// The border follows the image's bounds in this view's coordinates, so it moves and
			// scales with the sticker.
			canvas.drawRect(mImageView.getLeft(), mImageView.getTop(), mImageView.getRight(), mImageView.getBottom(), mBorderPaint);
		}
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public interface OnRemoveClickListener {
		void onRemoveClick(BeautImgItemView view);
	}
}
