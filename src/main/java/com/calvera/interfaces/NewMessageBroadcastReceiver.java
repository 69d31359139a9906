/*
 * Receives new-message broadcasts, stops them from reaching lower-priority receivers, looks each
 * message up by its id and passes text and image messages to the supplied listener; other message
 * types are ignored.
 */
package com.calvera.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvera.lib.help.Helper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 获取消息通知
 */

public class NewMessageBroadcastReceiver extends BroadcastReceiver {
	private NewMessageInterface newMessageInterface;

	/**
	 * The listener is fixed at construction. When Helper.isNotNull rejects it, messages are still
	 * looked up but never delivered.
	 */
	public NewMessageBroadcastReceiver(NewMessageInterface newMessageInterface){
		this.newMessageInterface=newMessageInterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 终止广播
		abortBroadcast();
		// 消息id
		String msgId = intent.getStringExtra("msgid");
		// 根据消息id获取消息
		EMMessage msg = EMChatManager.getInstance().getMessage(msgId);
		if (Helper.isNotNull(newMessageInterface)) {
			switch (msg.getType()) {
			case TXT:
				newMessageInterface.receiveText(msg);
				break;

			case IMAGE:
				newMessageInterface.receiveImg(msg);
				break;

			default:
				break;
			}
		}
	}
}
