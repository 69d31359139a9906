// Stand-in for the Umeng social SDK: the activity WeChat calls back after a share or sign-in.
// The stand-in gets no answers from WeChat, so there is nothing to handle: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
