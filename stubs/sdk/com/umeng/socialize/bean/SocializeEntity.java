// Stand-in for the Umeng social SDK: the share record handed to SnsPostListener.onComplete,
// holding what was posted to which platform.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class SocializeEntity {
	public final SHARE_MEDIA platform;
	public final UMediaObject content;

	public SocializeEntity(SHARE_MEDIA platform, UMediaObject content) {
		this.platform = platform;
		this.content = content;
	}
}
