package com.calvera.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel views: holds the adapter, the current item and the scroll state, and turns
 * drags, flings and taps into item changes. After a drag or fling the wheel settles on the
 * nearest item. Subclasses give the axis (item size, touch coordinate) and draw the items.
 * <p>
 * Changing listeners hear every change of the current item (from code or from scrolling),
 * scrolling listeners the start and the settled end of a scroll, clicking listeners a tap on an
 * item.
 */
public abstract class AbstractWheel extends View {

	private static final int JUSTIFY_DURATION = 300;
	private static final int SCROLL_TO_ITEM_DURATION = 400;

	protected WheelViewAdapter mViewAdapter;
	protected int mCurrentItem;
	protected int mVisibleItems = 4;
	protected boolean mIsCyclic;
	/** Pixels the items are moved from their rest position (positive: towards earlier items). */
	protected int mScrollingOffset;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	/** Parent passed to the adapter; item views are drawn by the wheel, never attached. */
	protected final ViewGroup mItemsParent;
	private View[] mItemViews = new View[0];

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private int mLastScrollerPosition;
	private float mDownPosition;
	private float mLastTouchPosition;
	private boolean mMoved;
	private boolean mIsScrollingPerformed;
	private boolean mJustifying;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onAdapterChanged();
		}

		@Override
		public void onInvalidated() {
			onAdapterChanged();
		}
	};

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int position = mScroller.getCurrY();
				int delta = position - mLastScrollerPosition;
				mLastScrollerPosition = position;
				if (delta != 0 && !doScroll(delta)) {
					// Stopped at the first or last item of a non-cyclic wheel.
					mScroller.forceFinished(true);
				}
				invalidate();
			}
			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			} else if (!mJustifying && mScrollingOffset != 0) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mItemsParent = new LinearLayout(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Size of one item along the wheel's axis, in pixels. */
	protected abstract int getItemDimension();

	/** Size of the wheel along its axis, in pixels. */
	protected abstract int getBaseDimension();

	/** Touch coordinate along the wheel's axis. */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/** Velocity along the wheel's axis. */
	protected abstract float getMotionVelocity(VelocityTracker tracker);

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	/**
	 * Sets the items. The current item is kept, and moved to the last item when the new adapter
	 * has fewer items.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		onAdapterChanged();
	}

	private void onAdapterChanged() {
		int count = getItemsCount();
		if (count > 0 && mCurrentItem >= count) {
			changeCurrentItem(count - 1);
		}
		mItemViews = new View[mItemViews.length];
		requestLayout();
		invalidate();
	}

	protected int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	public int getVisibleItems() {
		return mVisibleItems;
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return mIsCyclic;
	}

	/**
	 * A cyclic wheel goes on from the last item to the first and the other way round.
	 */
	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Selects an item at once and tells the changing listeners when it differs. Without an
	 * adapter the index is only kept. Out of range, a cyclic wheel wraps the index and any other
	 * wheel ignores it.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			mCurrentItem = Math.max(0, index);
			return;
		}
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return;
			}
			index = wrap(index, count);
		}
		mScroller.forceFinished(true);
		mScrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private static int wrap(int index, int count) {
		index %= count;
		return index < 0 ? index + count : index;
	}

	/**
	 * Moves the items by delta pixels, changing the current item each time a whole item has
	 * passed the centre.
	 *
	 * @return false when a non-cyclic wheel is held at its first or last item
	 */
	private boolean doScroll(int delta) {
		int itemDimension = getItemDimension();
		int count = getItemsCount();
		if (itemDimension <= 0 || count == 0) {
			return false;
		}
		mScrollingOffset += delta;
		int steps = mScrollingOffset / itemDimension;
		int position = mCurrentItem - steps;
		boolean free = true;
		if (mIsCyclic) {
			position = wrap(position, count);
		} else if (position < 0) {
			steps = mCurrentItem;
			position = 0;
		} else if (position >= count) {
			steps = mCurrentItem - count + 1;
			position = count - 1;
		}
		int offset = mScrollingOffset - steps * itemDimension;
		if (!mIsCyclic && ((position == 0 && offset > 0) || (position == count - 1 && offset < 0))) {
			offset = 0;
			free = false;
		}
		mScrollingOffset = offset;
		changeCurrentItem(position);
		return free;
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mJustifying = false;
		mScrollingOffset = 0;
		invalidate();
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** Animates the items by distance pixels, then settles. */
	private void animateScroll(int distance, int duration) {
		mScroller.forceFinished(true);
		mLastScrollerPosition = 0;
		mScroller.startScroll(0, 0, 0, distance, duration);
		removeCallbacks(mScrollRunnable);
		postOnAnimation(mScrollRunnable);
	}

	/** Settles on the item nearest the centre. */
	private void justify() {
		mJustifying = true;
		int itemDimension = getItemDimension();
		int distance = -mScrollingOffset;
		if (Math.abs(mScrollingOffset) > itemDimension / 2) {
			distance = mScrollingOffset > 0 ? itemDimension - mScrollingOffset : -itemDimension - mScrollingOffset;
		}
		animateScroll(distance, JUSTIFY_DURATION);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float position = getMotionEventPosition(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				mScroller.forceFinished(true);
				removeCallbacks(mScrollRunnable);
				mJustifying = false;
				mDownPosition = position;
				mLastTouchPosition = position;
				mMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mMoved && Math.abs(position - mDownPosition) > mTouchSlop) {
					mMoved = true;
					startScrolling();
				}
				if (mMoved) {
					int delta = (int) (position - mLastTouchPosition);
					if (delta != 0) {
						doScroll(delta);
						mLastTouchPosition += delta;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mMoved) {
					mVelocityTracker.computeCurrentVelocity(1000);
					int velocity = (int) getMotionVelocity(mVelocityTracker);
					mScroller.forceFinished(true);
					mLastScrollerPosition = 0;
					mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					postOnAnimation(mScrollRunnable);
				} else {
					onTap(position);
				}
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycleVelocityTracker();
				if (mScrollingOffset != 0) {
					justify();
				} else {
					finishScrolling();
				}
				break;
		}
		return true;
	}

	/**
	 * A tap tells the clicking listeners which item it hit and turns the wheel to that item; a tap
	 * beside the items (or during a fling) just settles the wheel.
	 */
	private void onTap(float position) {
		int itemDimension = getItemDimension();
		if (itemDimension <= 0) {
			return;
		}
		int steps = Math.round((position - getBaseDimension() / 2f - mScrollingOffset) / itemDimension);
		int index = mCurrentItem + steps;
		int count = getItemsCount();
		if (mIsCyclic) {
			index = wrap(index, count);
		} else if (index < 0 || index >= count) {
			steps = 0;
			index = -1;
		}
		if (index >= 0) {
			for (OnWheelClickedListener listener : mClickingListeners) {
				listener.onItemClicked(this, index);
			}
		}
		if (steps != 0 || mScrollingOffset != 0) {
			startScrolling();
			mJustifying = true;
			animateScroll(-steps * itemDimension - mScrollingOffset, SCROLL_TO_ITEM_DURATION);
		} else {
			finishScrolling();
		}
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * View of the item at index (wrapped on a cyclic wheel; an empty item outside the range of
	 * another wheel), reusing the view last drawn in the same slot.
	 */
	protected View getItemView(int index, int slot) {
		if (slot >= mItemViews.length) {
			View[] views = new View[slot + 1];
			System.arraycopy(mItemViews, 0, views, 0, mItemViews.length);
			mItemViews = views;
		}
		int count = getItemsCount();
		View view;
		if (mIsCyclic) {
			view = mViewAdapter.getItem(wrap(index, count), mItemViews[slot], mItemsParent);
		} else if (index < 0 || index >= count) {
			view = mViewAdapter.getEmptyItem(mItemViews[slot], mItemsParent);
		} else {
			view = mViewAdapter.getItem(index, mItemViews[slot], mItemsParent);
		}
		mItemViews[slot] = view;
		return view;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollRunnable);
		mScroller.forceFinished(true);
		super.onDetachedFromWindow();
	}
}
