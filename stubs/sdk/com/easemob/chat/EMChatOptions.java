// Stand-in for the EaseMob chat SDK: chat settings.
package com.easemob.chat;

public class EMChatOptions {
	private int mNumberOfMessagesLoaded = 20;

	/** How many messages a conversation loads at a time; the stand-in keeps all in memory. */
	public void setNumberOfMessagesLoaded(int number) {
		mNumberOfMessagesLoaded = number;
	}

	public int getNumberOfMessagesLoaded() {
		return mNumberOfMessagesLoaded;
	}
}
