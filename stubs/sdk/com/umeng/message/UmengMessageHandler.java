// Stand-in for the Umeng push SDK: the handler PushAgent hands arriving messages to; the app
// subclasses it for custom messages and its own notification layout.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	/** A custom (non-notification) message; by default it is left to the app and dropped. */
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** The default notification: the app's icon, the message's title and text. */
	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		return new Notification.Builder(context)
				.setSmallIcon(appIcon(context))
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setTicker(msg.title)
				.setAutoCancel(true)
				.build();
	}

	/** The large icon of a notification: the app's launcher icon (null if it is not a bitmap). */
	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return BitmapFactory.decodeResource(context.getResources(), appIcon(context));
	}

	static int appIcon(Context context) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
	}
}
