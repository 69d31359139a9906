// Stand-in for the Umeng push SDK: keeps the handlers the app sets. There is no push server:
// a test hands a message in with deliver(UMessage) (as if it had arrived) and click(UMessage)
// (as if the user opened its notification).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent sInstance;

	private final Context mContext;
	private boolean mEnabled;
	private boolean mDebugMode;
	private int mNotificationId;
	private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/** Turns push on: only then are messages delivered. */
	public void enable() {
		mEnabled = true;
	}

	/** Marks an app start (used by the vendor for statistics; nothing to count here). */
	public void onAppStart() {
		if (mDebugMode) {
			Log.d(TAG, "app start");
		}
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/**
	 * Test hook: a message arrives. A "custom" one goes to the message handler's
	 * dealWithCustomMessage; any other is shown as the notification its getNotification builds.
	 * Returns false (nothing delivered) while push is not enabled.
	 */
	public boolean deliver(UMessage msg) {
		if (!mEnabled) {
			return false;
		}
		if (mDebugMode) {
			Log.d(TAG, "deliver " + msg.getRaw());
		}
		if ("custom".equals(msg.display_type)) {
			mMessageHandler.dealWithCustomMessage(mContext, msg);
		} else {
			Notification notification = mMessageHandler.getNotification(mContext, msg);
			if (notification != null) {
				NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(++mNotificationId, notification);
			}
		}
		return true;
	}

	/** Test hook: the user opens the notification of msg. */
	public void click(UMessage msg) {
		mClickHandler.dealWithCustomAction(mContext, msg);
	}
}
