/*
 * Logs the user into the chat service, then loads stored conversations off the main thread before
 * a subclass's initMessage runs on the UI thread. userLogin skips the login when the saved user
 * name matches and the SDK already reports a session; a successful login saves the name. While the
 * activity lives, incoming text and image messages reach the subclass through the app-wide
 * listener, which onDestroy clears. sendText and sendImg build messages to the user's hx_sname and
 * add them to conversation, which must be set before either is called.
 */
package com.calvera.activity.base;

import android.os.Bundle;

import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.interfaces.NewMessageInterface;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.PreferencesHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import java.io.File;

public abstract class EaseMobLoginActivity extends EaseMobExpressionActivity {
	public User user;
	public PreferencesHelper preferencesHelper;

	private static final String USER_NAME = "user_name", EASEMOB_DATA = "easemob_data";
	protected EMConversation conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesHelper = PreferencesHelper.getInstance(App.getInstance(), EASEMOB_DATA);
		user = App.getInstance().getUser_2();
	}

	protected abstract void initMessage();

	private NewMessageInterface newMessageInterface = new NewMessageInterface() {
		@Override
		public void receiveText(EMMessage m) {
			receiveCustomerText(m);
		}

		@Override
		public void receiveImg(EMMessage m) {
			receiveCustomerImg(m);
		}
	};

	/**
	 * Must run after onCreate, which loads preferencesHelper and user; every case without a live
	 * matching session goes through the same login callback.
	 */
	protected final void userLogin() {
		if (preferencesHelper.contains(USER_NAME) && preferencesHelper.getString(USER_NAME).equals(user.hx_uname)) {
			if (EMChat.getInstance().isLoggedIn()) {
				getAccountThread.start();
			} else {
				EMChatManager.getInstance().login(user.hx_uname, user.hx_upwd, emCallBack);
			}
		} else {
			EMChatManager.getInstance().login(user.hx_uname, user.hx_upwd, emCallBack);
		}
		App.getInstance().setNewMessageInterface(newMessageInterface);
	}

	protected abstract void receiveCustomerText(EMMessage m);

	protected abstract void receiveCustomerImg(EMMessage m);

	private Thread getAccountThread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				EMChatManager.getInstance().loadAllConversations();
			} catch (Exception e) {
				// On a load failure the user is logged out and the screen closes, as on a login
				// error; initMessage is not run.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						EMChatManager.getInstance().logout();
						finish();
					}
				});
				return;
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initMessage();
				}
			});
		}
	});
	/**
	 * On a login error the activity just finishes; on success the user name is saved so the next
	 * userLogin can skip logging in.
	 */
	private EMCallBack emCallBack = new EMCallBack() {
		@Override
		public void onSuccess() {
			preferencesHelper.putString(USER_NAME, user.hx_uname);
			getAccountThread.start();
		}

		@Override
		public void onProgress(int arg0, String arg1) {

		}

		@Override
		public void onError(int arg0, String arg1) {
			finish();
		}
	};

	/**
	 * The message is added to the conversation on the UI thread, so sendText can be called from
	 * another thread; sendImg adds directly on the caller's thread.
	 */
	public void sendText(String text) {
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(text);
		message.addBody(txtBody);
		message.setReceipt(user.hx_sname);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				conversation.addMessage(message);
			}
		});
	}

	public void sendImg(String s) {
		if (Helper.isNotEmpty(s)) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);

			ImageMessageBody body = new ImageMessageBody(new File(s));

			message.addBody(body);
			message.setReceipt(user.hx_sname);
			conversation.addMessage(message);
		}
	}

	@Override
	protected void onDestroy() {
		App.getInstance().setNewMessageInterface(null);
		super.onDestroy();
	}
}
