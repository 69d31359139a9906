/*
 * Runs each account path through its real screens against the test server: password login,
 * platform sign-in through UMSocialService, registration, SMS-code login, password reset, and
 * binding or changing a phone. Fields are filled with type() and buttons pressed with Ui.click,
 * and awaitStart waits for a screen to start the next one. requestCode reads the SMS code the
 * server issued, so no real message is needed. Results are checked in the toast, in
 * DaoSharedPreferences on the device and in the server's Store users, found by id or by mobile.
 * resetStandIns puts the static state the tests touch back after each one.
 */
package com.calvera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.common.ToastUser;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.http.LoginBiz;
import com.calvera.setting.ui.ChangePhoneActivity;
import com.calvera.setting.ui.FindPwdActivity;
import com.calvera.setting.ui.LoginActivity;
import com.calvera.setting.ui.MobilePhoneBindActivity;
import com.calvera.setting.ui.MobilePhoneBindSuccessActivity;
import com.calvera.setting.ui.NoRegLoginActivity;
import com.calvera.setting.ui.PersonActivity;
import com.calvera.setting.ui.RegisterActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import mallserver.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, third-party sign-in, register, quick login, forgotten password, phone binding. */
public class AccountJobsTest extends MallTest {

	@After
	public void resetStandIns() throws Exception {
		for (SHARE_MEDIA m : SHARE_MEDIA.values()) {
			UMSocialService.setSignedIn(m, null, null, null);
		}
		// mToast is a private static field, so it is cleared by reflection, with set(null, ...) as
		// the field is static.
		Field toast = ToastUser.class.getDeclaredField("mToast");
		toast.setAccessible(true);
		toast.set(null, null);
		SlideMainActivity.CATEGORY = 0;
		WXAPIFactory.setWXAppInstalled(true);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String toast() {
		// Text of the latest toast, or null when none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the screen to ask for another one and returns that intent (not consumed). */
	static Intent awaitStart(Activity a) {
		// peek leaves the intent recorded, so a later getNextStartedActivity or Ui.follow can
		// still take it.
		Ui.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	static Store.User serverUser(String uid) {
		return server().store().user(uid);
	}

	/**
	 * Searches under the Store lock and returns the first user with this mobile, or null; tests
	 * use null to prove no account was made.
	 */
	static Store.User byMobile(String mobile) {
		Store st = server().store();
		synchronized (st) {
			for (Store.User u : st.users.values()) {
				if (mobile.equals(u.mobile)) return u;
			}
		}
		return null;
	}

	/** Clicks "get code" and waits until the server has issued one for the phone. */
	static String requestCode(Activity a, int buttonId, String mobile) {
		Ui.click(a, buttonId);
		// Polls the server until a code exists for this phone, then reads it once more to return
		// it.
		Ui.until(() -> server().smsCode(mobile) != null);
		return server().smsCode(mobile);
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String mobile = newMobile();
		// The first element of the returned array is the new uid, compared below with the saved
		// user id.
		String[] created = server().store().createUser(mobile, "abc123");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name_et, mobile);
		type(login, R.id.login_pwd_et, "abc123");
		Ui.click(login, R.id.login);
		Intent next = awaitStart(login);

		assertEquals(SlideMainActivity.class.getName(), next.getComponent().getClassName());
		boolean told = false;
		for (Intent b : shadowOf(App.getInstance()).getBroadcastIntents()) {
			// Any broadcast with LoginActivity.ACTION and data 2 counts, among all broadcasts the
			// app sent.
			told |= LoginActivity.ACTION.equals(b.getAction()) && b.getIntExtra("data", 0) == 2;
		}
		assertTrue(told);
		DaoSharedPreferences prefs = DaoSharedPreferences.getInstance();
		assertEquals(created[0], prefs.getUserId());
		// The session id saved on the device maps to this uid in the server's sessions.
		assertEquals(created[0], server().store().sessions.get(prefs.getCurrentSessionId()).toString());
		assertEquals(mobile, prefs.getLoginName());
		assertEquals(mobile, prefs.getUserInfo().mobile_phone);
		assertTrue(App.getInstance().isLogined());
	}

	@Test
	public void wrongPasswordShowsTheServersTextAndSavesNothing() {
		String mobile = newMobile();
		server().store().createUser(mobile, "abc123");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name_et, mobile);
		type(login, R.id.login_pwd_et, "abc124");
		Ui.click(login, R.id.login);
		// Waits until the server's own error text shows as a toast.
		Ui.until(() -> "用户名或密码错误".equals(toast()));

		// A failed login starts no screen and saves neither a session nor a login name.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(App.getInstance().isLogined());
		assertTrue(TextUtils.isEmpty(DaoSharedPreferences.getInstance().getCurrentSessionId()));
		assertTrue(TextUtils.isEmpty(DaoSharedPreferences.getInstance().getLoginName()));
		// the code's own blank checks refuse before any request
		type(login, R.id.login_pwd_et, "");
		// With an empty password the screen's own check answers and shows its warning.
		Ui.click(login, R.id.login);
		assertEquals(login.getString(R.string.loginpwd_blank_warn), toast());
	}

	@Test
	public void qqSignInIsCancelledUntilAnIdentityIsSetThenAsksForAPhone() {
		LoginActivity login = start(LoginActivity.class);
		Ui.click(login, R.id.iv_qq);
		Ui.settle(50);
		// With no identity set for the platform, sign-in reports a cancel and starts nothing.
		assertEquals(login.getString(R.string.text_umeng_cancel_fail), toast());
		assertNull(shadowOf(login).peekNextStartedActivity());

		String openid = "qq-" + newMobile();
		// QZONE is the platform the QQ button signs in with.
		UMSocialService.setSignedIn(SHARE_MEDIA.QZONE, openid, "小企鹅", "http://127.0.0.1/q.png");
		Ui.click(login, R.id.iv_qq);
		Intent next = awaitStart(login);

		// A new platform user has no phone yet, so the bind screen comes next.
		assertEquals(MobilePhoneBindActivity.class.getName(), next.getComponent().getClassName());
		Store.User u = serverUser(DaoSharedPreferences.getInstance().getUserId());
		assertEquals(openid, u.openid);
		assertEquals("小企鹅", u.nickname);
		// isThreeLogin marks the saved login as a third-party one.
		assertTrue(DaoSharedPreferences.getInstance().isThreeLogin());
	}

	@Test
	public void weChatNeedsItsAppAndWeiboSignsInByItsUid() {
		WXAPIFactory.setWXAppInstalled(false);
		LoginActivity login = start(LoginActivity.class);
		UMSocialService.setSignedIn(SHARE_MEDIA.WEIXIN, "wx-" + newMobile(), "微信用户", "");
		Ui.click(login, R.id.iv_weixing);
		Ui.settle(50);
		// Without the WeChat app installed, its button only shows a warning.
		assertEquals(login.getString(R.string.text_umeng_weixin_no_installation), toast());
		assertNull(shadowOf(login).peekNextStartedActivity());

		// a pending platform sign-in blocks the others until the screen comes back, so a new one
		String uid = "wb-" + newMobile();
		UMSocialService.setSignedIn(SHARE_MEDIA.SINA, uid, "微博用户", "http://127.0.0.1/w.png");
		// A fresh LoginActivity, as the comment above requires.
		login = start(LoginActivity.class);
		Ui.click(login, R.id.iv_sina);
		awaitStart(login);
		Store.User u = serverUser(DaoSharedPreferences.getInstance().getUserId());
		assertEquals(uid, u.openid);
		assertEquals("微博用户", u.nickname);
		// The account on the server takes its uid, nickname and avatar from the platform identity.
		assertEquals("http://127.0.0.1/w.png", u.avatar);
	}

	@Test
	public void registerWithTheSmsCodeThenLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		Ui.click(login, R.id.register_btn);
		RegisterActivity reg = Ui.follow(login);
		String mobile = newMobile();
		type(reg, R.id.phone_et, mobile);
		String code = requestCode(reg, R.id.getvcode_tv, mobile);
		type(reg, R.id.telvcode_et, code);
		type(reg, R.id.pwd_et, "pass1234");
		type(reg, R.id.pwd_again_et, "pass1234");
		type(reg, R.id.nick_name_et, "新用户_1");
		Ui.click(reg, R.id.next_btn);
		Intent next = awaitStart(reg);

		assertEquals(SlideMainActivity.class.getName(), next.getComponent().getClassName());
		Store.User u = byMobile(mobile);
		assertEquals("新用户_1", u.nickname);
		// The server keeps the password as the form sent it.
		assertEquals("pass1234", u.password);
		assertEquals(String.valueOf(u.id), DaoSharedPreferences.getInstance().getUserId());
	}

