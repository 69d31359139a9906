/*
 * Drives the chat screen against the chat manager singleton. Before each test the manager's
 * listener list is trimmed to the newest entry. Each chat test registers the user's chat account,
 * starts ChatActivity and waits for its login. It then checks that sent text, emoji and picture
 * messages and one incoming message reach both the conversation and the adapter. Logout runs after
 * every test so no current user carries over. A last test compares CommonMethod.showTimeData's day
 * labels with SimpleDateFormat output.
 */
package com.calvera.easemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.support.v4.view.ViewPager;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.bean.User;
import com.calvera.common.CommonMethod;
import com.calvera.easemob.ui.ChatActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat with customer service through the EaseMob stand-in. */
public class ChatJobsTest extends MallTest {

	/**
	 * The chat stand-in is one object for the whole JVM and every test's App registers its
	 * listener with it: only the newest (this test's App) is kept.
	 */
	public static void keepLastChatListener() throws Exception {
		// Reads the singleton's private listener list by reflection, so this depends on the field
		// being named "mListeners" and holding a List.
		Field f = EMChatManager.class.getDeclaredField("mListeners");
		f.setAccessible(true);
		List<?> listeners = (List<?>) f.get(EMChatManager.getInstance());
		// Removes from index 0, the oldest entry, until one is left: with three listeners, two
		// removals keep the one added last. An empty or single-entry list is left as it is.
		while (listeners.size() > 1) {
			listeners.remove(0);
		}
	}

	/** Opens the user's account with the chat service, as the shop's back end does. */
	public static void chatAccount(User user) {
		// Registering must come before ChatActivity starts, because the screen logs in with
		// hx_uname and hx_upwd; the second test shows that a password the service doesn't accept
		// closes the screen.
		EMChatManager.register(user.hx_uname, user.hx_upwd);
	}

	/** Logs the user in to the chat service, as the chat screen did at an earlier visit. */
	public static void chatLogin(User user) {
		chatAccount(user);
		// A one-element array lets the anonymous callback set a flag, since it can only capture
		// effectively final locals.
		final boolean[] ok = new boolean[1];
		EMChatManager.getInstance().login(user.hx_uname, user.hx_upwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				ok[0] = true;
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The check runs straight after login returns, so it passes only if onSuccess has already
		// been called by then.
		assertTrue(ok[0]);
	}

	@Before
	public void onlyThisAppListensToChat() throws Exception {
		// Runs before every test, once this test's App has registered its listener as the last
		// one.
		keepLastChatListener();
	}

	@After
	public void leaveChat() {
		// Without this logout, the next test would start with a current user already set.
		EMChatManager.getInstance().logout();
	}

	@Test
	public void chatWithCustomerService() throws Exception {
		User user = signIn();
		chatAccount(user);
		ChatActivity chat = start(ChatActivity.class);
		// The conversation is fetched only once login finished with this user's name, the adapter
		// is empty and the message list is on screen.
		Ui.until(() -> user.hx_uname.equals(EMChatManager.getInstance().getCurrentUser()) && chat.adapter.getItemCount() == 0
				&& Ui.shown(chat.getWindow().getDecorView(), R.id.rlv_chat_data) != null);
		// Messages to customer service are counted under hx_sname, the other side's name, not
		// under the user's own name.
		EMConversation conversation = EMChatManager.getInstance().getConversation(user.hx_sname);

		// text
		EditText input = (EditText) chat.findViewById(R.id.et_input);
		input.setText("请问奶粉什么时候发货？");
		Ui.click(chat, R.id.btn_send);
		Ui.until(() -> conversation.getMsgCount() == 1 && conversation.getMessage(0).status == EMMessage.Status.SUCCESS);
		assertTrue(Ui.texts(chat).contains("请问奶粉什么时候发货？"));
		// A successful send clears the input field.
		assertEquals("", input.getText().toString());

		// an emoji from the expression pager
		Ui.click(chat, R.id.btn_msgExpression);
		ViewPager faces = (ViewPager) chat.findViewById(R.id.vp_face);
		assertEquals(View.VISIBLE, faces.getVisibility());
		GridView page = firstGrid(faces);
		// Clicking the first cell of the first grid puts the emoji into the input as a bracketed
		// text code, and that code is then sent as plain text.
		page.performItemClick(page.getChildAt(0), 0, 0);
		String emoji = input.getText().toString();
		assertTrue(emoji, emoji.startsWith("[") && emoji.endsWith("]"));
		Ui.click(chat, R.id.btn_send);
		Ui.until(() -> conversation.getMsgCount() == 2 && conversation.getMessage(1).status == EMMessage.Status.SUCCESS);
		assertEquals(emoji, ((TextMessageBody) conversation.getMessage(1).getBody()).getMessage());

		// a picture from the gallery, confirmed in SendImgDialog
		Ui.click(chat, R.id.btn_msg_image);
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.local_phone).performClick();
		// Choosing the local photo starts an ACTION_PICK intent; the test answers it itself with
		// receiveResult.
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// An 8x8 PNG is written to the cache dir so the returned Uri points to a real file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The confirmation dialog opened by the result is the latest dialog; its positive button
		// sends the picture.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.positiveButton).performClick();
		Ui.until(() -> conversation.getMsgCount() == 3 && conversation.getMessage(2).status == EMMessage.Status.SUCCESS);
		assertEquals(EMMessage.Type.IMAGE, conversation.getMessage(2).getType());
		assertEquals(photo.getPath(), ((ImageMessageBody) conversation.getMessage(2).getBody()).getLocalUrl());

		// customer service answers: the message reaches the open chat through App's listener
		EMMessage answer = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		answer.setFrom(user.hx_sname);
		answer.addBody(new TextMessageBody("明天发货，请耐心等待"));
		// deliver returning true means the message was accepted and passed on to the listener kept
		// at setup.
		assertTrue(EMChatManager.deliver(answer));
		Ui.until(() -> Ui.texts(chat).contains("明天发货，请耐心等待"));
		// Four items: the three sent messages plus the received answer.
		assertEquals(4, chat.adapter.getItemCount());
	}

