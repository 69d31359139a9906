// Stand-in for the Umeng social SDK: a platform's sign-in handler. Adding it to the SDK makes the
// platform available for share and sign-in. The stand-in signs in without the platform's app, so
// no sign-in activity ever answers through authorizeCallBack.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	/** Request codes of the stand-in's own numbering: this base plus the platform's ordinal. */
	private static final int REQUEST_CODE_BASE = 0x5A00;

	protected SHARE_MEDIA mPlatform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		mPlatform = platform;
	}

	public SHARE_MEDIA getPlatform() {
		return mPlatform;
	}

	public int getRequestCode() {
		return REQUEST_CODE_BASE + mPlatform.ordinal();
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** The platform app's answer; none comes, sign-in answers directly (see UMSocialService). */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
