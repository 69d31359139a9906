// Stand-in for the Umeng social SDK: the QQ handler (the app's QQ id and key are not needed, as
// no QQ server is reached).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QQ);
	}

	protected UMQQSsoHandler(SHARE_MEDIA platform) {
		super(platform);
	}
}
