/*
 * Keeps a ViewPager, one or two rows of RadioButtons and optional cursor images in step. Callers
 * register radio ids and cursors first, then call a buildViewPager overload; it needs at least one
 * registered radio, installs the adapter, checks the first radio and derives the cursor offset
 * from the screen width. Swiping fires onPageSelected, which checks the radio at the same index
 * and animates the cursor. Tapping a radio fires onCheckedChanged, which moves the pager. The List
 * overload turns on a mode that also recolors radio text and smooth-scrolls a strip when one is
 * present.
 */
package com.calvera.common;

import android.app.Activity;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvera.R;
import com.calvera.dialog.ViewPagerAdapter;
import com.calvera.lib.help.Helper;
import com.calvera.mall.adapter.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SlidePagerCommon implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Activity used to look up radios by id, read the display width and resolve colors.
	 */
	private Activity mContext;
	/**
	 * Main radio row, where index i stands for pager page i; it needs at least as many entries as
	 * there are pages, or get(select) in onPageSelected throws.
	 */
	private List<RadioButton> mSlideRadios;
	/**
	 * Optional second row mirrored at the same indices; when it is empty, every branch that
	 * touches it is skipped.
	 */
	private List<RadioButton> mOutSlideRadios;
	private ViewPager mSlidePager;
	private ImageView mCursorIv;
	private ImageView mOutSideCursorIv;
	/**
	 * Screen width divided by the page count, or by 4 in List mode; it is the cursor's starting
	 * translation and the half-step used when scrolling the strip.
	 */
	private int mOffset;
	/**
	 * Page the cursor was last animated to, so it is the start x of the next animation.
	 */
	private int lastIndex;
	private ViewPager.OnPageChangeListener mChangeListener;
	private HorizontalScrollView mScrollView;
	/**
	 * Set to true only by the List overload; it picks unkonwSlideCursor and turns on text
	 * recoloring.
	 */
	private boolean isUnkonwBtnNum;

	public SlidePagerCommon(Activity context) {
		mContext = context;
		mOffset = 0;
		lastIndex = 0;
		isUnkonwBtnNum = false;
		mSlideRadios = new ArrayList<RadioButton>();
		mOutSlideRadios = new ArrayList<RadioButton>();
	}

	/**
	 * Buttons are appended in argument order, so the order of ids fixes which page each radio
	 * opens; calling again appends more instead of replacing.
	 */
	public void addSlideRadioId(RadioGroup radioGroup, Integer... resIds) {
		radioGroup.setOnCheckedChangeListener(this);
		isUnkonwBtnNum = false;
		for (Integer resId : resIds) {
			if (mSlideRadios.contains(resId)) {
				throw new IllegalArgumentException("the same to tag for resId");
			}
			RadioButton radioButton = (RadioButton) mContext.findViewById(resId);
			mSlideRadios.add(radioButton);
		}
	}

	/**
	 * Both groups share this object as their listener, so onCheckedChanged tells them apart only
	 * by the checked id.
	 */
	public void addOutSlideRadioId(RadioGroup radioGroup, Integer... resIds) {
		radioGroup.setOnCheckedChangeListener(this);
		isUnkonwBtnNum = false;
		for (Integer resId : resIds) {
			if (mOutSlideRadios.contains(resId)) {
				throw new IllegalArgumentException("the same to tag for resId");
			}
			RadioButton radioButton = (RadioButton) mContext.findViewById(resId);
			mOutSlideRadios.add(radioButton);
		}
	}

	/**
	 * Cursors must be added before this call to receive the initial matrix; the first radio is
	 * checked only after the pager has its adapter, because checking it runs onCheckedChanged,
	 * which calls setCurrentItem(0).
	 */
	public void buildViewPager(FragmentManager fm, ViewPager viewGroup, Fragment... childFragments) {
		mSlidePager = viewGroup;
		isUnkonwBtnNum = false;
		if (mSlideRadios.size() == 0) {
			throw new IllegalArgumentException("build views fail, please checked!");
		} else {
			mSlidePager.setAdapter(new FragmentViewPagerAdapter(fm, childFragments));
			mSlidePager.setOnPageChangeListener(this);
			mSlideRadios.get(0).setChecked(true);
			if (mOutSlideRadios.size() > 0) {
				mOutSlideRadios.get(0).setChecked(true);
			}
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Integer division, for example a width of 1080 with 3 fragments gives 360; an empty
			// fragment array divides by zero.
			mOffset = dm.widthPixels / childFragments.length;
			Matrix matrix = new Matrix();
			matrix.postTranslate(mOffset, 0);
			if (Helper.isNotNull(mCursorIv)) {
				mCursorIv.setImageMatrix(matrix);
			}
			if (Helper.isNotNull(mOutSideCursorIv)) {
				mOutSideCursorIv.setImageMatrix(matrix);
			}
		}
	}

	/**
	 * Same steps as the fragment overload, except that the first radio of the outer row is not
	 * checked here.
	 */
	public void buildViewPager(ViewPager viewGroup, View... childViews) {
		mSlidePager = viewGroup;
		isUnkonwBtnNum = false;
		if (mSlideRadios.size() == 0) {
			throw new IllegalArgumentException("build views fail, please checked!");
		} else {
			mSlidePager.setAdapter(new ViewPagerAdapter(childViews));
			mSlidePager.setOnPageChangeListener(this);
			mSlideRadios.get(0).setChecked(true);
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mOffset = dm.widthPixels / childViews.length;
			Matrix matrix = new Matrix();
			matrix.postTranslate(mOffset, 0);
			if (Helper.isNotNull(mCursorIv)) {
				mCursorIv.setImageMatrix(matrix);
			}
			if (Helper.isNotNull(mOutSideCursorIv)) {
				mOutSideCursorIv.setImageMatrix(matrix);
			}
		}
	}

	public void buildViewPager(ViewPager viewGroup, List<View> childViews) {
		mSlidePager = viewGroup;
		isUnkonwBtnNum = true;
		if (mSlideRadios.size() == 0) {
			throw new IllegalArgumentException("build views fail, please checked!");
		} else {
			mSlidePager.setAdapter(new ViewPagerAdapter(childViews));
			mSlidePager.setOnPageChangeListener(this);
			mSlideRadios.get(0).setChecked(true);
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The divisor is a fixed 4 whatever the list size, so a width of 1080 always gives
			// 270.
			mOffset = dm.widthPixels / 4;
			Matrix matrix = new Matrix();
			matrix.postTranslate(mOffset, 0);
			if (Helper.isNotNull(mCursorIv)) {
				mCursorIv.setImageMatrix(matrix);
			}
			if (Helper.isNotNull(mOutSideCursorIv)) {
				mOutSideCursorIv.setImageMatrix(matrix);
			}
		}
	}

	public void addCursor(ImageView cursorIv) {
		mCursorIv = cursorIv;
	}

	public void addOutsideCursor(ImageView outsideCursorIv) {
		mOutSideCursorIv = outsideCursorIv;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener changeListener) {
		mChangeListener = changeListener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		// Each pager event is handed to the outside listener first, unchanged.
		if (Helper.isNotNull(mChangeListener)) {
			mChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		if (Helper.isNotNull(mChangeListener)) {
			mChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int select) {

		// The outside listener runs before the radios change. Checking a radio below re-enters
		// onCheckedChanged, which requests the page that is already current.
		if (Helper.isNotNull(mChangeListener)) {
			mChangeListener.onPageSelected(select);
		}
		mSlideRadios.get(select).setChecked(true);
		if (mOutSlideRadios.size() > 0) {
			mOutSlideRadios.get(select).setChecked(true);
		}

		if (isUnkonwBtnNum) {
			unkonwSlideCursor(select);
			updateRadioState(mSlideRadios.get(select).getId());
			if (mOutSlideRadios.size() > 0) {
				updateOutRadioState(mOutSlideRadios.get(select).getId());
			}
		} else {
			slideCursor(select);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Searches the main row first and then the outer row; the first matching id moves the
		// pager to that index with a smooth scroll, and an id found in neither row does nothing.
		int size = mSlideRadios.size();
		for (int i = 0; i < size; i++) {
			if (checkedId == mSlideRadios.get(i).getId()) {
				mSlidePager.setCurrentItem(i, true);
				if (isUnkonwBtnNum) {
					updateRadioState(checkedId);
				}
				return;
			}
		}
		size = mOutSlideRadios.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (checkedId == mOutSlideRadios.get(i).getId()) {
					mSlidePager.setCurrentItem(i, true);
					if (isUnkonwBtnNum) {
						updateOutRadioState(checkedId);
					}
					return;
				}
			}
		}
	}

	private void slideCursor(int select) {

		// With no main cursor it returns before lastIndex is updated, and the outside cursor is
		// not animated either.
		if (Helper.isNull(mCursorIv)) {
			return;
		}
		Animation animation = null;
		if (select == 0) {
			// The animation runs from the left edge of the last radio to the left edge of the
			// selected one, except that page 0 goes to x 0.
			animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(), 0, 0, 0);
		} else if (mSlideRadios.size() - 1 == select) {
			animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(), mSlideRadios.get(select).getLeft(),
					0, 0);
		} else {
			animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(), mSlideRadios.get(select).getLeft(),
					0, 0);
		}
		lastIndex = select;
		animation.setFillAfter(true);
		// Runs for 250 ms, and fillAfter keeps the cursor at its end point. The same Animation
		// object is started on both cursors.
		animation.setDuration(250);
		mCursorIv.startAnimation(animation);
		if (Helper.isNotNull(mOutSideCursorIv)) {
			mOutSideCursorIv.startAnimation(animation);
		}
	}

	private void unkonwSlideCursor(int select) {

		if (Helper.isNull(mCursorIv)) {
			return;
		}
		Animation animation = null;
		if (select == 0) {
			// The strip goes to the first radio's left edge for page 0 and to the last radio's
			// right edge for the final page.
			scrollStripTo(mSlideRadios.get(select).getLeft());
			animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(), 0, 0, 0);
		} else if (mSlideRadios.size() - 1 == select) {
			scrollStripTo(mSlideRadios.get(select).getRight());
			animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(), mSlideRadios.get(select).getLeft(),
					0, 0);
		} else {
			if (2 <= select) {
				// Keeps two radios to the left in view: for select 3, with radio 1 at left 270 and
				// mOffset 270, it scrolls to 270 + 135 = 405.
				scrollStripTo(mSlideRadios.get(select - 2).getLeft() + (mOffset / 2));
			} else {
				scrollStripTo(mSlideRadios.get(0).getLeft());
			}

			animation = new TranslateAnimation(mSlideRadios.get(lastIndex).getLeft(), mSlideRadios.get(select).getLeft(),
					0, 0);
		}
		lastIndex = select;
		animation.setFillAfter(true);
		animation.setDuration(250);
		mCursorIv.startAnimation(animation);
		if (Helper.isNotNull(mOutSideCursorIv)) {
			mOutSideCursorIv.startAnimation(animation);
		}
	}

	private void scrollStripTo(int x) {
		// Does nothing when no scroll view is held.
		if (Helper.isNotNull(mScrollView)) {
			mScrollView.smoothScrollTo(x, 0);
		}
	}

	/**
	 * The argument is a view id, not an index; the matching radio turns blue and every other one
	 * gets the subtitle color.
	 */
	private void updateRadioState(int select) {

		if (Helper.isNotNull(mOutSlideRadios)) {
			int size = mSlideRadios.size();
			for (int i = 0; i < size; i++) {
				mSlideRadios.get(i)
						.setTextColor(
								mContext.getResources().getColor(
										mSlideRadios.get(i).getId() == select ? R.color.blue : R.color.subtitle_color));
			}
		}
	}

	private void updateOutRadioState(int select) {

		if (Helper.isNotNull(mOutSlideRadios)) {
			int size = mOutSlideRadios.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					mOutSlideRadios
							.get(i)
							.setTextColor(
									mContext.getResources().getColor(
											select == mOutSlideRadios.get(i).getId() ? R.color.blue : R.color.subtitle_color));
				}
			}
		}
	}

	/**
	 * Returns the pager's page index, not a view id; a build call has to come first so that the
	 * pager is set.
	 */
	public int getCurrentSelectId() {
		return mSlidePager.getCurrentItem();
	}
}
