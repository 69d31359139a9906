// Stand-in for the EaseMob chat SDK: the SDK entry point.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat sInstance = new EMChat();

	public static EMChat getInstance() {
		return sInstance;
	}

	/** Starts the SDK; the stand-in keeps its accounts and conversations in memory, so nothing to set up. */
	public void init(Context context) {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
