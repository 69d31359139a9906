// Stand-in for the Umeng push SDK: the handler called when the user opens a push notification;
// the app subclasses it to route the message's "extra" to a page.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** Without an app handler, opening a notification just opens the app. */
	public void dealWithCustomAction(Context context, UMessage msg) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
