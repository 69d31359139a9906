// Stand-in for the Umeng social SDK: what the social service can share; each content is made for
// one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMediaObject {
	SHARE_MEDIA getTargetPlatform();
}
