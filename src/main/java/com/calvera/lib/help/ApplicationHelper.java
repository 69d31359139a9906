/*
 * Static helpers reading this app's package version and the device's IPv4 address, each returning
 * a fallback value (0 or an empty string) instead of throwing on the failure it catches.
 */
package com.calvera.lib.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 应用信息工具类
 */
public class ApplicationHelper {

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags of 0 request no extra package details; only versionCode and versionName are read
        // from the result.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /** 当前版本号(versionCode)，取不到时返回0 */
    public static int getCurrentVersion(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 当前版本名(versionName)，取不到时返回空字符串 */
    public static String getCurrentVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 本机IPv4地址（第一个非回环地址），取不到时返回空字符串 */
    public static String getIP(Context context) {
        try {
            // Interfaces are walked in the order the system enumerates them, so on a device with
            // several active networks the first qualifying address depends on that order.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (Helper.isNull(interfaces)) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device reachable only over IPv6 gets an
                    // empty string.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // 无网络接口时返回空
        }
        return "";
    }
}
