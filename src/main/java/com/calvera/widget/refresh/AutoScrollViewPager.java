/*
 * Wraps a ViewPager so that a caller's PagerAdapter appears to loop endlessly, advancing one page
 * every three seconds while auto-run is on. setAdapter stores the real adapter and installs
 * ProxyPagerAdapter, which reports a huge page count and maps each virtual position back through
 * countRealPosition. The pager then starts at the middle virtual index so it can scroll either
 * way. The public getCurrentItem and setCurrentItem, and the page-change callbacks, translate
 * between real and virtual positions. A Handler reposts PostRunnable to advance pages; touches
 * pause it, lifting the finger restarts it, and detaching from the window cancels it.
 */
package com.calvera.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.umeng.socialize.utils.Log;

@SuppressLint("ClickableViewAccessibility")
public class AutoScrollViewPager extends ViewPager {
    /**
     * Milliseconds between automatic advances, and the wait before auto-run restarts after
     * setAutoRun(true).
     */
    private static final int DEFAULT_DELAY = 3 * 1000;
    /**
     * Virtual index that stands for real position 0; the public setCurrentItem adds the real index
     * to it, so setCurrentItem(2) moves to 655342.
     */
    private static final int MIDD_ITEM = 65534 * 10;
    /**
     * Virtual count reported while the real adapter has items, far beyond MIDD_ITEM so forward
     * auto-scrolling has a long way to run.
     */
    private static final int MAX_COUNT = 65534 * 100;


    private ProxyPagerAdapter proxyAdapter;

    /**
     * The caller's adapter; while it is null, countRealPosition returns 0 and PostRunnable stops
     * rescheduling.
     */
    private PagerAdapter adapter;
    /**
     * Kept here because the superclass listener slot holds ProxyPagerChangeListener, which
     * forwards to this one with real positions.
     */
    private OnPageChangeListener mListener;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; PostRunnable skips page
     * changes while false but keeps rescheduling.
     */
    private boolean hasAttachedToWindow;

    // viewpager轮播图片的广告栏

    private Handler handler = new Handler();
    private PostRunnable runnable = new PostRunnable();

    public AutoScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because the overridden setOnPageChangeListener only stores the
        // caller's listener.
        super.setOnPageChangeListener(new ProxyPagerChangeListener());

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 实现触摸分发：横向滑动时由viewpager处理，纵向滑动超过阈值时交还给父布局拦截
     */
    private int mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean isBeingDrag;

    /**
     * On API levels at or above ICE_CREAM_SANDWICH the event goes straight to ViewPager; below
     * that, this method decides the drag direction itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hasHoneycomb()) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                isBeingDrag = false;

                // Blocks parent interception from the first touch so the pager receives the move
                // events used to judge direction.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!isBeingDrag) {
                    final float x = ev.getX();
                    final float diffX = x - mLastMotionX;
                    final float mDiffX = Math.abs(diffX);
                    final float y = ev.getY();
                    final float diffY = y - mLastMotionY;
                    final float mDiffY = Math.abs(diffY);

                    // A horizontal drag needs the x move past touch slop and more than twice the y
                    // move; with slop 16, dx=20 and dy=8 counts (10 > 8), but dy=12 does not.
                    if (mDiffX > mTouchSlop && .5f * mDiffX > mDiffY) {
                        isBeingDrag = true;
                    } else if (mDiffY > mTouchSlop) {
                        // A move that is mostly vertical and past slop lets the parent intercept
                        // again, so a vertical scroller can take over.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        isBeingDrag = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAutoRun(false); // 暂停自动播放
                break;
            case MotionEvent.ACTION_UP: // 开启自动播放
            case MotionEvent.ACTION_CANCEL:
                setAutoRun(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setAutoRun(false); // 暂停自动播放
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 默认每3秒播放一次，true为开启
     */
    public void setAutoRun(boolean isAuto) {
        // Removing first keeps at most one pending advance, so repeated calls during a touch do
        // not stack timers.
        handler.removeCallbacks(runnable);
        if (isAuto) {
            handler.postDelayed(runnable, DEFAULT_DELAY);
        }
    }

    /**
     * Advances one virtual page and reposts itself every DEFAULT_DELAY while the real adapter has
     * items; an empty or missing adapter ends the chain.
     */
    class PostRunnable implements Runnable {

        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                if (hasAttachedToWindow) {
                    int current = AutoScrollViewPager.super.getCurrentItem();
                    // Goes through super so the raw virtual index is incremented rather than
                    // passing through the overrides that add MIDD_ITEM.
                    AutoScrollViewPager.super.setCurrentItem(++current);
                }
                handler.postDelayed(this, DEFAULT_DELAY);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter is ignored, leaving any previous adapter in place.
        if (adapter == null)
            return;
        this.adapter = adapter;
        proxyAdapter = new ProxyPagerAdapter();
        super.setAdapter(proxyAdapter);
        // Jumps without animation to the middle so that many virtual pages lie on each side.
        super.setCurrentItem(MIDD_ITEM, false);
    }

    @Override
    public int getCurrentItem() {
        int currentItem = super.getCurrentItem();
        // Returns -1 until an adapter has been set.
        return adapter == null ? -1
                : countRealPosition(currentItem);
    }

    @Override
    public void setCurrentItem(int item) {
        // The offset is taken from MIDD_ITEM, not from the current virtual index, so item 1 always
        // targets 655341 however far auto-scroll has moved.
        super.setCurrentItem(MIDD_ITEM + item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(MIDD_ITEM + item, smoothScroll);
    }

    public PagerAdapter getAdapter() {
        return this.adapter;
    }

    public void notifyDataChanged() {
        if (this.proxyAdapter != null) {
            this.proxyAdapter.notifyDataSetChanged();
        }
    }

    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }


    class ProxyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero for an empty real adapter so the pager shows nothing instead of MAX_COUNT empty
            // pages.
            return adapter.getCount() > 0 ? MAX_COUNT : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, countRealPosition(position), object);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(countRealPosition(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container,
                    countRealPosition(position));
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            adapter.setPrimaryItem(container, countRealPosition(position),
                    object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and re-instantiate every page on
            // notifyDataSetChanged, so changes in the real adapter are shown.
            return POSITION_NONE;
        }
    }

    class ProxyPagerChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (mListener != null && adapter != null) {
                mListener.onPageScrolled(countRealPosition(position),
                        positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageSelected(int position) {
            Log.i("Log", "pageSelected " + position);
            if (mListener != null && adapter != null) {
                mListener.onPageSelected(countRealPosition(position));
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending advances; onAttachedToWindow does not restart them, so setAutoRun(true)
        // is needed afterwards.
        handler.removeCallbacks(runnable);
        hasAttachedToWindow = false;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hasAttachedToWindow = true;
    }

    private int countRealPosition(int position) {
        if (adapter == null)
            return 0;
        // Java's % keeps the dividend's sign, so a negative remainder gets the count added; with
        // count 3, position 655339 gives -1 then 2, and 655344 gives 4 % 3 = 1.
        return adapter.getCount() == 0 ? 0 : (position - MIDD_ITEM) % adapter.getCount() < 0 ? (position - MIDD_ITEM) % adapter.getCount() + adapter.getCount() : (position - MIDD_ITEM) % adapter.getCount();
    }
}
