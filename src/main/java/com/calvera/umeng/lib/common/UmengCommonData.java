package com.calvera.umeng.lib.common;

/**   
 *  Umeng公共参数
 */
public class UmengCommonData {

	/**
	 * 新浪微博回调链接
	 */
	public static final String WEIBO_CALLBACK="http://sns.whalecloud.com/sina2/callback";
	/**
	 * 微信ID
	 */
	public static final String WEIXI_ID="YOUR_WEIXIN_APP_ID";
	/**
	 * 微信AppSecret
	 */
	public static final String WEIXI_SECRET="YOUR_WEIXIN_APP_SECRET";
	/**
	 * QQ ID
	 */
	public static final String QQ_ID="YOUR_QQ_APP_ID";
	/**
	 * QQ AppSecret
	 */
	public static final String QQ_KEY="YOUR_QQ_APP_KEY";
	/**
	 * app包名
	 */
	public static final String APP_PACKAGE="com.calvera";
	
	/**
	 * 微信用户OpenID
	 */
	public static final String OPEN_ID="openid";
	/**
	 * 微信个人用户ID
	 */
	public static final String U_ID="uid";
	/**
	 * 其他ID
	 */
	public static final String UID="uid";
	/**
	 * QQ用户ID
	 */
	public static final String QQ_OPEN_ID="openid";
	/**
	 * 微信用户头像
	 */
	public static final String HEADIMG_URL="headimgurl";
	/**
	 * 微信用户昵称
	 */
	public static final String NICK_NAME="nickname";
	/**
	 * qq用户昵称
	 */
	public static final String SCREEN_NAME="screen_name";
	
	/**
	 * 新浪用户昵称
	 */
	public static final String SCREEN_NAME_SINA="screen_name";
	/**
	 * 新浪用户头像
	 */
	public static final String PROFILE_IMAGE_URL_SINA="profile_image_url";
	/**
	 * 用户头像
	 */
	public static final String PROFILE_IMAGE_URL="profile_image_url";
}
