/*
 * Holds constants shared across the app: string keys, URL-like fragments, type codes and numeric
 * settings. CommonMethod reads several of them. HOME, COMMUNITY, ME and SETTINGSCOUNT become the
 * keys of the count map that getPushMessage builds, and PHOTO_QUALITY sets the JPEG quality in
 * getSmallBitmap.
 */
package com.calvera.common;

/**
 * 全局通用数据
 *
 */
public class CommonData {
    public static final int ZERO = 0;
    public static final int OPTIONAL_RED = 170;
    public static final String HTTP = "http://";
    public static final String GREAT_DELIMITER = "&&";
    public static final String SMALL_DELIMITER = "&";
    public static final String IMG_MIN = "!portrait";
    public static final int COMMODITY_TPYE = 0;  //商品
    public static final int BUSINESS_TPYE = 1;   //商家
    public static final int USER_TPYE = 2;   //粉丝
    /**
     * Passed as the 0 to 100 JPEG quality to Bitmap.compress in getSmallBitmap.
     */
    public static final int PHOTO_QUALITY = 30;//压缩图片比例
    public static final int MILLIS = 1000;
    public static final String STOP_ACTIVITY = "stop_activity";
    public static final String CHANGE_SELECT = "change_select";   //改变选择的地址
    //推送消息
    public static final String PUSH_MESSAGE = "push_message";   //push的消息
    /**
     * HOME, COMMUNITY, ME and MESSAGE all have the "$NAME?count=" shape. getPushMessage stores
     * counts under the first three.
     */
    public static final String HOME = "$HOME?count=";
    public static final String COMMUNITY = "$COMMUNITY?count=";
    public static final String ME = "$ME?count=";
    public static final String PRAISECOUNT = "praiseCount=";

    public static final String INTEGRAL_GOODS_CHANGE = "integral_goods_change";//用以更新积分商品页面
    public static final String INTEGRAL_GOODS = "integral_goods";//积分商城博客进入页面传递参数key
    public static final String ATTENTIONCOUNT = "attentionCount=";
    public static final String TITLE_TOP = "?title=";
    public static final String REPLYNEW = "replyNew=";
    public static final String SHOW_SELECT = "show_select";   //播放滑动动画
    public static final String ISSLIDE = "isslide";
    public static final String CHANGE_USER_DATA = "change_user_data";   //改变用户的收货地址
    public static final String SETTINGSCOUNT = "settingsCount=";
    public static final String NOTICECOUNT = "noticeCount=";
    public static final String MESSAGE = "$MESSAGE?count=";
}
