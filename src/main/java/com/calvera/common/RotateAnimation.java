/*
 * On each frame this builds a matrix from a Camera Y-axis rotation proportional to elapsed time,
 * then shifts it so the turn happens about the given centre.
 */
package com.calvera.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 加载图标的3D翻转动画：绕经过 (centerX, centerY) 的竖直轴转一整圈（1秒），reverse 为 true 时反向转。
 * 调用方再设置重复次数与重复模式。
 */
public class RotateAnimation extends Animation {

	private static final long DURATION = 1000;

	private final float mCenterX;
	private final float mCenterY;
	private final boolean mReverse;
	private Camera mCamera;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.mCenterX = centerX;
		this.mCenterY = centerY;
		this.mReverse = reverse;
		setDuration(DURATION);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here rather than in the constructor, so applyTransformation
		// depends on initialize having run first.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The linear interpolator keeps this proportional to time, so halfway through (0.5) the
		// view is at 180 degrees.
		float degrees = 360f * interpolatedTime;
		if (mReverse) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		// save and restore stop the Camera's rotation from piling up across frames, so each
		// frame's angle is absolute rather than added to the last one.
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Rotate about the centre rather than the view's top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
