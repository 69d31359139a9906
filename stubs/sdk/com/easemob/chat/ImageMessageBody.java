// Stand-in for the EaseMob chat SDK: an image body. A sent image has its local file; a received
// one has the URLs of the image and its thumbnail.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
	private final String mLocalUrl;
	private String mRemoteUrl;
	private String mThumbnailUrl;

	public ImageMessageBody(File file) {
		mLocalUrl = file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return mLocalUrl;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		mRemoteUrl = remoteUrl;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		mThumbnailUrl = thumbnailUrl;
	}
}
