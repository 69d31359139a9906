// Stand-in for the EaseMob chat SDK: the messages exchanged with one user, oldest first, and how
// many received ones are unread.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String mUserName;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private int mUnreadMsgCount;

	EMConversation(String userName) {
		mUserName = userName;
	}

	public String getUserName() {
		return mUserName;
	}

	public synchronized int getMsgCount() {
		return mMessages.size();
	}

	/** All messages; the stand-in keeps every message loaded, so the same as getMsgCount. */
	public synchronized int getAllMsgCount() {
		return mMessages.size();
	}

	public synchronized EMMessage getMessage(int position) {
		return mMessages.get(position);
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : mMessages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	/** Adds the message; one already in the conversation (same id) is not added twice. */
	public synchronized void addMessage(EMMessage message) {
		if (getMessage(message.getMsgId()) == null) {
			mMessages.add(message);
		}
	}

	/** A received message arrives: it is added and counts as unread. */
	synchronized void receiveMessage(EMMessage message) {
		if (getMessage(message.getMsgId()) == null) {
			mMessages.add(message);
			mUnreadMsgCount++;
		}
	}

	public synchronized int getUnreadMsgCount() {
		return mUnreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		mUnreadMsgCount = 0;
	}
}