	@Test
	public void emptyTextIsNotSentAndWrongChatCredentialsCloseTheScreen() {
		User user = signIn();
		chatAccount(user);
		ChatActivity chat = start(ChatActivity.class);
		Ui.until(() -> user.hx_uname.equals(EMChatManager.getInstance().getCurrentUser()));
		Ui.settle(100);
		((EditText) chat.findViewById(R.id.et_input)).setText("  \n ");
		Ui.click(chat, R.id.btn_send);
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, EMChatManager.getInstance().getConversation(user.hx_sname).getMsgCount());
		assertEquals(0, chat.adapter.getItemCount());
		// Logging out makes the next ChatActivity log in again with the stored password.
		EMChatManager.getInstance().logout();

		// the chat service no longer knows this password
		EMChatManager.register(user.hx_uname, "changed");
		ChatActivity refused = start(ChatActivity.class);
		// The screen finishes as soon as it has started, and no user is left logged in.
		assertTrue(refused.isFinishing());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}

	/**
	 * Returns the first GridView among the pager's children in child order and throws
	 * AssertionError if there is none.
	 */
	private static GridView firstGrid(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof GridView) {
				return (GridView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no expression page");
	}

	@Test
	public void chatTimesSayTodayYesterdayTheDayBeforeOrTheDate() {
		// showTimeData takes seconds, so the milliseconds are divided by 1000 here and multiplied
		// back for Date.
		long now = System.currentTimeMillis() / 1000;
		SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
		assertEquals(hours.format(new Date(now * 1000)), CommonMethod.showTimeData(now));
		assertEquals("昨天 " + hours.format(new Date((now - 86400) * 1000)), CommonMethod.showTimeData(now - 86400));
		assertEquals("前天 " + hours.format(new Date((now - 2 * 86400) * 1000)), CommonMethod.showTimeData(now - 2 * 86400));
		// 400 days back is beyond the named days, so the full date pattern is expected; as
		// asserted, that pattern contains HH twice.
		long longAgo = now - 400 * 86400L;
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日HH时 HH:mm").format(new Date(longAgo * 1000)), CommonMethod.showTimeData(longAgo));
	}
}
