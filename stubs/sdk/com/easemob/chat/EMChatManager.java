// Stand-in for the EaseMob chat SDK: a small in-memory chat service. Accounts are those made with
// register(user, pwd) (by a test or the server replacement); login checks name and password
// against them. Conversations (per logged-in user, keyed by the other user's name) keep their
// messages and unread counts. sendMessage stores the message and, on the main looper, moves it
// from INPROGRESS to SUCCESS (FAIL when not logged in or without a receiver) and answers the
// callback. deliver(message) hands a message from another user in: to the logged-in addressee it
// goes at once (EventNewMessage, on the calling thread), otherwise it waits for the addressee's
// next login (EventOfflineMessage).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	/** Login error: unknown user or wrong password. */
	public static final int ERROR_INVALID_PASSWORD = 1;
	/** Send error: nobody logged in, or the message has no receiver. */
	public static final int ERROR_NOT_LOGGED_IN = 2;

	private static final EMChatManager sInstance = new EMChatManager();
	private static final Map<String, String> sAccounts = new HashMap<String, String>();
	private static final Map<String, List<EMMessage>> sPending = new HashMap<String, List<EMMessage>>();

	private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMEventListener> mListeners = new CopyOnWriteArrayList<EMEventListener>();
	private final EMChatOptions mOptions = new EMChatOptions();
	private volatile String mCurrentUser;

	public static EMChatManager getInstance() {
		return sInstance;
	}

	/** Test/server hook: creates (or re-keys) a chat account. */
	public static synchronized void register(String user, String pwd) {
		sAccounts.put(user, pwd);
	}

	/**
	 * Test hook: a message from another user (createReceiveMessage, setFrom, body, setReceipt to
	 * the addressee; no receipt means the logged-in user) arrives. Returns false when there is no
	 * such addressee.
	 */
	public static boolean deliver(EMMessage message) {
		EMChatManager manager = getInstance();
		String current = manager.mCurrentUser;
		String to = message.getTo() != null ? message.getTo() : current;
		if (to == null) {
			return false;
		}
		message.setReceipt(to);
		if (to.equals(current)) {
			manager.getConversation(message.getFrom()).receiveMessage(message);
			manager.notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
			return true;
		}
		synchronized (EMChatManager.class) {
			if (!sAccounts.containsKey(to)) {
				return false;
			}
			List<EMMessage> pending = sPending.get(to);
			if (pending == null) {
				pending = new ArrayList<EMMessage>();
				sPending.put(to, pending);
			}
			pending.add(message);
		}
		return true;
	}

	public EMChatOptions getChatOptions() {
		return mOptions;
	}

	public void registerEventListener(EMEventListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/** A chat screen came to the front (the vendor then holds back notifications; none are posted here). */
	public void activityResumed() {
	}

	public String getCurrentUser() {
		return mCurrentUser;
	}

	public void login(String user, String pwd, EMCallBack callBack) {
		List<EMMessage> offline;
		synchronized (EMChatManager.class) {
			String known = user == null ? null : sAccounts.get(user);
			if (known == null || !known.equals(pwd)) {
				offline = null;
			} else {
				offline = sPending.remove(user);
				if (offline == null) {
					offline = new ArrayList<EMMessage>();
				}
			}
		}
		if (offline == null) {
			callBack.onError(ERROR_INVALID_PASSWORD, "invalid user name or password");
			return;
		}
		mCurrentUser = user;
		for (EMMessage message : offline) {
			getConversation(message.getFrom()).receiveMessage(message);
		}
		callBack.onSuccess();
		if (!offline.isEmpty()) {
			notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, offline));
		}
	}

	public void logout() {
		mCurrentUser = null;
	}

	/** Loads the logged-in user's conversations (all are in memory); fails when nobody is logged in. */
	public void loadAllConversations() {
		if (mCurrentUser == null) {
			throw new IllegalStateException("not logged in");
		}
	}

	/** The logged-in user's conversation with username, made empty the first time. */
	public synchronized EMConversation getConversation(String username) {
		String owner = mCurrentUser == null ? "" : mCurrentUser;
		Map<String, EMConversation> conversations = mConversations.get(owner);
		if (conversations == null) {
			conversations = new HashMap<String, EMConversation>();
			mConversations.put(owner, conversations);
		}
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** A message of the logged-in user's conversations by its id, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		Map<String, EMConversation> conversations = mConversations.get(mCurrentUser == null ? "" : mCurrentUser);
		if (conversations != null) {
			for (EMConversation conversation : conversations.values()) {
				EMMessage message = conversation.getMessage(msgId);
				if (message != null) {
					return message;
				}
			}
		}
		return null;
	}

	public void sendMessage(final EMMessage message, final EMCallBack callBack) {
		message.status = EMMessage.Status.INPROGRESS;
		final boolean sent = mCurrentUser != null && message.getTo() != null;
		if (sent) {
			getConversation(message.getTo()).addMessage(message);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sent) {
					message.status = EMMessage.Status.SUCCESS;
					callBack.onSuccess();
				} else {
					message.status = EMMessage.Status.FAIL;
					callBack.onError(ERROR_NOT_LOGGED_IN, "not logged in");
				}
			}
		});
	}

	private void notifyListeners(EMNotifierEvent event) {
		for (EMEventListener listener : mListeners) {
			listener.onEvent(event);
		}
	}
}
