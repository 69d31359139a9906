package com.calvera.app;

public class AppConfig {

    /** 后台地址 */
    public final static String IP_PORT = System.getProperty("mall.server", "http://www.mall.example/");

    /** 是否为正式域名 true 正式 false 测试 */
    public final static Boolean PRODUCTION_MODEL = false;

    /** 广播 */
    public static final int BROADCAST_PUSH = 279080;
    /**
     * Broadcast ids must stay distinct from BROADCAST_PUSH and from each other.
     */
    public static final int BROADCAST_LOGIN = 279081;
    public static final int BROADCAST_LOGOUT = 279088;


    public static final String WeiXinLogin = "ai3upweixinlogin";
}
