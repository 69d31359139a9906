/*
 * Tests the message centre and a category screen against the server store, which the tests expect
 * to hold messages for a freshly signed-in user. Before each test ChatJobsTest keeps only the last
 * chat listener, and after it the chat manager logs out so no session carries over. Rows are found
 * by their visible texts through Ui.texts, and activity results are handed back by hand with
 * receiveResult.
 */
package com.calvera.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.bean.User;
import com.calvera.app.App;
import com.calvera.community.ui.MsgActivity;
import com.calvera.easemob.ui.ChatActivity;
import com.calvera.community.ui.RedIntegralActivity;
import com.calvera.easemob.ChatJobsTest;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.red.ui.RedPagerActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

import mallserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The message centre and one category of messages. */
public class MsgJobsTest extends MallTest {

	@Before
	public void onlyThisAppListensToChat() throws Exception {
		ChatJobsTest.keepLastChatListener();
	}

	@After
	public void leaveChat() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * Expects the system row with unread count 1 and the welcome text; an item click must request
	 * the category screen with type 6. Opening that screen leaves no unread type 6 messages on the
	 * server, and back in the centre the row's badge is hidden.
	 */
	@Test
	public void theMessageCentreShowsModulesWithUnreadCountsAndOpensOne() {
		User user = signIn();
		MsgActivity centre = start(MsgActivity.class);
		ListView list = (ListView) centre.findViewById(R.id.msg_lv);
		Ui.until(() -> Ui.texts(centre).contains("系统消息"));
		View system = row(list, "系统消息");
		assertEquals("1", ((TextView) system.findViewById(R.id.item_msg_tv_number)).getText().toString());
		assertTrue(Ui.texts(system).contains("欢迎来到Calvera海外购：新人红包已放入您的账户，海外正品，放心购买。"));

		// ListView children cover only visible rows, so the adapter position is the child index
		// plus the first visible position.
		list.performItemClick(system, list.indexOfChild(system) + list.getFirstVisiblePosition(), 0);
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(6, next.getIntExtra(RedIntegralActivity.TYPE, 0));
		// Built from the captured intent, since the centre's click only records a start request.
		RedIntegralActivity messages = org.robolectric.Robolectric.buildActivity(RedIntegralActivity.class, next).setup().get();
		Ui.until(() -> Ui.texts(messages).contains("新人红包已放入您的账户，海外正品，放心购买。"));
		assertEquals("系统消息", ((TextView) messages.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(0, unread(user, 6));

		// back: the centre reloads and the module's badge is gone
		Ui.click(messages, R.id.tv_back);
		// The centre gets the category screen's result under the intent that started it; its rows
		// are then looked up afresh each pass.
		shadowOf(centre).receiveResult(next, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
		Ui.until(() -> row(list, "系统消息") != null
				&& row(list, "系统消息").findViewById(R.id.item_msg_tv_number).getVisibility() != View.VISIBLE);
	}

	/**
	 * Chat login happens after the centre has loaded. A text from calvera must bring the service
	 * row to the top with that text and count 1; the chat screen then shows it and the app's
	 * message count drops to 0.
	 */
	@Test
	public void aChatMessageMovesTheServiceModuleToTheTopWithItsText() {
		User user = signIn();
		MsgActivity centre = start(MsgActivity.class);
		ListView list = (ListView) centre.findViewById(R.id.msg_lv);
		Ui.until(() -> Ui.texts(centre).contains("客服消息"));
		ChatJobsTest.chatLogin(user);

		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom("calvera");
		msg.addBody(new TextMessageBody("您好，有什么可以帮您？"));
		// Asserted here so a message the chat manager does not accept fails at once rather than as
		// a timeout below.
		assertTrue(EMChatManager.deliver(msg));
		Ui.until(() -> Ui.texts(list.getChildAt(0)).contains("您好，有什么可以帮您？"));
		assertTrue(Ui.texts(list.getChildAt(0)).contains("客服消息"));
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.item_msg_tv_number)).getText().toString());

		// the chat screen then shows the message received while away and clears the counter
		ChatActivity chat = start(ChatActivity.class);
		Ui.until(() -> Ui.texts(chat).contains("您好，有什么可以帮您？"));
		assertEquals(0, App.getInstance().getMessagesCount());
	}

	/**
	 * The first offer row opens goods 4. A copy of the user's first type 3 message, with new texts
	 * and apply_page -1, is added; the welcome packet row opens RedPagerActivity while the copy
	 * only shows a toast.
	 */
	@Test
	public void aMessageOpensItsPageOrSaysWhereThePacketWent() {
		User user = signIn();
		Intent intent = new Intent().putExtra(RedIntegralActivity.TYPE, 4).putExtra(RedIntegralActivity.TITLE, "活动消息");
		RedIntegralActivity offers = start(RedIntegralActivity.class, intent);
		Ui.until(() -> Ui.texts(offers).contains("可莱丝面膜满150减15，快来抢购！"));
		clickRow(offers, "可莱丝面膜满150减15，快来抢购！");
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("extra:goods_id"));

		// a red-packet message: its jump opens my red packets; one without a target only says so
		Store st = server().store();
		synchronized (st) {
			for (Store.Message m : st.messages) {
				if (String.valueOf(m.uid).equals(user.id) && m.type == 3) {
					Store.Message plain = new Store.Message();
					// Offset from the message it copies, so id 12 becomes 500012.
					plain.id = m.id + 500000;
					plain.uid = m.uid;
					plain.type = 3;
					plain.title = "积分到账";
					plain.content = "您获得了100积分";
					plain.time = m.time;
					plain.jump = new java.util.LinkedHashMap<String, Object>();
					plain.jump.put("apply_page", -1);
					st.messages.add(plain);
					break;
				}
			}
		}
		RedIntegralActivity red = start(RedIntegralActivity.class,
				new Intent().putExtra(RedIntegralActivity.TYPE, 3).putExtra(RedIntegralActivity.TITLE, "红包/积分"));
		Ui.until(() -> Ui.texts(red).contains("您获得了100积分"));
		clickRow(red, "您获得了20元新人红包，全场通用，新用户专享");
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RedPagerActivity.class.getName(), next.getComponent().getClassName());
		clickRow(red, "您获得了100积分");
		assertEquals("红包和积分已发放到您的账户", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	private static void clickRow(Activity activity, String text) {
		View row = find(activity.getWindow().getDecorView(), text);
		// Rows take clicks on a container, not on the text view, so the walk climbs to the nearest
		// ancestor with a listener.
		while (row != null && !row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Ui.settle(50);
	}

	/**
	 * Depth-first in child order; a view whose ancestors are hidden fails isShown, so hidden
	 * copies of the text are passed over.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View v = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * Only the list's current children are searched, so rows scrolled out of view are not found.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = Ui.texts(list.getChildAt(i));
			if (texts.contains(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * user.id is a string, so the numeric uid is compared through String.valueOf; the store is
	 * read under its monitor.
	 */
	private static int unread(User user, int type) {
		Store st = server().store();
		synchronized (st) {
			int n = 0;
			for (Store.Message m : st.messages) {
				n += String.valueOf(m.uid).equals(user.id) && m.type == type && !m.read ? 1 : 0;
			}
			return n;
		}
	}
}
