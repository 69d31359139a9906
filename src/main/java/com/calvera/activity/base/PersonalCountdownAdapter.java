/*
 * Adds a countdown to the personal adapter. A subclass sets second to a total number of seconds
 * and calls computingTime, which splits that total into hour, minute and second and starts a
 * one-second CountDownTimer. Each tick counts the three fields down, borrowing across units.
 * showTime, a subclass hook, redraws them, and finishTime is called when the timer ends.
 */
package com.calvera.activity.base;

import android.app.Activity;
import android.os.CountDownTimer;

import com.calvera.bean.resp.PersonalBeanResp;
import com.calvera.lib.help.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public abstract class PersonalCountdownAdapter extends PersonalBasicAdapter {
    /**
     * second holds the total number of seconds before computingTime runs and only the seconds part
     * afterwards.
     */
    public int second = -1, hour, minute;// 秒
    private MyCountDownTimer myCountDownTimer;
    public boolean isTime;
    private int count;

    public PersonalCountdownAdapter(Activity act, List<PersonalBeanResp> dataList, DisplayImageOptions mOptions, MerchandiseInterface merchandiseInterface) {
        super(act, dataList, mOptions, merchandiseInterface);
    }

    /**
     * 计算时间
     */
    public void computingTime() {
        // Saves the total before second is reused for the remainder. For example, 3725 gives hour
        // 1, minute 2, second 5 and a timer of 3,725,000 ms.
        count = second;
        hour = second / 3600;
        minute = (second % 3600) / 60;
        second = (second % 3600) % 60;
        if (minute >= 60) {
            minute = 59;
        } else if (minute < 0) {
            minute = 0;
        }
        if (second >= 60) {
            second = 59;
        } else if (second < 0) {
            second = 0;
        }
        showTime();
        // Cancels any earlier timer, so only one timer counts the fields down.
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
        }
        myCountDownTimer = new MyCountDownTimer(count * 1000L, 1000);
        myCountDownTimer.start();
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            hour = 0;
            minute = 0;
            second = 0;
            showTime();

            finishTime();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once the screen closes the timer stops, so it no longer holds the screen.
            if (((Activity) act).isFinishing()) {
                cancel();
                return;
            }
            // Borrows across units: 1:00:00 becomes 0:59:59. Once it would go below zero, all
            // fields stay at zero and isTime is cleared.
            second -= 1;
            if (second < 0) {
                second = 59;
                minute -= 1;
                if (minute < 0) {
                    minute = 59;
                    hour -= 1;
                    if (hour < 0) {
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

    protected void showTime() {
    }

    protected void finishTime() {
    }
}
