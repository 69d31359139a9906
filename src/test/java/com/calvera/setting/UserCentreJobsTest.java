/*
 * Checks the user centre tab of the main screen, the profile and nickname screens, settings (cache
 * size, clearing, logout), feedback, and what happens when the server drops the session. The
 * package-level static helpers are: userCentre to open the my tab, withText and clickRow to find a
 * visible text and click its clickable row, started to read the next started screen, and noSpinner
 * to drop the progress image. toast, type and awaitStart come from AccountJobsTest, and the After
 * hook reuses its reset.
 */
package com.calvera.setting;

import static com.calvera.setting.AccountJobsTest.awaitStart;
import static com.calvera.setting.AccountJobsTest.toast;
import static com.calvera.setting.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.common.ToastUser;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.ui.FeedBackActivity;
import com.calvera.setting.ui.LoginActivity;
import com.calvera.setting.ui.ModifyNickNameActivity;
import com.calvera.setting.ui.PersonActivity;
import com.calvera.setting.ui.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import mallserver.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** User centre, profile, settings, feedback and the expired session. */
public class UserCentreJobsTest extends MallTest {

	@After
	public void resetStandIns() throws Exception {
		// A fresh AccountJobsTest instance runs its reset, so both classes clean up the same way
		// after each test.
		new AccountJobsTest().resetStandIns();
	}

	/** The main screen on its "my" tab, once the user centre shows the name. */
	static SlideMainActivity userCentre() {
		SlideMainActivity main = start(SlideMainActivity.class);
		// Nothing waits here; callers poll for the name or settle themselves.
		Ui.click(main, R.id.fl_my);
		return main;
	}

