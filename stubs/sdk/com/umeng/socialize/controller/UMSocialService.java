// Stand-in for the Umeng social SDK: share and third-party sign-in without the platforms' apps.
// Sign-in answers cancelled unless a test has set a signed-in identity for the platform
// (setSignedIn); a share answers with the status a test set (setShareStatus), by default not
// shared. A share answers at once, on the calling thread; sign-in answers on the main thread after
// the call returns, as the platform's sign-in screen would.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	/** Share status meaning shared; any other value is a failed or cancelled share. */
	public static final int SHARED = 200;
	/** Share status when nothing was shared (the default answer). */
	public static final int NOT_SHARED = -1;
	/** Answer for a platform that no handler was added for. */
	public static final int PLATFORM_NOT_ADDED = -2;
	/** Profile status when no account is signed in on the platform. */
	public static final int NOT_SIGNED_IN = -3;

	private static final Map<SHARE_MEDIA, String[]> sIdentities = new HashMap<SHARE_MEDIA, String[]>();
	private static int sShareStatus = NOT_SHARED;
	private static SocializeEntity sLastShare;

	private final Map<SHARE_MEDIA, UMediaObject> mShareMedia = new HashMap<SHARE_MEDIA, UMediaObject>();

	/**
	 * Test hook: the account the user signs in with on platform from now on (id is the open id or
	 * uid, name the nickname, avatarUrl the head image). A null id signs the platform out again.
	 */
	public static synchronized void setSignedIn(SHARE_MEDIA platform, String id, String name, String avatarUrl) {
		if (id == null) {
			sIdentities.remove(platform);
		} else {
			sIdentities.put(platform, new String[]{id, name == null ? "" : name, avatarUrl == null ? "" : avatarUrl});
		}
	}

	/** Test hook: the status later shares answer with (SHARED = 200 means shared). */
	public static synchronized void setShareStatus(int eCode) {
		sShareStatus = eCode;
	}

	/** Test hook: the last share posted (platform and content), or null. */
	public static synchronized SocializeEntity getLastShare() {
		return sLastShare;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Sets the content shared to the platform the content is made for. */
	public void setShareMedia(UMediaObject media) {
		mShareMedia.put(media.getTargetPlatform(), media);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		int eCode;
		SocializeEntity entity = new SocializeEntity(platform, mShareMedia.get(platform));
		synchronized (UMSocialService.class) {
			eCode = getConfig().isPlatformAdded(platform) ? sShareStatus : PLATFORM_NOT_ADDED;
			sLastShare = entity;
		}
		listener.onComplete(platform, eCode, entity);
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				answerOauth(platform, listener);
			}
		});
	}

	private void answerOauth(SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		if (!getConfig().isPlatformAdded(platform)) {
			listener.onError(new SocializeException(platform + " is not added"), platform);
			return;
		}
		String[] identity = identity(platform);
		if (identity == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", identity[0]);
		listener.onComplete(value, platform);
	}

	/** Answers the signed-in account's profile under the keys each platform uses. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String[] identity = identity(platform);
		if (identity == null) {
			listener.onComplete(NOT_SIGNED_IN, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		switch (platform) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
			info.put("openid", identity[0]);
			info.put("nickname", identity[1]);
			info.put("headimgurl", identity[2]);
			break;
		case SINA:
			info.put("uid", identity[0]);
			info.put("screen_name", identity[1]);
			info.put("profile_image_url", identity[2]);
			break;
		default:
			info.put("openid", identity[0]);
			info.put("screen_name", identity[1]);
			info.put("profile_image_url", identity[2]);
			break;
		}
		listener.onComplete(SHARED, info);
	}

	private static synchronized String[] identity(SHARE_MEDIA platform) {
		return sIdentities.get(platform);
	}
}
