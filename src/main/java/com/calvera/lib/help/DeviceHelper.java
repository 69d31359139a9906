/*
 * Static helpers for screen size in pixels, the Wi-Fi MAC address and OS build values.
 */
package com.calvera.lib.help;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 设备信息工具类
 */
public class DeviceHelper {

    /** 屏幕宽度（px） */
    public static int getScreenWidth(Context context) {
        // Read from the current display metrics, so width and height reflect the configuration at
        // the time of the call.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** WiFi MAC地址，取不到时返回空字符串 */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            // WifiManager is looked up through the application context so the service is not bound
            // to a short-lived Activity.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = Helper.isNull(wifiManager) ? null : wifiManager.getConnectionInfo();
            mac = Helper.isNull(info) ? null : info.getMacAddress();
        } catch (SecurityException e) {
            // 无权限时按取不到处理
        }
        // A null manager, null connection info, null address or a missing permission all end as an
        // empty string.
        return Helper.isNull(mac) ? "" : mac;
    }

    /** 系统SDK版本号 */
    public static int getSDKVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /** 系统内部版本号 */
    public static String getSDKIncremental(Context context) {
        return Build.VERSION.INCREMENTAL;
    }
}
