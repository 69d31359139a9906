/*
 * Pull-to-refresh container that holds a content view from the subclass and a header placed just
 * above its top edge. Dragging down while the content cannot scroll further turns finger movement
 * into a negative scroll offset, which brings the header into view. The state moves from PULL_DOWN
 * to RELEASE_UP once the offset reaches the header height, and to REFRESHING when the finger lifts
 * past it, which then runs the header animation and the listener. A Scroller animates the spring
 * back, and refreshOver returns the view to PULL_DOWN.
 */
package com.calvera.lib.pulldown;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public abstract class RefreshBase<T extends View> extends ViewGroup {

	// 动画持续最长时间
	private static final int MAX_DURATION = 200;
	// MotionEvent.INVALID_POINTER_ID

	private final int INVALID_POINTER = -1;

	// LoadingHead 高度
	private int mLoadingHeight;

	private int mTouchSlop;

	private T mRefreshView;

	public ILoadingHead mHeadLayout;

	// 最后的移动位置
	private float mLastMotionY;
	// 是否在拖动
	private boolean mIsBeingDragged;

	/**
	 * Id of the finger that drives scrolling, -1 when none is tracked; both touch methods look it
	 * up by id rather than trusting an event's index.
	 */
	private int mPointerId = INVALID_POINTER;

	private State mState = State.PULL_DOWN;

	public enum State {
		PULL_DOWN, RELEASE_UP, REFRESHING
	}

	private Scroller mScroller;

	// 刷新回调接口
	private OnRefreshListener mOnRefreshListener;

	public static interface OnRefreshListener {
		public void onRefresh();
	}

	public RefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public RefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mScroller = new Scroller(context, new LinearInterpolator());
		mTouchSlop = configuration.getScaledTouchSlop();
		// Both factory methods run inside this constructor, before any subclass field
		// initializers, so they must not rely on subclass fields.
		mRefreshView = createRefreshView(context, attrs);
		mHeadLayout = createLoadingLayout(context, attrs);
		if (null == mRefreshView) {
			throw new IllegalArgumentException("refreshView can not be null");
		}

		if (null == mHeadLayout) {
			throw new IllegalArgumentException("headLayout can not be null");
		}
		super.addView(mRefreshView);
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		super.addView(mHeadLayout, params);
	}

	/**
	 * 根据类型 生成刷新view
	 * 
	 * @param context
	 * @param attrs
	 * @return
	 */
	protected abstract T createRefreshView(Context context,
			AttributeSet attrs);

	/**
	 * 根据类型 生成 HeadLayout
	 * 
	 * @param context
	 * @param attrs
	 * @return
	 */
	protected abstract ILoadingHead createLoadingLayout(Context context,
			AttributeSet attrs);

	/**
	 * 在拖动时判断刷新view 是否可滚动
	 * 
	 * @param delt
	 * @return boolean true代表可滚动
	 */
	protected abstract boolean canRefreshViewScroll(float delt);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Header height is read after measuring the children; it is the RELEASE_UP threshold and
		// the height kept visible while refreshing.
		mLoadingHeight = mHeadLayout.getMeasuredHeight();
		// The container's own size comes from the default View measurement of the spec, not from
		// its children.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int refreshWidth = mRefreshView.getMeasuredWidth();
		final int refreshHeight = mRefreshView.getMeasuredHeight();
		mRefreshView.layout(0, 0, refreshWidth, refreshHeight);

		// The header spans from minus its height up to zero, so it shows only while scrollY is
		// negative; at scrollY -120 with a 120 px header it is fully visible.
		mHeadLayout.layout(0, -mHeadLayout.getMeasuredHeight(), refreshWidth, 0);
	}

	private boolean mCanScroll = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When disabled, every event is swallowed here, so neither this view nor the content sees
		// any touch.
		if (mCanScroll) {
			return super.dispatchTouchEvent(ev);
		} else {
			// 当mCanScroll=false时，不处理滑动事件，把onTouchEvent()和onInterceptTouchEvent()都屏蔽掉。
			return true;
		}
	}

	/**
	 * 设置该控件是否可以处理滑动事件
	 * 
	 * @param canScroll
	 *            true >> 可以处理滑动事件 false >> 禁止处理滑动事件
	 */
	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		final int index = MotionEventCompat.getActionIndex(ev);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			mIsUnableToDrag = false;
			mPointerId = INVALID_POINTER;
			// Lifting the finger springs a partly pulled header back to zero unless a refresh
			// holds it open.
			if (getScrollY() != 0 && mState != State.REFRESHING) {
				// 恢复原状
				scrollToEdage();
			}
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}

			if (mIsUnableToDrag) {
				return false;
			}
			// A header already partly shown means any further move belongs to this view, without
			// waiting for the touch slop.
			if (getScrollY() < 0) {
				mIsBeingDragged = true;

				return true;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPointerId = MotionEventCompat.getPointerId(ev, 0);
			mLastMotionY = ev.getY();
			mIsUnableToDrag = false;
			// Touching during a spring-back stops the animation and continues the drag from where
			// it stopped.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				mIsBeingDragged = true;
			} else {

				mIsBeingDragged = false;
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			mPointerId = MotionEventCompat.getPointerId(ev, index);
			mLastMotionY = MotionEventCompat.getY(ev, index);
			break;

		case MotionEvent.ACTION_MOVE:
			if (mPointerId != INVALID_POINTER) {
				final int pointerIndex = getPointerIndex(ev, mPointerId);
				final float y = MotionEventCompat.getY(ev, pointerIndex);
				final float diffY = y - mLastMotionY;
				final float mDiffY = Math.abs(diffY);
				// Past the touch slop the subclass decides: if the content can still scroll this
				// way, the rest of the gesture is left to it; otherwise this view intercepts and
				// rebases mLastMotionY.
				if (mDiffY > mTouchSlop) {
					mIsUnableToDrag = canRefreshViewScroll(diffY);

					mIsBeingDragged = !mIsUnableToDrag;
					if (mIsBeingDragged) {
						mLastMotionY = y;
						return true;
					}
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int pointerIndex;
		switch (MotionEventCompat.getActionMasked(ev)) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mPointerId = MotionEventCompat.getPointerId(ev, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerIndex = getPointerIndex(ev, mPointerId);
			final float y = MotionEventCompat.getY(ev, pointerIndex);
			// 不断更新，以防按下屏幕移动过程中其他手指抬起使mLastMotionY不准确
			int diff = (int) (y - mLastMotionY);
			// canScroll may snap the offset to a bound and refuse the move, but mLastMotionY is
			// still updated below. Damping example: a 30 px move with the header 100 px out in an
			// 800 px view scrolls by -15; past 400 px the divisor becomes 3.
			if (canScroll(diff)) {

				// Uses the offset before this move is applied and flips only between PULL_DOWN and
				// RELEASE_UP, so a running refresh is unaffected.
				if (-getScrollY() >= mLoadingHeight) {
					if (mState == State.PULL_DOWN) {
						mState = State.RELEASE_UP;
						mHeadLayout.releaseToRefresh();
					}
				} else {
					if (mState == State.RELEASE_UP) {
						mState = State.PULL_DOWN;
						mHeadLayout.pullToRefresh();
					}
				}

				// 阻尼系数
				int scrollScale = -getScrollY() >= getHeight() / 2 ? 3 : 2;
				// 随着加入第一个手指上移动控件
				scrollBy(0, -diff / scrollScale);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			final int index = MotionEventCompat.getActionIndex(ev);
			mLastMotionY = MotionEventCompat.getY(ev, index);
			mPointerId = MotionEventCompat.getPointerId(ev, index);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			// 更新 Y值
			mLastMotionY = MotionEventCompat.getY(ev,
					getPointerIndex(ev, mPointerId));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 用来标识当前无效的点
			mPointerId = -1;
			int scrolly = getScrollY();
			// While refreshing, a pull beyond the header height springs back to exactly that
			// height; scrollY -300 with a 120 px header scrolls 180 px over 90 ms to -120.
			if (mState == State.REFRESHING) {
				// 如果已经在REFRESHING状态，可以继续下拉，但放开手必须弹回到REFRESHING高度
				if (-scrolly >= mLoadingHeight) {
					int scrollHeight = -scrolly - mLoadingHeight;// 往下拉就是正值
					int duration = getScrollDuration(scrollHeight);
					mScroller.startScroll(0, scrolly, 0, scrollHeight, duration);
					invalidate();
				} else {
					scrollToEdage();
				}
			} else if (mState == State.RELEASE_UP) {
				// 如果前一次拉滑是超过REFRESHING高度，且到放开手时没有超过了REFRESHING高度，就应该马上弹回到刚好的REFRESHING状态
				// 现在还是RELEASE_TO_REFRESH状态说明没有超过
				if (-scrolly >= mLoadingHeight) {
					// Same spring-back, then the refresh callback is posted for when the animation
					// ends; the state becomes REFRESHING at once, so later releases take the
					// branch above and do not post it again.
					int scrollHeight = -scrolly - mLoadingHeight;// 往下拉就是正值
					int duration = getScrollDuration(scrollHeight);
					mScroller.startScroll(0, scrolly, 0, scrollHeight, duration);
					invalidate();
					// 松手之后，开始刷新
					handler.postDelayed(scrollRefresh, duration);
					// 修改状态，等待动画结束后更新头部界面
					mState = State.REFRESHING;
				} else {
					// 松开手后 还是没到刷新高度
					// 改变状态
					mState = State.PULL_DOWN;
					//头部重置
					mHeadLayout.resetLoading();
					// 恢复原状
					scrollToEdage();
				}
			} else {
				// A pull that never reached the threshold just springs back to zero.
				scrollToEdage();
			}

			break;
		}
		return true;
	}

	/**
	 * Bound to the looper of the thread that builds the view, so scrollRefresh runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private Runnable scrollRefresh = new Runnable() {

		@Override
		public void run() {
			//显示刷新
			mHeadLayout.refreshing();
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh();
			}
		}
	};

	private int getScrollDuration(int scrollHeight) {
		// Half a millisecond per pixel, capped at 200 ms: 100 px takes 50 ms, 500 px takes 200 ms.
		int result = Math.min(Math.abs(scrollHeight) / 2, MAX_DURATION);
		return result;
	}

	// 根据PointerId来得到ActionIndex，在onTouchEvent()和onInterceptTouchEvent()中的move事件中，
	// 由于MotionEvent.ACTION_POINTER_DOWN的触发会导致传递进来的index有误，导致出现异常。
	private int getPointerIndex(MotionEvent event, int id) {
		int activePointerIndex = MotionEventCompat.findPointerIndex(event, id);
		// An unknown id, such as -1 after the tracked finger is gone, falls back to the first
		// pointer instead of yielding an invalid index.
		if (activePointerIndex == -1)
			activePointerIndex = 0;
		return activePointerIndex;
	}

	/**
	 * 在多点触摸时，记录第一个点触摸的mLastMotionY和mPointerId；当有新点触摸时，且新点触摸id大于第一点的，不更新mLastMotionY、mPointerId，
	 * 即多点触摸时，记录第一个点的mLastMotionY、mPointerId，而不管第二个点的；如果触发MotionEvent.
	 * ACTION_POINTER_DOWN的触摸点id小于当前id，则更新mLastMotionY、mPointerId
	 * ，以保证实际滚动控件时是按照第一个点来滚动的 防组第一个手指抬起时，第others个手指还在划过的id值没有更新，下次再触发move事件时会出现乱跳现象。
	 * 在滑动过程中一個觸發了ACTION_POINTER_DOWN
	 * 如果當前手指id大於新手指id的（也即當前手指不是第一個手指）需要把手指id變為最新的id
	 * 否則當前不是第一手指發生move事件也會觸發scrollBy
	 * 例如: A手指按下 id : 2 B手指按下id : 1 c id: 0
	 * 導致curPointerId(當前id)發生變化 最後滑動也就按照B 或者 C
	 *
	 * @param ev
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
		// Tracking moves only when the tracked finger lifts, to index 1 if index 0 lifted and to
		// index 0 otherwise, with mLastMotionY rebased so the next move does not jump.
		if (pointerId == mPointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
			mPointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}

	// 防止下拉或者上拉越界
	private boolean canScroll(int diff) {
		int scrollY = getScrollY();
		boolean canScroll = true;
		// Upward moves are allowed only while the header shows; one that would pass zero snaps to
		// zero and is refused, e.g. scrollY -10 with diff -30.
		if (diff <= 0) {// 上拉，Diff负值
			if (scrollY < 0) {// 有效
				if (scrollY - diff > 0) {
					scrollTo(0, 0);
					canScroll = false;
				}
			} else {
				canScroll = false;
			}

		} else {// 向下拉
			// Downward pulls are capped at the view's height, snapping to -height when a move
			// would overshoot.
			int maxScroll = getHeight();
			if (-scrollY < maxScroll) {// 有效
				if (diff - scrollY > maxScroll) {
					scrollTo(0, -maxScroll);
					canScroll = false;
				}
			} else {
				// 已经滑到最大高度，无效直接返回
				canScroll = false;
			}
		}
		return canScroll;
	}

	// 恢复原状
	private void scrollToEdage() {
		int scrollY = getScrollY();
		// Animates from the current offset back to zero; nothing happens when already at rest.
		if (scrollY != 0) {
			mScroller.startScroll(0, scrollY, 0, -scrollY,
					getScrollDuration(scrollY));
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's position and requests another frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	// 滚动事件的回调, 在其中只做了拉动事件的回调，防止重复的刷新需要外层自身处理
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// scrollBy and animated frames also arrive here, so the header is told the offset after
		// each change.
		mHeadLayout.onScroll(getScrollY());
	}

	/**
	 * 获得一个refreshView
	 * 
	 * @return T
	 */
	public T getRefreshView() {
		return mRefreshView;
	}

	/**
	 * refresh结束
	 * 
	 */
	public void refreshOver() {
		if (mState == State.REFRESHING) {
			// 还原
			mState = State.PULL_DOWN;
			scrollToEdage();
			mHeadLayout.resetLoading();
		}
	}

	/**
	 * 设置是监听者
	 * 
	 * @param mOnRefreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener mOnRefreshListener) {
		this.mOnRefreshListener = mOnRefreshListener;
	}

	/**
	 * 是否正在刷新
	 *
	 * @return boolean
	 */
	public boolean isRefreshing() {
		return mState == State.REFRESHING;

	}

	/**
	 * 是否无法拖动
	 */
	private boolean mIsUnableToDrag;
}