	@Test
	public void registerRefusesABadPhoneOrNicknameBeforeAskingTheServer() {
		RegisterActivity reg = start(RegisterActivity.class);
		Ui.click(reg, R.id.getvcode_tv);
		// An empty phone is refused on the device with the blank warning.
		assertEquals(reg.getString(R.string.phone_blank_warn), toast());
		type(reg, R.id.phone_et, "1234567");
		Ui.click(reg, R.id.getvcode_tv);
		assertEquals(reg.getString(R.string.phone_wrong_warn), toast());
		// A seven-digit number fails the format check, and the server never issues a code for it.
		assertNull(server().smsCode("1234567"));

		String mobile = newMobile();
		type(reg, R.id.phone_et, mobile);
		type(reg, R.id.telvcode_et, "123456");
		type(reg, R.id.pwd_et, "abc12");
		Ui.click(reg, R.id.next_btn);
		// A five-character password is refused on the device.
		assertEquals(reg.getString(R.string.loginpwd_wrong), toast());
		type(reg, R.id.pwd_et, "abc123");
		type(reg, R.id.pwd_again_et, "abc124");
		Ui.click(reg, R.id.next_btn);
		// The two password fields must match.
		assertEquals(reg.getString(R.string.loginpwd_again_not_equal), toast());
		type(reg, R.id.pwd_again_et, "abc123");
		type(reg, R.id.nick_name_et, "bad name!");
		Ui.click(reg, R.id.next_btn);
		// A nickname with a space and an exclamation mark is refused.
		assertEquals(reg.getString(R.string.user_name_wrong), toast());
		Ui.settle(200);
		// After 200 ms there is still no account for this phone, so every check ran before any
		// request.
		assertNull(byMobile(mobile));
	}

