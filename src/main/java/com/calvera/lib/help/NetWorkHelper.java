/*
 * Reports whether the device currently has a connected network.
 */
package com.calvera.lib.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkHelper {

    /** 当前是否有已连接的网络 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Helper.isNull(manager)) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having an active network is not enough: it must also report connected, and no active
        // network at all counts as offline.
        return Helper.isNotNull(info) && info.isConnected();
    }
}
