/*
 * Runs third-party login through the Umeng social SDK. The constructor registers Sina Weibo, QQ
 * Zone and WeChat handlers on a UMSocialService. login starts OAuth, and authListener checks the
 * returned uid before asking for the user profile. listener then passes that profile, with the
 * stored platform code, to the UmengLoginInterface callback. SDK errors, an empty uid, a cancel
 * and a non-200 profile status all end in fail, if a callback was given; a missing WeChat only
 * shows a toast. The host Activity must forward onActivityResult here, or SSO logins that return
 * through another app never finish.
 */
package com.calvera.umeng.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvera.umeng.lib.R;
import com.calvera.umeng.lib.common.UmengCommonData;
import com.calvera.umeng.lib.interfaces.UmengLoginInterface;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

public class UmengLoginHelper {
	private UMSocialService mController;
	private Activity act;
	private UmengLoginInterface umengShareInterface;
	/**
	 * Platform codes for login. Only WEIXIN is checked there, and the chosen code is passed back
	 * unchanged through success.
	 */
	public static final int QQ=1,WEIXIN=2,WEIBO=3;
	/**
	 * Code from the latest login call, read later by the asynchronous data listener. A second
	 * login before the first finishes overwrites it.
	 */
	private int type;
	public UmengLoginHelper(Activity act,UmengLoginInterface umengShareInterface) {
		this.act=act;
		this.umengShareInterface=umengShareInterface;
		// Uses the same app package key as UmengShareHelper.
		mController = UMServiceFactory.getUMSocialService(UmengCommonData.APP_PACKAGE);
		addSinaPlatform();
		addQZonePlatform();
		addWinXinPlatform();
	}
	/**
	 * 添加新浪平台
	 */
	private void addSinaPlatform(){
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSinaCallbackUrl(UmengCommonData.WEIBO_CALLBACK);
	}
	/**
	 * 添加QQ平台支持
	 */
	private void addQZonePlatform(){
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(act,UmengCommonData.QQ_ID,UmengCommonData.QQ_KEY);//appid和appkey
		qZoneSsoHandler.addToSocialSDK();
	}
	/**
	 * 添加微信平台支持
	 */
	private void addWinXinPlatform(){
		UMWXHandler wxHandler = new UMWXHandler(act,UmengCommonData.WEIXI_ID, UmengCommonData.WEIXI_SECRET);//appid和AppSecret
		wxHandler.addToSocialSDK();	
	}
	/**
	 * 判断有无安装WEIXIN
	 */
	public static boolean isWXAppInstalled(Context act){
		// Builds an IWXAPI from the WeChat app id. Installation and isWXAppSupportAPI must both
		// hold, so an installed client that fails the API check counts as absent.
		final IWXAPI iwxapi = WXAPIFactory.createWXAPI(act, UmengCommonData.WEIXI_ID, true);
		
		if(iwxapi.isWXAppInstalled()&&iwxapi.isWXAppSupportAPI()){
			return true;
		}else{
			return false;
		}
		
	}
	/**
	 * 登录
	 */
	public void login(SHARE_MEDIA platform,int type){
		// With WeChat missing, the user sees a toast and neither success nor fail is called.
		if(WEIXIN==type&&!isWXAppInstalled(act)){
			Toast.makeText(act, R.string.text_umeng_weixin_no_installation, Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before OAuth starts so the profile callback, which arrives later, can report
		// which platform code was requested.
		this.type=type;
		mController.doOauthVerify(act, platform, authListener);
	}
	/**
	 * 授权
	 */
	
	private SocializeListeners.UMAuthListener authListener = new SocializeListeners.UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        
        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {
        	if(umengShareInterface!=null){
   			 umengShareInterface.fail(e.getMessage());
   		 }
        	
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
            // Authorization counts only when the bundle carries a non-empty uid; for example, a
            // null bundle or a uid of "" reports the authorize-fail text.
            String uid = value != null ? value.getString("uid") : null;
            if (value != null && !TextUtils.isEmpty(uid)) {
                getUserInfo(platform);
            }else{
            	 if(umengShareInterface!=null){
           			 umengShareInterface.fail(act.getString(R.string.text_umeng_authorize_fail));
           		 }
            }
        }


        @Override
        public void onCancel(SHARE_MEDIA platform) {
        	if(umengShareInterface!=null){
     			 umengShareInterface.fail(act.getString(R.string.text_umeng_cancel_fail));
     		 }
        }

    };
    /**
     * 获取用户信息
     */
	private void getUserInfo(SHARE_MEDIA platform){
		
		// Second asynchronous step; the profile arrives in listener.
		mController.getPlatformInfo(act, platform, listener);

	}
	private SocializeListeners.UMDataListener listener = new SocializeListeners.UMDataListener() {
	    @Override
	    public void onStart() {
	    }

	    @Override
	    public void onComplete(int status, Map<String, Object> info) {
	            if(umengShareInterface!=null){
	            	// Needs both status 200 and a non-null map, so a 200 with null info still
	            	// fails. Without a callback, nothing happens.
	            	if(200== status&& info != null){
	            		umengShareInterface.success(info,type);
	            	}else{
	            		 umengShareInterface.fail(act.getString(R.string.text_umeng_get_user_fail));
	            	}
	   		 }
	    }
	};
	public String getString(Map<String, Object> info,String key){
		// Returns "" when the key is absent, otherwise the value's toString, e.g. looking up
		// UmengCommonData.NICK_NAME.
		return info.containsKey(key)?info.get(key).toString():"";
		
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**使用SSO授权必须添加如下代码 */
			if (mController != null) {
				// Finds the SSO handler registered for this request code. If none matches, the
				// result is ignored.
				UMSsoHandler ssoHandler=mController.getConfig().getSsoHandler(requestCode) ;
				if(ssoHandler != null){
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			
		}
	}

}