	@Test
	public void quickLoginWithAnSmsCode() {
		String mobile = newMobile();
		server().store().createUser(mobile, "abc123");
		LoginActivity login = start(LoginActivity.class);
		// tv_login leads to the quick login screen.
		Ui.click(login, R.id.tv_login);
		NoRegLoginActivity quick = Ui.follow(login);
		type(quick, R.id.phone_et, mobile);
		String code = requestCode(quick, R.id.getvcode_tv, mobile);
		// On this screen the SMS code goes into login_pwd_et.
		type(quick, R.id.login_pwd_et, code);
		Ui.click(quick, R.id.next_btn);
		Intent next = awaitStart(quick);

		assertEquals(SlideMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(byMobile(mobile).id), DaoSharedPreferences.getInstance().getUserId());
		assertTrue(App.getInstance().isLogined());
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithIt() {
		String mobile = newMobile();
		server().store().createUser(mobile, "old123");
		LoginActivity login = start(LoginActivity.class);
		Ui.click(login, R.id.find_pwd_btn);
		FindPwdActivity find = Ui.follow(login);
		type(find, R.id.phone_et, mobile);
		String code = requestCode(find, R.id.getvcode_tv, mobile);
		type(find, R.id.login_pwd_et, code);
		type(find, R.id.pwd_et, "new456");
		type(find, R.id.pwd_again_et, "new456");
		Ui.click(find, R.id.next_btn);
		// The screen finishes once the server accepts the new password.
		Ui.until(() -> find.isFinishing());

		assertEquals("修改成功，请重新登录", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
		// The phone is handed back in the result so the login screen can use it.
		assertEquals(mobile, shadowOf(find).getResultIntent().getStringExtra("extra:mobile"));
		assertEquals("new456", byMobile(mobile).password);
		// Logging in with the new password confirms that the change took effect.
		signIn(mobile, "new456");
	}

	@Test
	public void bindAPhoneAndSetAPasswordAfterAThirdPartyLogin() {
		AtomicBoolean done = new AtomicBoolean();
		ArrayList<SignField> fields = new ArrayList<SignField>();
		fields.add(new SignField("18", "1"));
		// Signs in through LoginBiz.requestThird directly, skipping the platform screens;
		// onLoginFail does nothing, so a failure shows only as the wait on done not ending.
		new LoginBiz(App.getInstance(), new LoginBiz.OnLoginListener() {
			public void onLoginOk(User user, int third) {
				done.set(true);
			}

			public void onLoginFail(String msg, int code) {
			}
		}).requestThird("wx-" + newMobile(), fields);
		Ui.until(done::get);
		// The Store returns its own user object, so the checks at the end see the changes the bind
		// makes.
		Store.User u = serverUser(DaoSharedPreferences.getInstance().getUserId());

		// is_login tells the bind screen that it follows a login.
		MobilePhoneBindActivity bind = start(MobilePhoneBindActivity.class, new Intent().putExtra("is_login", true));
		String mobile = newMobile();
		type(bind, R.id.phonebind_et, mobile);
		String code = requestCode(bind, R.id.phone_getvcode_tv, mobile);
		type(bind, R.id.phonebind_telvcode_et, code);
		type(bind, R.id.phonebind_pwd_et, "bind123");
		type(bind, R.id.re_phonebind_pwd_et, "bind123");
		Ui.click(bind, R.id.phonebind_next_btn);
		Intent next = awaitStart(bind);

		assertEquals(SlideMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mobile, u.mobile);
		assertEquals("bind123", u.password);
		// After binding, getBindPhone is an empty string.
		assertEquals("", DaoSharedPreferences.getInstance().getBindPhone());
		// The cached user now carries the new phone.
		assertEquals(mobile, App.getInstance().getUser_2().mobile_phone);
	}

	@Test
	public void seeTheBoundPhoneAndChangeIt() {
		User me = signIn();
		PersonActivity person = start(PersonActivity.class);
		// login_pwd_ll leads to the bound-phone screen.
		Ui.click(person, R.id.login_pwd_ll);
		MobilePhoneBindSuccessActivity bound = Ui.follow(person);
		// The screen's texts are the failure message, to show what was displayed instead.
		assertTrue(Ui.texts(bound).toString(), ((TextView) bound.findViewById(R.id.phoneshow_tv)).getText().toString()
				.contains(me.mobile_phone));
		Ui.click(bound, R.id.bindchange_btn);
		ChangePhoneActivity change = Ui.follow(bound);
		String mobile = newMobile();
		type(change, R.id.phonechange_et, mobile);
		String code = requestCode(change, R.id.phonechange_getvcode_tv, mobile);
		type(change, R.id.phonechange_telvcode_et, code);
		Ui.click(change, R.id.phonechange_btn);
		// The screen finishes once the server accepts the change.
		Ui.until(() -> change.isFinishing());

		assertEquals(change.getString(R.string.text_change_bing_succ), toast());
		assertEquals(mobile, serverUser(me.id).mobile);
		// The server and the cached user both hold the new phone.
		assertEquals(mobile, App.getInstance().getUser_2().mobile_phone);
	}

	@Test
	public void aWrongCodeOrAPhoneTakenByAnotherAccountIsRefused() {
		String taken = newMobile();
		// This phone belongs to another account before the change is tried.
		server().store().createUser(taken, "abc123");
		User me = signIn();
		ChangePhoneActivity change = start(ChangePhoneActivity.class);
		type(change, R.id.phonechange_et, taken);
		Ui.click(change, R.id.phonechange_getvcode_tv);
		// A taken phone is refused when the code is requested, so no code is sent.
		Ui.until(() -> "该手机号已被其他账号绑定".equals(toast()));

		String mobile = newMobile();
		type(change, R.id.phonechange_et, mobile);
		String code = requestCode(change, R.id.phonechange_getvcode_tv, mobile);
		// Picks a six-digit code certain to differ from the one the server issued.
		type(change, R.id.phonechange_telvcode_et, code.equals("000000") ? "111111" : "000000");
		Ui.click(change, R.id.phonechange_btn);
		Ui.until(() -> "验证码错误或已过期".equals(toast()));
		assertFalse(change.isFinishing());
		// The refused code leaves the screen open and the account's phone as it was.
		assertEquals(me.mobile_phone, serverUser(me.id).mobile);
	}
}
