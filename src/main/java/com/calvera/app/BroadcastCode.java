/*
 * Defines int codes that name broadcast events such as photo refresh, login, logout and order
 * refreshes. It also holds the intent action and the extra key that carry WeChat pay results.
 */
package com.calvera.app;

public class BroadcastCode {

    public static final int REFRESH_PHOTO = 1;
    public static final int LOGIN =2;
    public static final int LOGINOUT =3;
    public static final int SHOP_SEARCH =4;
    public static final int REFRESH_ALL_ORDER =5;
    public static final int WEIX_LOGIN =6;
    public static final int REFRESH_PAY_ORDER =7;

    /** 微信支付的intent */
    public static final String INTENT_WX_ORDER = "com.calvera.wxpay";
    /** 支付是状态 */
    public static final String WX_ERRCODE = "errCode";
}
