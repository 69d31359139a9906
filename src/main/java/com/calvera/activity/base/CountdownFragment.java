/*
 * Runs a one-second countdown for a fragment. A subclass puts a total in second and calls
 * computingTime, which splits it into hours, minutes and seconds. onTick then walks those fields
 * down and calls showTime each step, and onFinish zeroes them.
 */
package com.calvera.activity.base;

import android.os.CountDownTimer;

import com.calvera.lib.help.Helper;

public abstract class CountdownFragment extends LoadFragment {
	private int count;
	private static final int MILLIS = 1000;
	public int second = -1;
	public int hour;
	public int minute;
	public boolean isTime;
	
	private MyCountDownTimer myCountDownTimer;
	
	/**
	 * second must hold the whole total when this is called; e.g. 3725 gives hour 1, minute 2,
	 * second 5 and a 3725-second timer. Any earlier timer is cancelled first.
	 */
	public void computingTime(){
		count = second;
		hour = second/3600;
		minute = second%3600 / 60;
		second %= 60;
		
		if ( minute >= 60 ) {
			minute = 59;
		} else if( minute < 0){
			minute = 0;
		}
		
		if ( second >= 60 ) {
			second = 59;
		} else if( second < 0){
			second = 0;
		}
		
		showTime();
		if ( Helper.isNotNull( myCountDownTimer ) ) {
			myCountDownTimer.cancel();
		}
		myCountDownTimer = new MyCountDownTimer(count * (long) MILLIS, MILLIS);
		myCountDownTimer.start();
	}
	
	protected void showTime(){};
	
	private class MyCountDownTimer extends CountDownTimer{
		
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			hour = 0;
			minute = 0;
			second = 0;
			showTime();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			second -- ;
			if ( second < 0) {
				second = 59;
				minute -- ;
				if ( minute < 0) {
					minute = 59;
					hour -- ;
					if ( hour < 0) {
						hour = 0;
						minute = 0;
						second = 0;
						isTime = false;
					}
				}
			}
			showTime();
		}
	}
	
	/**
	 * Cancelling here keeps ticks from calling showTime after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if ( Helper.isNotNull( myCountDownTimer ) ) {
			myCountDownTimer.cancel();
			myCountDownTimer = null;
		}
	}
}