	/** The visible view showing exactly this text. */
	static View withText(View root, String text) {
		if (!root.isShown()) return null;
		// Text is compared after trim, so padding spaces in a label still match; hidden subtrees
		// are skipped above.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withText(g.getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** Clicks the list row (the clickable parent) showing that text. */
	static void clickRow(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull(text + " not shown in " + Ui.texts(a), v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		Ui.settle(50);
	}

	/** The next activity the screen or the app asked for (consumed). */
	static Intent started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Screens started through the application context are recorded on the application's shadow
		// rather than the activity's, so both are read; each read consumes the intent.
		return i != null ? i : shadowOf(a.getApplication()).getNextStartedActivity();
	}

	/**
	 * The progress dialog's spinner repeats Integer.MAX_VALUE times, which Robolectric plays frame
	 * by frame inside one looper idle; the screen is used without it.
	 */
	static <T extends Activity> T noSpinner(T a) throws Exception {
		// The private field is declared on the base progress activity, so it is looked up there
		// and nulled on this instance through reflection.
		java.lang.reflect.Field f = com.calvera.activity.base.BaseProgressActivity.class.getDeclaredField("mProgressDialogImg");
		f.setAccessible(true);
		f.set(a, null);
		return a;
	}

	static void write(File f, int bytes) throws Exception {
		// Makes the parent folders, then writes the given count of zero bytes, which sets the
		// file's size for the cache checks.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
	}

	@Test
	public void theUserCentreShowsTheServersUserAndNumbers() {
		User me = signIn();
		Store st = server().store();
		synchronized (st) {
			Store.User u = st.user(me.id);
			u.nickname = "小白";
			u.points = 30;
			Store.Message m = new Store.Message();
			// Offsetting the id by the user id keeps the seeded message distinct for each user.
			m.id = 900000 + Integer.parseInt(me.id);
			m.uid = u.id;
			m.type = 6;
			m.title = "系统消息";
			m.content = "欢迎";
			m.time = "2026-12-01 10:00:00";
			st.messages.add(m);
		}
		// Unread is counted from the Store after seeding, so the badge is compared with all of the
		// user's unread messages, not only the one added.
		int unread = 0;
		synchronized (st) {
			for (Store.Message m : st.messages) unread += m.uid == Integer.parseInt(me.id) && !m.read ? 1 : 0;
		}
		SlideMainActivity main = userCentre();
		TextView name = (TextView) main.findViewById(R.id.tv_user_name);
		Ui.until(() -> "小白".equals(name.getText().toString()));

		// On this tab, cart_total_num_tv is the unread-message badge.
		assertEquals(String.valueOf(unread), ((TextView) main.findViewById(R.id.cart_total_num_tv)).getText().toString());
		assertTrue(Ui.texts(main).toString(), Ui.texts(main).contains("30U币"));
		assertEquals("小白", DaoSharedPreferences.getInstance().getUserInfo().nickname);
		Ui.click(main, R.id.ib_setting);
		assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void loggedOutTheUserCentreOffersLoginAndGatesItsRows() {
		SlideMainActivity main = userCentre();
		// A fixed settle stands in for a wait, since logged out there is no name to poll for.
		Ui.settle(300);
		assertNotNull(Ui.shown(main.getWindow().getDecorView(), R.id.ll_no_reg_login));
		// Address management is gated: while logged out it opens the login screen.
		clickRow(main, main.getString(R.string.text_address_management));
		Intent gate = started(main);
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		Ui.click(main, R.id.tv_login);
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void editTheNickname() throws Exception {
		User me = signIn();
		PersonActivity person = start(PersonActivity.class);
		Ui.click(person, R.id.nick_name_ll);
		// The spinner is removed before the first click that would show the progress dialog.
		ModifyNickNameActivity edit = noSpinner(Ui.<ModifyNickNameActivity>follow(person));
		type(edit, R.id.modify_et, "新名字_9");
		Ui.click(edit, R.id.modify_complete_tv);
		Ui.until(() -> edit.isFinishing());

		assertEquals("新名字_9", server().store().user(me.id).nickname);
		assertEquals("新名字_9", App.getInstance().getUser_2().nickname);
		Intent result = shadowOf(edit).getResultIntent();
		// The nickname row's text changes only once the edit screen's result is handed back.
		shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		assertEquals("新名字_9", ((TextView) person.findViewById(R.id.nick_name_tv)).getText().toString());
	}

	@Test
	public void theNicknameRuleRefusesShortOrOddNames() throws Exception {
		User me = signIn();
		ModifyNickNameActivity edit = noSpinner(start(ModifyNickNameActivity.class, new Intent().putExtra("extra:nick_name", me.nickname)));
		// Too short, with a space, and with punctuation: each must be refused with the same
		// message.
		for (String bad : new String[] {"a", "我 的", "名字!"}) {
			// Resetting the latest toast to "-" makes each assert read a toast from this attempt.
			ToastUser.showToast("-");
			type(edit, R.id.modify_et, bad);
			Ui.click(edit, R.id.modify_complete_tv);
			assertEquals(bad, edit.getString(R.string.user_name_wrong), toast());
		}
		Ui.settle(200);
		// After a settle the server still has the old nickname and the screen stays open.
		assertEquals(me.nickname, server().store().user(me.id).nickname);
		assertFalse(edit.isFinishing());
	}

	@Test
	public void changeTheAvatarThroughTheImageHost() {
		User me = signIn();
		PersonActivity person = start(PersonActivity.class);
		Ui.click(person, R.id.user_photo_ll);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Choosing the gallery starts ACTION_PICK; the picked URI then goes on to the crop action.
		dialog.findViewById(R.id.local_phone).performClick();
		Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result is a 40 by 40 red bitmap under the "data" extra, which the screen
		// uploads.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Store.User u = server().store().user(me.id);
		Ui.until(() -> !u.avatar.isEmpty());

		// The part after "/upyun/" (7 characters) is the key into the server's uploads map.
		String path = u.avatar.substring(u.avatar.indexOf("/upyun/") + 7);
		byte[] stored;
		synchronized (server().store()) {
			stored = server().store().uploads.get(path);
		}
		assertNotNull(u.avatar, stored);
		// 0x89 is the first byte of the PNG signature, so the avatar was uploaded as PNG.
		assertEquals((byte) 0x89, stored[0]);
		Ui.until(() -> u.avatar.equals(App.getInstance().getUser_2().portrait_parent));

		// a camera shot is handed to the camera, then to the crop screen, as a content URI
		Ui.click(person, R.id.user_photo_ll);
		// The same dialog object serves the second choice, so it is reused here.
		dialog.findViewById(R.id.take_phone).performClick();
		Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", shot.getScheme());
		// The camera returns no data; the crop screen gets the content URI that was given to the
		// camera.
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(shot, shadowOf(person).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void settingsShowAndClearTheCacheAndLogOut() throws Exception {
		signIn();
		// External storage must be mounted, or the cache files cannot be written or counted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(App.getInstance().getExternalCacheDir(), "page.tmp");
		// The shown size is expected to equal this 3000-byte file's size. The small file in the
		// app's external cache dir is checked only for deletion.
		write(new File(Environment.getExternalStorageDirectory(), "com.calvera/cache/img.tmp"), 3000);
		write(cached, 10);
		SettingActivity settings = start(SettingActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.tv_cacheSize);
		Ui.until(() -> size.getText().length() > 0);
		assertEquals(Formatter.formatFileSize(settings, 3000), size.getText().toString());
		Ui.click(settings, R.id.clear_data_ll);
		// Clearing blanks the size text, and the wait below relies on that.
		Ui.until(() -> size.getText().length() == 0);
		assertFalse(cached.exists());

		Ui.click(settings, R.id.login_out);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.positive_btn).performClick();
		Ui.settle(50);

		// Logout returns to the main screen and clears the login flag, the saved session and the
		// login name to empty strings.
		assertEquals(SlideMainActivity.class.getName(), awaitStart(settings).getComponent().getClassName());
		assertFalse(App.getInstance().isLogined());
		assertEquals("", DaoSharedPreferences.getInstance().getCurrentSessionId());
		assertEquals("", DaoSharedPreferences.getInstance().getLoginName());
	}

	@Test
	public void sendFeedbackFromTheUserCentreRow() {
		User me = signIn();
		SlideMainActivity main = userCentre();
		clickRow(main, main.getString(R.string.text_user));
		FeedBackActivity feedback = Ui.follow(main);
		type(feedback, R.id.et_content, "希望增加夜间模式");
		Ui.click(feedback, R.id.btn_confirm);
		Ui.until(() -> feedback.isFinishing());

		assertEquals(feedback.getString(R.string.text_feedback_succ), toast());
		Map<String, Object> last;
		synchronized (server().store()) {
			// The newest feedback is the last one in the Store's list.
			last = server().store().feedbacks.get(server().store().feedbacks.size() - 1);
		}
		assertEquals("希望增加夜间模式", last.get("content"));
		// The telephone is filled from the signed-in user's mobile.
		assertEquals(me.mobile_phone, last.get("telephone"));
		assertEquals(Integer.parseInt(me.id), last.get("uid"));
	}

	@Test
	public void feedbackNeedsContentAndAValidPhone() {
		FeedBackActivity feedback = start(FeedBackActivity.class);
		// The count is taken first, so the end check shows that neither refused attempt reached
		// the server.
		int before = server().store().feedbacks.size();
		Ui.click(feedback, R.id.btn_confirm);
		assertEquals(feedback.getString(R.string.text_feedback_content_empty), toast());
		type(feedback, R.id.et_content, "内容");
		type(feedback, R.id.cet_phone, "12345");
		Ui.click(feedback, R.id.btn_confirm);
		assertEquals(feedback.getString(R.string.phone_wrong_warn), toast());
		Ui.settle(200);
		assertFalse(feedback.isFinishing());
		assertEquals(before, server().store().feedbacks.size());
	}

	@Test
	public void anExpiredSessionClearsTheLoginAndOpensLogin() {
		signIn();
		String sid = DaoSharedPreferences.getInstance().getCurrentSessionId();
		synchronized (server().store()) {
			server().store().sessions.remove(sid);
		}
		SlideMainActivity main = userCentre();
		// The user centre's request is refused, which starts login and clears the saved session
		// and user id.
		Intent next = awaitStart(main);
		Ui.until(() -> !App.getInstance().isLogined());

		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("extra:come_from", -1));
		assertEquals("", DaoSharedPreferences.getInstance().getCurrentSessionId());
		assertEquals("", DaoSharedPreferences.getInstance().getUserId());
	}
}
