/*
 * Loads an image file, samples it down, turns it upright by its recorded angle and fits it centred
 * in the view, then lays a square crop frame over it that the user can drag or resize by a corner.
 * initBitmapDatas fills the state the other methods share: scale, canvas offset, mResRect (where
 * the image lands) and mFloatRect (the frame). It runs lazily from the first onDraw after each
 * measure, or at once when a new path arrives after that. onTouchEvent edits mFloatRect within
 * mResRect and copies it into FloatDrawable, which paints the frame. getCropBitmap maps the frame
 * back to bitmap pixels by its share of mResRect.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calvera.filter.BitmapUtils;

public class CropImageView extends View {

	/**
	 * Decoded image at its sampled size, rotated when needed; drawn through mMatrix and cut by
	 * getCropBitmap.
	 */
	private Bitmap mBitmap;

	private Paint mBitmapPaint;

	/**
	 * Reset after every move event, so each ACTION_MOVE applies only the change since the previous
	 * event.
	 */
	private float mLastX;
	private float mLastY;

	//缩放倍数
	private float mBitmapScale = 1.0f;

	/**
	 * Area in view pixels covered by the scaled image; the frame is held inside it and measured
	 * against it when cropping.
	 */
	private Rect mResRect;

	/**
	 * Crop frame in view coordinates; after each change it is copied into mFloatDrawable, which
	 * draws from its own copy.
	 */
	private Rect mFloatRect;

	/**
	 * Smallest frame side; starts at FloatDrawable.getMinSize() (80) and is recomputed in
	 * initBitmapDatas.
	 */
	private int minSize;

	private String mBitmapPath;

	/**
	 * Handle caught by the current gesture; EDGE_IN moves the whole frame.
	 */
	private TouchEdge mCurrentEdge = TouchEdge.EDGE_IN;

	/**
	 * Translucent black painted over everything outside the frame.
	 */
	private int shadeColor = Color.parseColor("#b0000000");

	/**
	 * Offset applied before drawing so the scaled image sits centred; mMatrix carries only the
	 * scale.
	 */
	private float canvasX, canvasY;

	private Matrix mMatrix;

	private FloatDrawable mFloatDrawable;
	/**
	 * False means layout data must be rebuilt from the view size on the next onDraw.
	 */
	private boolean bitmapHasInit;

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mResRect = new Rect();
		mFloatRect = new Rect();
		mFloatDrawable = new FloatDrawable(context);

		minSize = mFloatDrawable.getMinSize();

		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(Color.WHITE);
		mBitmapPaint.setStyle(Paint.Style.STROKE);
		mBitmapPaint.setAntiAlias(true);

		mMatrix = new Matrix();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cleared on every measure because initBitmapDatas reads getWidth/getHeight, so a new size
		// re-fits the image on the next draw.
		bitmapHasInit=false;
	}

	public void setCropMinSize(int minSize) {
		this.minSize = minSize;
	}

	/**
	 * A null or unchanged path is ignored; before the first draw the path is only stored and
	 * onDraw loads it.
	 */
	public void setCropBitmapPath(String imgPath) {
		if (imgPath != null && !imgPath.equals(mBitmapPath)) {
			mBitmapPath = imgPath;

			if (bitmapHasInit) {
				initBitmapDatas();
				invalidate();
			}

		}
	}

	/**
	 * The flag is set first so that a missing path or an unreadable file is not retried on every
	 * frame, only after the next measure or path change.
	 */
	private void initBitmapDatas() {
		bitmapHasInit = true;
		if (mBitmapPath == null) {
			return;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Bounds-only pass reads the size without allocating pixels; a zero size means the file
		// could not be read as an image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mBitmapPath, options);

		if (options.outWidth == 0 || options.outHeight == 0) {
			return;
		}

		int vWidth = getWidth(), vHeight = getHeight();

		// Integer size ratios choose the sample size: a 4000x3000 image in a 1000x1000 view gives
		// 4 and 3, so cw becomes 4; equal ratios or any ratio of 0 leave cw at 1.
		int calWidth = options.outWidth / vWidth;
		int calHeight = options.outHeight / vHeight;

		int cw = 1;

		if (calWidth > calHeight && calHeight >= 1) {
			cw = calWidth;
		}

		if (calWidth < calHeight && calWidth >= 1) {
			cw = calHeight;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = cw;

		//图片的角度
		int degree = BitmapUtils.getBitmapDegree(mBitmapPath);

		Bitmap temBitmap = BitmapFactory.decodeFile(mBitmapPath, options);

		if (temBitmap != null) {
			if (degree == 0) {
				mBitmap = temBitmap;
			} else {
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);
				// The rotated copy becomes mBitmap and the decoded original is handed to
				// BitmapUtils.recyclerBitmap.
				mBitmap = Bitmap.createBitmap(temBitmap, 0, 0, temBitmap.getWidth(), temBitmap.getHeight(), matrix, true);
				BitmapUtils.recyclerBitmap(temBitmap);
			}
		}

		if (mBitmap != null) {
			// The smaller ratio wins so the whole image fits: a 1000x750 bitmap in a 1000x1000
			// view gives 1.0 and 1.33, so the else branch uses scale 1.0, canvasY 125 and mResRect
			// (0,125,1000,875).
			float preCalWidth = (float) vWidth / mBitmap.getWidth();
			float preCalHeight = (float) vHeight / mBitmap.getHeight();

			if (preCalWidth >= preCalHeight) {
				//计算缩放倍数
				mBitmapScale = preCalHeight;

				canvasY = 0.0f;
				//等比例宽度的缩放尺寸  居中显示 得到平移距离
				canvasX = (vWidth - mBitmap.getWidth() * preCalHeight) / 2;

				int resLeft = (int) canvasX;
				// The right side mirrors the left margin, keeping the image area centred.
				int resRight = vWidth - resLeft;
				mResRect.set(resLeft, 0, resRight, vHeight);
			} else {
				//计算缩放倍数
				mBitmapScale = preCalWidth;

				canvasX = 0.0f;

				canvasY = (vHeight - mBitmap.getHeight() * preCalWidth) / 2;

				int resTop = (int) canvasY;
				int resBottom = vHeight - resTop;

				mResRect.set(0, resTop, vWidth, resBottom);
			}

			int resWidth = mResRect.width();
			int resHeight = mResRect.height();

			// Starting frame is the largest square centred in mResRect; for (0,125,1000,875) that
			// is (125,125,875,875).
			if (resWidth >= resHeight) {
				int left = mResRect.left + (resWidth - resHeight) / 2;
				mFloatRect.set(left, mResRect.top, left + resHeight, mResRect.bottom);
			} else {
				int top = mResRect.top + (resHeight - resWidth) / 2;
				mFloatRect.set(mResRect.left, top, mResRect.right, top + resWidth);
			}

			mFloatDrawable.setBounds(mFloatRect);

			// Only scale goes into the matrix; translation is applied on the canvas in onDraw.
			mMatrix.setScale(mBitmapScale, mBitmapScale);


			// A third of the frame side, floored by the current minSize and capped at the full
			// side: side 750 gives max(250,80)=250, then min(250,750)=250.
			minSize = Math.min(Math.max((mFloatRect.right - mFloatRect.left) / 3, minSize), mFloatRect.right - mFloatRect.left);
		}
	}

	/**
	 * Returns true for every event so the view keeps receiving the rest of the gesture;
	 * ACTION_DOWN picks the handle through getTouchEdge.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				mCurrentEdge = mFloatDrawable.getTouchEdge((int) mLastX, (int) mLastY);
				break;
			case MotionEvent.ACTION_MOVE:
				float currentX = event.getX();
				float currentY = event.getY();

				float diffMoveX = currentX - mLastX;
				float diffMoveY = currentY - mLastY;


				if (diffMoveX != 0 || diffMoveY != 0) {
					switch (mCurrentEdge) {
						case RIGHT_TOP: {
							//需要同时缩放
							int move = (int) ((diffMoveX - diffMoveY) / 2);

							mFloatRect.right += move;
							mFloatRect.top -= move;

							// Shrinking past minSize snaps to a minSize square anchored at the
							// bottom-left corner and skips the bounds checks.
							int walkInLeft = mFloatRect.left + minSize;
							//限制不能小于左边
							if (mFloatRect.right < walkInLeft) {
								mFloatRect.right = walkInLeft;
								mFloatRect.top = mFloatRect.bottom - minSize;
								break;
							}

							//限制不能超过右边

							if (mResRect.right < mFloatRect.right) {
								// diff is negative here; pulling right in and pushing top down by
								// the same amount keeps the frame square.
								int diff = mResRect.right - mFloatRect.right;
								mFloatRect.right = mResRect.right;
								mFloatRect.top -= diff;
							}

							//限制不能短于上边
							if (mResRect.top > mFloatRect.top) {
								int diff = mResRect.top - mFloatRect.top;
								mFloatRect.right -= diff;
								mFloatRect.top = mResRect.top;
							}
							break;
						}
						case LEFT_BOTTOM: {
							//需要同时缩放
							int move = (int) ((diffMoveX - diffMoveY) / 2);
							mFloatRect.left += move;
							mFloatRect.bottom -= move;

							int walkInRight = mFloatRect.right - minSize;
							//限制不能超过右边
							if (mFloatRect.left > walkInRight) {
								mFloatRect.left = walkInRight;
								mFloatRect.bottom = mFloatRect.top + minSize;
								break;
							}

							//限制不能短于下边
							if (mResRect.bottom < mFloatRect.bottom) {
								// Negative diff raises left and lowers bottom equally, shrinking
								// the square back inside the image.
								int diff = mResRect.bottom - mFloatRect.bottom;
								mFloatRect.left -= diff;
								mFloatRect.bottom += diff;
							}

							//限制不能短于左边
							if (mResRect.left > mFloatRect.left) {
								int diff = mResRect.left - mFloatRect.left;
								mFloatRect.left += diff;
								mFloatRect.bottom -= diff;
							}
							break;
						}
						case LEFT_TOP: {
							//左上缩小是加
							int move = (int) ((diffMoveX + diffMoveY) / 2);
							mFloatRect.left += move;
							mFloatRect.top += move;

							int walkInBottom = mFloatRect.bottom - minSize;
							//限制不能短于下边
							if (mFloatRect.top > walkInBottom) {
								mFloatRect.top = walkInBottom;
								mFloatRect.left = mFloatRect.right - minSize;
								break;
							}

							//限制不能短于左边
							if (mResRect.left > mFloatRect.left) {
								int diff = mResRect.left - mFloatRect.left;
								mFloatRect.left += diff;
								mFloatRect.top += diff;
							}

							//限制不能短于上边
							if (mResRect.top > mFloatRect.top) {
								int diff = mResRect.top - mFloatRect.top;
								mFloatRect.left += diff;
								mFloatRect.top += diff;
							}

							break;
						}
						case RIGHT_BOTTOM: {
							//需要同时缩放
							int move = (int) ((diffMoveX + diffMoveY) / 2);

							mFloatRect.right += move;
							mFloatRect.bottom += move;

							int walkInTop = mFloatRect.top + minSize;
							//限制不能小于上边
							if (mFloatRect.bottom < walkInTop) {
								mFloatRect.bottom = walkInTop;
								mFloatRect.right = mFloatRect.left + minSize;
								break;
							}

							//限制不能超过右边
							if (mResRect.right < mFloatRect.right) {
								int diff = mResRect.right - mFloatRect.right;
								mFloatRect.right += diff;
								mFloatRect.bottom += diff;
							}
							//限制不能超过下边
							if (mResRect.bottom < mFloatRect.bottom) {
								int diff = mResRect.bottom - mFloatRect.bottom;
								mFloatRect.right += diff;
								mFloatRect.bottom += diff;
							}
							break;
						}
						case EDGE_IN:
							//裁剪区域移动
							mFloatRect.offset((int) (diffMoveX), (int) (diffMoveY));
							//保证裁剪区域不能超过画布
							int onTopDiff = mResRect.top - mFloatRect.top;
							int onBottomDiff = mResRect.bottom - mFloatRect.bottom;

							if (onTopDiff > 0) {
								mFloatRect.top += onTopDiff;
								mFloatRect.bottom += onTopDiff;
							} else if (onBottomDiff < 0) {
								mFloatRect.top += onBottomDiff;
								mFloatRect.bottom += onBottomDiff;
							}

							int onLeftDiff = mResRect.left - mFloatRect.left;
							int onRightDiff = mResRect.right - mFloatRect.right;

							if (onLeftDiff > 0) {
								mFloatRect.left += onLeftDiff;
								mFloatRect.right += onLeftDiff;
							} else if (onRightDiff < 0) {
								mFloatRect.left += onRightDiff;
								mFloatRect.right += onRightDiff;
							}

							break;
					}
				}

				// Swaps any inverted coordinates so the Rect stays well formed.
				mFloatRect.sort();  //进行排序
				mFloatDrawable.setBounds(mFloatRect);
				invalidate();

				// Taken from the finger even when the frame was clamped, so the clamped part of
				// the motion is discarded rather than saved up.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Any later gesture that skips ACTION_DOWN would move the whole frame.
				mCurrentEdge = TouchEdge.EDGE_IN;
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Lazy load here because the view size is only known after layout.
		if (!bitmapHasInit) {
			initBitmapDatas();
		}


		if (mBitmap != null) {
			canvas.save();
			canvas.translate(canvasX, canvasY);
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
			canvas.restore();
		}

		canvas.save();
		// DIFFERENCE clip shades everything outside the frame, including the bars beside the
		// image.
		canvas.clipRect(mFloatRect, Region.Op.DIFFERENCE);
		canvas.drawColor(shadeColor);
		canvas.restore();

		// Drawn last so the frame lines sit above the shade.
		mFloatDrawable.draw(canvas);

	}

	/**
	 * 获取裁剪后的Bitmap
	 */
	public Bitmap getCropBitmap() {
		// Maps by proportion: mResRect (0,125,1000,875), frame (125,125,875,875) and a 1000x750
		// bitmap give x 125, y 0 and a 750x750 cut. Any exception from createBitmap is printed and
		// null is returned, as it also is with no image.
		if (mBitmap != null) {
			try {
				int bitmapWidth = mBitmap.getWidth();
				int bitmapHeight = mBitmap.getHeight();
				
				float resRectWidth = mResRect.width();
				float resRectHieght = mResRect.height();

				float startScaleX = (mFloatRect.left - mResRect.left) / resRectWidth;
				float startScaleY = (mFloatRect.top - mResRect.top) / resRectHieght;

				int x = (int) (bitmapWidth * startScaleX);
				int y = (int) (bitmapHeight * startScaleY);

				float scaleX = mFloatRect.width() / resRectWidth;
				int imgWidth = (int) (bitmapWidth * scaleX);
				float scaleY = mFloatRect.height() / resRectHieght;
				int imgHeight = (int) (bitmapHeight * scaleY);
				
				Log.i("Log",x+" "+y+" "+imgWidth+" "+imgHeight+" "+scaleY+" "+mBitmap.getWidth()+" "+mBitmap.getHeight());
				return Bitmap.createBitmap(mBitmap, x, y, imgWidth, imgHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Four corner handles; EDGE_IN covers every other touch, inside or outside the frame.
	 */
	enum TouchEdge {
		RIGHT_TOP, LEFT_BOTTOM, LEFT_TOP, RIGHT_BOTTOM, EDGE_IN;
	}

	/**
	 * Plain helper, not a framework Drawable: it holds the frame bounds and paints the outline,
	 * corner marks and thirds grid.
	 */
	static class FloatDrawable {

		private Paint mLinePaint;

		private Paint mAnglePaint;

		private Paint shadePaint;

		/**
		 * Length of each corner mark; twice it sets the hit-zone size and the default minimum
		 * frame side.
		 */
		private int angleLength = 40;
		private int angleStroke = 8;

		private Rect bounds = new Rect();

		public FloatDrawable(Context context) {

			mLinePaint = new Paint();
			mLinePaint.setColor(Color.WHITE);
			mLinePaint.setStrokeWidth(2);
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setAntiAlias(true);

			mAnglePaint = new Paint();
			mAnglePaint.setStrokeWidth(angleStroke);

			mAnglePaint.setAntiAlias(true);
			mAnglePaint.setColor(Color.WHITE);

			shadePaint = new Paint();
			shadePaint.setStrokeWidth(1);
			shadePaint.setAntiAlias(true);
			shadePaint.setColor(Color.WHITE);
			shadePaint.setAlpha(125);
		}

		/**
		 * Corner marks are lengthened by half their stroke past the corner so the horizontal and
		 * vertical strokes meet squarely.
		 */
		public void draw(Canvas canvas) {
			int left = getBounds().left;
			int top = getBounds().top;
			int right = getBounds().right;
			int bottom = getBounds().bottom;

			float halfStroke = angleStroke / 2;

			float widthSplit = (float) (right - left) / 3;
			float heightSplit = (float) (bottom - top) / 3;

			//边界线
			canvas.drawRect(getBounds(), mLinePaint);

			//顶部
			canvas.drawLine(left - halfStroke, top, left + angleLength, top, mAnglePaint);
			canvas.drawLine(left - halfStroke, bottom, left + angleLength, bottom, mAnglePaint);

			canvas.drawLine(right - angleLength, top, right + halfStroke, top, mAnglePaint);
			canvas.drawLine(right - angleLength, bottom, right + halfStroke, bottom, mAnglePaint);

			//左边
			canvas.drawLine(left, top - halfStroke, left, top + angleLength, mAnglePaint);
			canvas.drawLine(right, top - halfStroke, right, top + angleLength, mAnglePaint);

			canvas.drawLine(left, bottom - angleLength, left, bottom + halfStroke, mAnglePaint);
			canvas.drawLine(right, bottom - angleLength, right, bottom + halfStroke, mAnglePaint);

			//九宫格分割线
			canvas.drawLine(left + widthSplit, top, left + widthSplit, bottom, shadePaint);
			canvas.drawLine(right - widthSplit, top, right - widthSplit, bottom, shadePaint);

			canvas.drawLine(left, top + heightSplit, right, top + heightSplit, shadePaint);
			canvas.drawLine(left, bottom - heightSplit, right, bottom - heightSplit, shadePaint);
		}

		public void setBounds(Rect rect) {
			bounds.set(rect);
		}

		public Rect getBounds() {
			return bounds;
		}

		/**
		 * 2 x 40 = 80, so a frame can never hide its corner marks.
		 */
		public int getMinSize() {
			return angleLength * 2;
		}

		/**
		 * Hit zones are bands 2*angleLength wide centred on the frame edges. Top-right and
		 * bottom-left corner squares are tested first, then the left and top bands count as
		 * LEFT_TOP and the right and bottom bands as RIGHT_BOTTOM. For bounds (125,125,875,875), a
		 * touch at (130,500) falls in the left band and gives LEFT_TOP.
		 */
		public TouchEdge getTouchEdge(int x, int y) {

			TouchEdge touchEdge;

			int width = angleLength * 2;

			int offLeftAndTop = bounds.left - angleLength;
			int offRightAndBottom = bounds.right + angleLength;

			int offBottom = bounds.bottom + angleLength;
			int offTop = bounds.top - angleLength;

			Rect rtRect = new Rect(offRightAndBottom - width, offTop, offRightAndBottom, offTop + width);
			Rect lbRect = new Rect(offLeftAndTop, offBottom - width, offLeftAndTop + width, offBottom);

			if (rtRect.contains(x, y)) {
				touchEdge = TouchEdge.RIGHT_TOP;
			} else if (lbRect.contains(x, y)) {
				touchEdge = TouchEdge.LEFT_BOTTOM;
			} else {
				Rect lRect = new Rect(offLeftAndTop, offTop, offLeftAndTop + width, offBottom - width);
				Rect tRect = new Rect(offLeftAndTop, offTop, offRightAndBottom - width, offTop + width);

				if (lRect.contains(x, y) || tRect.contains(x, y)) {
					touchEdge = TouchEdge.LEFT_TOP;
				} else {
					Rect rRect = new Rect(offRightAndBottom - width, offTop + width, offRightAndBottom, offBottom);
					Rect bRect = new Rect(offLeftAndTop + width, offBottom - width, offRightAndBottom, offBottom);

					if (rRect.contains(x, y) || bRect.contains(x, y)) {
						touchEdge = TouchEdge.RIGHT_BOTTOM;
					} else {
						touchEdge = TouchEdge.EDGE_IN;
					}
				}
			}

			return touchEdge;
		}
	}
}
