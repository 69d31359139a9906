/*
 * Keeps one wrapper per preference file name in a static map, each holding that file's
 * SharedPreferences opened in private mode.
 */
package com.calvera.lib.help;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按文件名缓存的SharedPreferences封装
 */
public class PreferencesHelper {

    private static final Map<String, PreferencesHelper> sInstances = new HashMap<String, PreferencesHelper>();

    private final SharedPreferences mPreferences;

    private PreferencesHelper(Context context, String prefName) {
        // Opened from the application context, so a cached wrapper never keeps the calling
        // Activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent callers asking for the same name share one wrapper; the context
     * only matters on the first request for each name.
     */
    public static synchronized PreferencesHelper getInstance(Context context, String prefName) {
        PreferencesHelper helper = sInstances.get(prefName);
        if (Helper.isNull(helper)) {
            helper = new PreferencesHelper(context, prefName);
            sInstances.put(prefName, helper);
        }
        return helper;
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    /** 取字符串，不存在时返回空字符串 */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes to storage synchronously on the calling thread before returning.
        mPreferences.edit().putString(key, value).commit();
    }
}
