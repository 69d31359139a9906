package com.calvera;

import android.app.Activity;
import android.content.Intent;

import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.setting.http.LoginBiz;
import com.calvera.bean.SignField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.MallServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Base of the job tests: the app as Robolectric starts it, talking to the server replacement.
 * The app keeps some state in static singletons that outlive a test's application (the
 * preferences wrapper); they are cleared after each test so the next one starts as a new install.
 */
@RunWith(MallTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class MallTest {
	private static final AtomicInteger sMobiles = new AtomicInteger((int) (System.nanoTime() % 1000000));

	protected static MallServer server() {
		return MallTestRunner.server();
	}

	/** A phone number no other test uses. */
	protected static String newMobile() {
		return String.format("139%08d", sMobiles.incrementAndGet() % 100000000);
	}

	/** Registers a new user on the server and logs in through the app's own LoginBiz. */
	protected static User signIn() {
		String mobile = newMobile();
		server().store().createUser(mobile, "123456");
		return signIn(mobile, "123456");
	}

	protected static User signIn(String mobile, String password) {
		final AtomicReference<User> user = new AtomicReference<User>();
		final AtomicReference<String> failure = new AtomicReference<String>();
		new LoginBiz(App.getInstance(), new LoginBiz.OnLoginListener() {
			@Override
			public void onLoginOk(User u, int isThreeSign) {
				user.set(u);
			}

			@Override
			public void onLoginFail(String msg, int responseCode) {
				failure.set(msg == null ? "failed" : msg);
			}
		}).requestNormal(mobile, password, new ArrayList<SignField>());
		Ui.until(() -> user.get() != null || failure.get() != null);
		if (user.get() == null) {
			throw new AssertionError("login failed: " + failure.get());
		}
		return user.get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		intent.setClass(App.getInstance(), type);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		Ui.settle(50);
		return activity;
	}

	@After
	public void clearSingletons() throws Exception {
		Field instance = DaoSharedPreferences.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
