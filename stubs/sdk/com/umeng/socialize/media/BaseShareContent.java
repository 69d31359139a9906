// Stand-in for the Umeng social SDK: the title, text, link and image shared to one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	private String mTitle;
	private String mShareContent;
	private String mTargetUrl;
	private UMImage mShareImage;

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	public void setShareMedia(UMImage image) {
		mShareImage = image;
	}

	public UMImage getShareMedia() {
		return mShareImage;
	}
}
