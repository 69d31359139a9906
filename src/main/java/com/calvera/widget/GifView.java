/*
 * Draws a GIF decoded from the android:src resource with Movie, frame by frame. When the resource
 * doesn't decode as an animation, it is drawn as a Drawable rotated further each frame. Each
 * onDraw picks the frame or angle and, while running and shown, schedules the next draw. The
 * animation is thus a loop of redraws that setPaused stops and resumes.
 */
package com.calvera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载动画：播放布局 android:src 指定的GIF；若该图片不是动图，则让它不停旋转。
 * setPaused(true) 停在当前帧，setPaused(false) 继续播放。
 */
public class GifView extends View {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	/** 静态图片每帧旋转的角度 */
	private static final int ROTATE_STEP = 10;

	private Movie mMovie;
	private Drawable mDrawable;
	private boolean mPaused;
	/** Movie time shown when paused, so a resume continues from the same frame. */
	private int mMovieTime;
	/**
	 * 0 means no start yet; onDraw then derives it from mMovieTime.
	 */
	private long mMovieStart;
	private int mAngle;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (resId != 0) {
			InputStream in = getResources().openRawResource(resId);
			Movie movie;
			try {
				movie = Movie.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			// A resource that doesn't decode, or decodes with no duration, is shown as a rotating
			// still image.
			if (movie != null && movie.duration() > 0) {
				mMovie = movie;
				// Movie can't draw on a hardware canvas.
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			} else {
				mDrawable = getResources().getDrawable(resId);
			}
		}
	}

	public void setPaused(boolean paused) {
		if (mPaused != paused) {
			mPaused = paused;
			// Cleared so the next running draw sets start = now - mMovieTime and resumes at the
			// paused frame.
			mMovieStart = 0;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (mMovie != null) {
			width = mMovie.width();
			height = mMovie.height();
		} else if (mDrawable != null) {
			width = mDrawable.getIntrinsicWidth();
			height = mDrawable.getIntrinsicHeight();
		}
		// Content size plus padding, resolved against the parent's limits; with nothing loaded,
		// only the padding is asked for.
		setMeasuredDimension(resolveSize(Math.max(width, 0) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(Math.max(height, 0) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (mMovie != null) {
			if (!mPaused) {
				long now = SystemClock.uptimeMillis();
				if (mMovieStart == 0) {
					mMovieStart = now - mMovieTime;
				}
				// Loops the movie: with a duration of 1000 ms, 2500 ms after start shows time 500.
				mMovieTime = (int) ((now - mMovieStart) % mMovie.duration());
			}
			mMovie.setTime(mMovieTime);
			// Fits the movie into the padded box: a 100x100 movie in a 200x100 box gets scale
			// min(2, 1) = 1 and is shifted 50 px right to center it.
			float scale = Math.min(w / (float) mMovie.width(), h / (float) mMovie.height());
			canvas.save();
			canvas.translate(getPaddingLeft() + (w - mMovie.width() * scale) / 2f, getPaddingTop() + (h - mMovie.height() * scale) / 2f);
			canvas.scale(scale, scale);
			mMovie.draw(canvas, 0, 0);
			canvas.restore();
		} else if (mDrawable != null) {
			if (!mPaused) {
				// 10 degrees per frame, so one full turn takes 36 frames.
				mAngle = (mAngle + ROTATE_STEP) % 360;
			}
			canvas.save();
			canvas.rotate(mAngle, getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f);
			mDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
			mDrawable.draw(canvas);
			canvas.restore();
		} else {
			return;
		}
		// The next frame is scheduled only while running and visible; once hidden, the loop stops
		// until something else invalidates the view.
		if (!mPaused && isShown()) {
			postInvalidateOnAnimation();
		}
	}
}
