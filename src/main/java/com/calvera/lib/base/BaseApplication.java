/*
 * Holds the running Application in a static field that onCreate sets, so getInstance returns null
 * until onCreate has run.
 */
package com.calvera.lib.base;

import android.app.Application;

import com.calvera.lib.help.Helper;

public class BaseApplication extends Application {

    private static final String TAG = BaseApplication.class.getSimpleName();

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {

        Helper.isNull(sInstance);
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
    }


}
