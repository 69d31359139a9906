package com.calvera;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;

import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.setting.http.LoginBiz;
import com.calvera.bean.SignField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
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

	private final List<Activity> mActivities = new ArrayList<Activity>();

	@Before
	public void trackActivities() {
		App.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				mActivities.add(activity);
			}
		});
	}

	@After
	public void clearSingletons() throws Exception {
		Field instance = DaoSharedPreferences.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The test's screens are never destroyed: end their loading animations, which otherwise
		// keep AsyncTask's serial executor busy for the tests after this one.
		for (Activity activity : mActivities) {
			stopLoadAnimation(activity);
			if (activity instanceof FragmentActivity) {
				stopLoadAnimations(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
			}
		}
	}

	private static void stopLoadAnimations(List<Fragment> fragments) {
		for (Fragment fragment : fragments) {
			stopLoadAnimation(fragment);
			stopLoadAnimations(fragment.getChildFragmentManager().getFragments());
		}
	}

	private static void stopLoadAnimation(Object screen) {
		for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field flag = c.getDeclaredField("loadAnimFlag");
				flag.setAccessible(true);
				flag.setBoolean(screen, false);
			} catch (NoSuchFieldException e) {
				// not a loading screen at this level
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Only onActivityCreated matters here. */
	private abstract static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
