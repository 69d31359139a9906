/*
 * Wraps a ViewPager it creates itself and paints a row of page dots in a strip along its bottom
 * edge, with optional timed paging. The inner listener records the pager's position and scroll
 * fraction and invalidates; dispatchDraw then copies a cached bitmap of all dots and paints the
 * highlight over it. The colour, radius and gravity setters discard that cached bitmap so the next
 * draw rebuilds it. startScroll and stopScroll drive a Handler loop that moves one page every five
 * seconds; detaching cancels the loop, and attaching resumes it while scrolling is set.
 */
package com.calvera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class ViewPagerMark extends LinearLayout {

	private ViewPager pager;
	/**
	 * Created on the constructing thread, so the paging loop runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	private boolean scrolling;

	private Paint currentPaint;
	private Paint otherPaint;
	private Paint rectPaint;

	/**
	 * Page left of the scroll position; offest is the fraction, from 0 up to 1, scrolled toward
	 * the next page.
	 */
	private int current;
	/**
	 * Page count the cached dot bitmap was built for; a different count forces a rebuild.
	 */
	private int lastCount;
	private int beginX;
	private int beginY;
	private int gravity;
	private Bitmap bgBitmap;
	private int widthPadd;
	private int radius;
	private int rectHeight;
	private boolean hasRect;
	private boolean hasPoint;
	private int temp;
	private ViewPager.OnPageChangeListener listener;

	private static final float RECTHEIGHT = 20f;
	private static final float RADIUSDP = 3;
	private static final float WIDTHPADDDP = 4;
	private float offest;

	private void init(Context context) {
		hasRect = false;
		hasPoint = true;
		current = 0;
		offest = 0;
		gravity = BOTTOM_CENTER;
		pager = new ViewPager(getContext());
		pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		pager.setOnPageChangeListener(new MyPageChangeListener());
		addView(pager);
		// Sizes are truncated to pixels; at density 2 they give radius 6, gap 8 and strip height
		// 40.
		radius = dipTopx(RADIUSDP);
		widthPadd = dipTopx(WIDTHPADDDP);
		rectHeight = dipTopx(RECTHEIGHT);

		currentPaint = new Paint();
		otherPaint = new Paint();
		rectPaint = new Paint();
		rectPaint.setColor(0x33000000);
		currentPaint.setColor(0xffE65085);
		currentPaint.setAntiAlias(true);
		// SRC_ATOP paints only where the bitmap already has pixels, so the highlight shows only
		// over the grey dots, even though it is drawn one pixel wider.
		currentPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_ATOP));
		otherPaint.setColor(0xffEEEEEE);
		otherPaint.setAntiAlias(true);
	}

	public ViewPagerMark(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewPagerMark(Context context) {
		super(context);
		init(context);
	}

	public static final int BOTTOM_CENTER = 0;
	public static final int BOTTOM_LEFT = 1;
	public static final int BOTTOM_RIGHT = 2;

	/** 页面轮播 间隔 */
	private static final int DELAY = 5 * 1000;

	/**
	 * 得到RECTHEIGHT 的大小
	 */
	public int getRectHeight() {
		return rectHeight;
	}

	/**
	 * 设置当前项的颜色
	 */
	public void setCurrentColor(int color) {
		currentPaint.setColor(color);
		refresh();
	}

	/**
	 * 设置RECTHEIGHT的背景颜色
	 */
	public void setRectColor(int color) {
		// No refresh is needed because the strip rectangle is drawn directly each frame, but
		// nothing invalidates, so the colour shows at the next redraw.
		rectPaint.setColor(color);
	}

	/**
	 * @return 得到当 页面记载的位置
	 */
	public int getCurrentItem() {
		return pager.getCurrentItem();
	}

	/**
	 * 设置页面下的点的大小
	 */
	public void setRadius(int dp) {
		radius = dipTopx(dp);
		refresh();
	}

	/**
	 * 设置点在页面中的的位置 ViewPagerMark#BOTTOM_CENTER <br/>
	 * ViewPagerMark#BOTTOM_LEFT <br/>
	 * ViewPagerMark#BOTTOM_RIGHT <br/>
	 */
	@Override
	public void setGravity(int gravity) {
		this.gravity = gravity;
		refresh();
	}

	/**
	 * 设置其他页面下的点的颜色
	 */
	public void setOtherColor(int color) {
		otherPaint.setColor(color);
		refresh();
	}

	/**
	 * 设置有没有RECTHEIGHT 背景，将会被设置 setRectColor 而改变
	 */
	public void hasRect(boolean has) {
		hasRect = has;
	}

	/**
	 * 是否有点
	 */
	public void hasPoint(boolean has) {
		hasPoint = has;
	}

	/**
	 * 得到页面的个数
	 */
	public int getCount() {
		return pager.getAdapter().getCount();
	}

	private void refresh() {
		if (bgBitmap != null) {
			// Frees the pixels; the next dispatchDraw sees null and rebuilds. The setters that
			// call this do not invalidate.
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	private void createBgBitmap() {
		int count = pager.getAdapter().getCount();
		// Total dot row width: with radius 6, gap 8 and 4 pages, 48 + 24 = 72. On a 720-pixel view
		// the first dot centre is 330 when centred, 70 on the left (648 × 0.1 + 6, truncated) and
		// 589 on the right.
		int width = radius * 2 * count + widthPadd * (count - 1);
		switch (gravity) {
		case BOTTOM_CENTER:
			beginX = (getWidth() - width) / 2 + radius;
			beginY = rectHeight / 2;
			break;
		case BOTTOM_LEFT:
			beginX = (int) ((getWidth() - width) * 0.1 + radius);
			beginY = rectHeight / 2;
			break;
		case BOTTOM_RIGHT:
			beginX = (int) ((getWidth() - width) * 0.9 + radius);
			beginY = rectHeight / 2;
			break;
		default:
			beginX = (getWidth() - width) / 2 + radius;
			beginY = rectHeight / 2;
			break;
		}
		// createBitmap throws if the view still has zero width.
		bgBitmap = Bitmap.createBitmap(getWidth(), rectHeight,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bgBitmap);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(beginX + (radius * 2 + widthPadd) * i, beginY,
					radius, otherPaint);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (pager.getAdapter() == null || !hasPoint)
			return;
		temp = pager.getAdapter().getCount();

		if (1 >= temp)
			return;

		if (bgBitmap == null || lastCount != temp) {
			lastCount = temp;
			createBgBitmap();
		}

		// A fresh copy each frame keeps the highlight out of the cached background.
		Bitmap bitmap = Bitmap.createBitmap(bgBitmap.getWidth(),
				bgBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(bitmap);
		c.drawBitmap(bgBitmap, 0, 0, new Paint());

		// At rest one highlight sits on the current dot. Mid-scroll two circles are drawn: one
		// moves right from the current dot by 2·radius·offest, and the other sits left of the next
		// dot by 2·radius·(1−offest). With radius 6, gap 8 and offest 0.5 they fall 6 and 14 past
		// the current centre, and SRC_ATOP leaves only their overlap with each dot visible.
		if (offest == 0) {
			c.drawCircle(beginX + (radius * 2 + widthPadd) * current, rectHeight / 2, radius + 1,
					currentPaint);
		} else {
			c.drawCircle(beginX + (radius * 2 + widthPadd) * current + radius
					* 2 * offest, rectHeight / 2, radius + 1, currentPaint);
			c.drawCircle(beginX + (radius * 2 + widthPadd) * (current + 1)
					- radius * 2 * (1 - offest), rectHeight / 2, radius + 1, currentPaint);
		}
		// The rectangle goes on the view canvas first, so the dots bitmap lands on top of it in
		// the same bottom strip.
		if (hasRect)
			canvas.drawRect(0, getHeight() - rectHeight, getWidth(),
					getHeight(), rectPaint);
		canvas.drawBitmap(bitmap, 0, getHeight() - rectHeight, new Paint());
	}

	private int dipTopx(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	class MyPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (listener != null)
				listener.onPageScrollStateChanged(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Lets the dots follow the finger; the caller's listener receives the same values
			// afterwards.
			current = arg0;
			offest = arg1;
			invalidate();
			if (listener != null)
				listener.onPageScrolled(arg0, arg1, arg2);
		}

		@Override
		public void onPageSelected(int arg0) {
			current = arg0;
			offest = 0;
			invalidate();
			if (listener != null)
				listener.onPageSelected(arg0);
		}

	}

	public void setAdapter(PagerAdapter adapter) {
		pager.setAdapter(adapter);
	}

	public void setOnPageChangeListener(
			ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
	}

	/**
	 * 开始 滚动
	 */
	public void startScroll() {
		scrolling = true;
		// Removing first keeps repeated calls from stacking several loops.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, DELAY);
	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		scrolling = false;
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching cancels the loop but keeps the flag, so reattaching restarts it.
		if (scrolling) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Wraps to the first page: with 3 pages it goes from 2 to 0. It reposts even with no
			// adapter, so only stopScroll or detaching ends the loop.
			if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0)
				pager.setCurrentItem((pager.getCurrentItem() + 1)
						% pager.getAdapter().getCount());
			handler.postDelayed(runnable, DELAY);
		}
	};
}
