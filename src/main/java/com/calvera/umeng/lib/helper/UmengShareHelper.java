/*
 * Prepares and shows a share panel backed by the Umeng social SDK. The constructor registers Sina
 * Weibo, WeChat chat, QQ and WeChat Moments handlers on a UMSocialService fetched with the app
 * package key. The add*Content methods attach a title, text, image and link for one platform each.
 * postShare then opens an UmengCustomShareBoard at the bottom of the given view. Content must be
 * set before the user taps a platform, because the board posts through this same service.
 */
package com.calvera.umeng.lib.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.calvera.umeng.lib.common.UmengCommonData;
import com.calvera.umeng.lib.ui.UmengCustomShareBoard;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareHelper {
	/**
	 * Created lazily on the first postShare and reused afterwards, so later calls show the same
	 * popup.
	 */
	private UmengCustomShareBoard shareBoard;
	private UMSocialService mController;
	private Activity act;
	/**
	 * Completion callback passed on to the board; it stays null until setShareStatus is called.
	 */
	private UmengCustomShareBoard.ShareStatus shareStatus;
	public UmengShareHelper(Activity act) {
		this.act=act;
		mController = UMServiceFactory.getUMSocialService(UmengCommonData.APP_PACKAGE);
		addSinaPlatform();
		addWXPlatform();
		addQQFirendPlatform();
		addWXFirendPlatform();
	}
	
	public void setShareStatus(UmengCustomShareBoard.ShareStatus shareStatus) {
		this.shareStatus = shareStatus;
	}

	/**
	 * 添加新浪平台
	 */
	private void addSinaPlatform(){
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSinaCallbackUrl(UmengCommonData.WEIBO_CALLBACK);
	}
	/**
	 * 添加微信
	 */
	private void addWXPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(act, UmengCommonData.WEIXI_ID, UmengCommonData.WEIXI_SECRET);	
		wxHandler.addToSocialSDK();
	}
	/**
	 * 添加微信朋友圈
	 */

	private void addWXFirendPlatform(){
		UMWXHandler wxCircleHandler = new UMWXHandler(act, UmengCommonData.WEIXI_ID, UmengCommonData.WEIXI_SECRET);
		// setToCircle(true) makes this second handler, with the same id and secret as the chat
		// handler, serve WeChat Moments.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	/**
	 * 添加QQ平台
	 */
	private void addQQFirendPlatform(){
		UMQQSsoHandler  qqSsoHandler = new UMQQSsoHandler(act,UmengCommonData.QQ_ID,UmengCommonData.QQ_KEY);  
		qqSsoHandler.addToSocialSDK();  
	}
	/**
	 * 添加微信内容
	 */
	public void addWeiXinContent(String title,String content,String image,String url){
		// Each content method builds its own UMImage from the image string and hands a
		// platform-specific content object to setShareMedia.
		UMImage urlImage = new UMImage(act,image); 
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(content);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
	}
	/**
	 * 添加微信朋友圈
	 */
	public void addWeiXinFirendContent(String title,String content,String image,String url){
		UMImage urlImage = new UMImage(act,image); 
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(content);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareMedia(urlImage);
		mController.setShareMedia(circleMedia);
	}
	/**
	 * 添加QQ内容
	 */
	public void addQQContent(String title,String content,String image,String url){
		UMImage urlImage = new UMImage(act,image); 
		QQShareContent qqShareContent = new QQShareContent(); 
		qqShareContent.setTitle(title);
		qqShareContent.setShareContent(content);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setShareMedia(urlImage);
		mController.setShareMedia(qqShareContent);
	}
	/**
	 * 添加新浪内容
	 */
	public void addSinaContent(String title,String content,String image,String url){
		UMImage urlImage = new UMImage(act,image); 
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(title);
		sinaContent.setShareContent(content);
		sinaContent.setTargetUrl(url);
		sinaContent.setShareMedia(urlImage);
		mController.setShareMedia(sinaContent);
	}
	
	public void postShare(final View view){
		// Does nothing if the service is missing.
		if(mController != null){
			if(shareBoard==null){
				shareBoard= new UmengCustomShareBoard(act,mController);
			}
			// A null status leaves any status set earlier on the reused board in place.
			if(shareStatus!=null){
				shareBoard.setShareStatus(shareStatus);
			}
			// Anchored to the bottom of the window that holds view, with no offset.
			shareBoard.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	
	
}
