/*
 * Holds app-wide settings: the server base address, a FileProvider authority, a production flag,
 * broadcast codes and a login action string. It also offers a check that decides whether a page
 * shares the server's host.
 */
package com.calvera.app;

import android.net.Uri;

public class AppConfig {

    /** 后台地址 */
    public final static String IP_PORT = System.getProperty("mall.server", "http://www.mall.example/");

    /** 本站页面：与后台地址同一主机，只有它们能用网页里的 JS 接口 */
    public static boolean isOwnPage(String url) {
        // A null url, or one without a host, gives false. Only the hosts are compared, ignoring
        // case, so a different scheme, port or path on the same host still matches.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(IP_PORT).getHost());
    }

    /** 拍照的文件交给相机、裁剪应用时用的 FileProvider（AndroidManifest.xml） */
    public final static String FILE_PROVIDER = "com.calvera.fileprovider";

    /** 是否为正式域名 true 正式 false 测试 */
    public final static Boolean PRODUCTION_MODEL = false;

    /** 广播 */
    public static final int BROADCAST_PUSH = 279080;
    public static final int BROADCAST_LOGIN = 279081;
    public static final int BROADCAST_LOGOUT = 279088;


    public static final String WeiXinLogin = "ai3upweixinlogin";
}
