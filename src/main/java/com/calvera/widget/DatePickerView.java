/*
 * Builds a three-wheel year/month/day picker by inflating a layout into this LinearLayout and
 * giving each wheel a numeric adapter. Wheel positions are zero-based indices: the year index is
 * offset by START_YEAR, and the month and day indices are offset by one. Turning the year or month
 * wheel rebuilds the day adapter with that month's length (31, 30, or 28/29 by the Gregorian leap
 * rule), moves the day wheel to its first item and reports the date. Turning the day wheel only
 * reports. The listeners share the three wheel fields and dayAdapter, so show() must have run
 * before any wheel moves.
 */
package com.calvera.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calvera.R;
import com.calvera.widget.wheel.AbstractWheel;
import com.calvera.widget.wheel.NumericWheelAdapter;
import com.calvera.widget.wheel.OnWheelChangedListener;
import com.calvera.widget.wheel.WheelVerticalView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickerView extends LinearLayout {
	/**
	 * initData() replaces these starting values with the current year minus and plus 100, so the
	 * year wheel spans 201 years.
	 */
	private int START_YEAR = 2000, END_YEAR = 2100;
	/**
	 * Month numbers are stored as strings because membership is tested with String.valueOf(month).
	 * February is in neither array and falls through to the leap-year branch.
	 */
	private String[] months_big={"1","3","5","7","8","10","12"};
	private String[] months_little={"4","6","9","11"};
	private List<String> list_big;
	private List<String> list_little;
	private Context mContext;
	private OnDateTimeSetListener mListener;
	/** 月份轮子 **/
	private WheelVerticalView monthWheel;
	/** 年份轮子 **/
	private WheelVerticalView yearWheel;
	/** 日期轮子 **/
	private WheelVerticalView dayWheel;
	private NumericWheelAdapter dayAdapter;

	public DatePickerView(Context context) {
		super(context);
		this.mContext = context;
		// Field initializers, including the three listener fields, have already run once super()
		// returns, so show() can register them here.
		initData();
	}

	public DatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initData();
	}

	public void initData() {
		Calendar calendar = Calendar.getInstance();
		// Example: in 2024 the range becomes 1924 to 2124.
		START_YEAR = calendar.get(Calendar.YEAR) - 100;
		END_YEAR = calendar.get(Calendar.YEAR) + 100;
		this.list_big = Arrays.asList(months_big);
		this.list_little = Arrays.asList(months_little);
		show();

	}

	public int getEND_YEAR() {
		return END_YEAR;
	}

	public int getSTART_YEAR() {
		return START_YEAR;
	}
	
	/**
	 * Converts calendar values to wheel indices: with START_YEAR 1924, setCurDate(2024, 3, 15)
	 * selects year item 100, month item 2 and day item 14. Only the positions move; the day
	 * adapter keeps the length it was last built with.
	 */
	public void setCurDate(int year,int month,int day) {
		yearWheel.setCurrentItem(year - START_YEAR);
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setCurrentItem(day -1);
	}

	public void show() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to match the 1 to 12 labels of the month
		// adapter.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		Resources resources = mContext.getResources();
		// The layout is inflated with no parent and attached at the end with MATCH_PARENT params,
		// so the wheel lookups below search the still-detached layout.
		View timeLayout = LayoutInflater.from(mContext).inflate(R.layout.time_layout, null);

		// 年份
		yearWheel = (WheelVerticalView) timeLayout.findViewById(R.id.year_wheel);
		yearWheel.setVisibleItems(3);
		yearWheel.setCyclic(true);
		NumericWheelAdapter yearAdpter = new NumericWheelAdapter(mContext, START_YEAR, END_YEAR);
		yearAdpter.setTextSize(17);
		yearAdpter.setTextColor(mContext.getResources().getColor(R.color.state_red_color));
		yearAdpter.setTextPadding(0,(int)resources.getDimension(R.dimen.dp_8),0,(int)resources.getDimension(R.dimen.dp_8));
		yearWheel.setViewAdapter(yearAdpter);
		// Right after initData() this index is always 100, the current year's distance from
		// START_YEAR.
		yearWheel.setCurrentItem(year - START_YEAR);
		yearWheel.addChangingListener(wheelListener_year);
		
		// 月份
		monthWheel = (WheelVerticalView) timeLayout.findViewById(R.id.month_wheel);
		monthWheel.setVisibleItems(3);
		monthWheel.setCyclic(true);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(mContext, 1, 12);
		monthAdapter.setTextPadding(0,(int)resources.getDimension(R.dimen.dp_8),0,(int)resources.getDimension(R.dimen.dp_8));
		monthAdapter.setTextColor(mContext.getResources().getColor(R.color.state_red_color));
		monthAdapter.setTextSize(17);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(month - 1);
		monthWheel.addChangingListener(wheelListener_month);
		
		// 日期
		dayWheel = (WheelVerticalView) timeLayout.findViewById(R.id.day_wheel);
		// Day count for the current month: for example, month 2 of 2000 matches neither list and
		// 2000 % 400 == 0, giving 1 to 29; month 2 of 1900 fails both leap tests and gets 1 to 28.
		if (list_big.contains(String.valueOf(month))) {
			dayAdapter = new NumericWheelAdapter(mContext, 1, 31);
		} else if (list_little.contains(String.valueOf(month))) {
			dayAdapter = new NumericWheelAdapter(mContext, 1, 30);
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				dayAdapter = new NumericWheelAdapter(mContext, 1, 29);
			} else {
				dayAdapter = new NumericWheelAdapter(mContext, 1, 28);
			}
		}
		dayAdapter.setTextPadding(0,(int)resources.getDimension(R.dimen.dp_8),0,(int)resources.getDimension(R.dimen.dp_8));
		dayAdapter.setTextSize(17);
		dayAdapter.setTextColor(mContext.getResources().getColor(R.color.state_red_color));
		dayWheel.setVisibleItems(3);
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setCyclic(true);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.addChangingListener(wheelListener_date);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.addView(timeLayout, params);
	}

	private OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			// Turns the year index back into a year, which is used only for the February leap
			// test; the month comes from the month wheel's current item.
			int year_num = newValue + START_YEAR;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
				dayAdapter = new NumericWheelAdapter(mContext, 1, 31);
			} else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
				dayAdapter = new NumericWheelAdapter(mContext, 1, 30);
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0)
						|| (year_num % 400 == 0))
					dayAdapter = new NumericWheelAdapter(mContext, 1, 29);
				else
					dayAdapter = new NumericWheelAdapter(mContext, 1, 28);
			}
			dayAdapter.setTextPadding(0,(int)mContext.getResources().getDimension(R.dimen.dp_8),0,(int)mContext.getResources().getDimension(R.dimen.dp_8));
			dayAdapter.setTextSize(17);
			dayAdapter.setTextColor(mContext.getResources().getColor(R.color.state_red_color));
			dayWheel.setVisibleItems(3);
			// The day wheel is moved to its first item on every year change, before the date is
			// reported below.
			dayWheel.setCurrentItem(0);
			dayWheel.setViewAdapter(dayAdapter);
			if (mListener != null) {
				// The date is read from the wheels' current items rather than from newValue, so
				// the day reflects the reset above.
				mListener.onDateTimeSet(yearWheel.getCurrentItem() + START_YEAR,
						monthWheel.getCurrentItem() + 1,
						dayWheel.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * 
	 * 月份滚轮刷新
	 */
	private OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			// Month index 0 is January, so newValue + 1 is the month number checked against the
			// two lists.
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				dayAdapter = new NumericWheelAdapter(mContext, 1, 31);
			} else if (list_little.contains(String.valueOf(month_num))) {
				dayAdapter = new NumericWheelAdapter(mContext, 1, 30);
			} else {
				// The year is read from the year wheel, so February's length follows whichever
				// year is currently selected.
				if (((yearWheel.getCurrentItem() + START_YEAR) % 4 == 0
						&& (yearWheel.getCurrentItem() + START_YEAR) % 100 != 0)
						|| (yearWheel.getCurrentItem() + START_YEAR) % 400 == 0)
					dayAdapter = new NumericWheelAdapter(mContext, 1, 29);
				else
					dayAdapter = new NumericWheelAdapter(mContext, 1, 28);
			}
			dayAdapter.setTextPadding(0,(int)mContext.getResources().getDimension(R.dimen.dp_8),0,(int)mContext.getResources().getDimension(R.dimen.dp_8));
			dayAdapter.setTextColor(mContext.getResources().getColor(R.color.state_red_color));
			dayAdapter.setTextSize(17);
			dayWheel.setVisibleItems(3);
			dayWheel.setCurrentItem(0);
			dayWheel.setViewAdapter(dayAdapter);
			if(mListener != null ) {
				mListener.onDateTimeSet(yearWheel.getCurrentItem() + START_YEAR,
						monthWheel.getCurrentItem() + 1,
						dayWheel.getCurrentItem() + 1);
			}
		}
	};

	private OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			// Only reports the date; the day range does not change when the day wheel itself
			// turns.
			if(mListener != null ) {
				mListener.onDateTimeSet(yearWheel.getCurrentItem() + START_YEAR,
						monthWheel.getCurrentItem() + 1,
						dayWheel.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * Only one listener is kept: a later call replaces it, and null stops all reports.
	 */
	public void setDateTimeSetListener(OnDateTimeSetListener listener) {
		this.mListener = listener;
	}

	/**
	 * Receives a calendar year, a month from 1 to 12 and a day starting at 1.
	 */
	public interface OnDateTimeSetListener {
		public void onDateTimeSet(int year, int month, int day);
	}
}
