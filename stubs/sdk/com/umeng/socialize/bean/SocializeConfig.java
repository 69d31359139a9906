// Stand-in for the Umeng social SDK: the shared configuration the platform handlers add
// themselves to; a platform nobody added cannot be shared to or signed in with.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();

	private final Map<Integer, UMSsoHandler> mHandlers = new HashMap<Integer, UMSsoHandler>();
	private String mSinaCallbackUrl;

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		mHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler whose sign-in activity answers with this request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return mHandlers.get(requestCode);
	}

	public synchronized boolean isPlatformAdded(SHARE_MEDIA platform) {
		for (UMSsoHandler handler : mHandlers.values()) {
			if (handler.getPlatform() == platform) {
				return true;
			}
		}
		return false;
	}

	public void setSinaCallbackUrl(String url) {
		mSinaCallbackUrl = url;
	}

	public String getSinaCallbackUrl() {
		return mSinaCallbackUrl;
	}
}
