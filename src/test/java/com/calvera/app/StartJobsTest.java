/*
 * Drives the app's start-up jobs against the test server that MallTestRunner starts. MallTest
 * clears the preferences singleton after each test, so each test begins as a fresh install. Tests
 * wait on server-side state (shops, installs, guests, cart), reading it under the store's monitor,
 * and on screen state through Ui. Activities are started with MallTest.start and the screens they
 * ask for are followed with Ui.follow.
 */
package com.calvera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.activity.GuideActivity;
import com.calvera.activity.SplashActivity;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.mall.ui.NewMallFragment;
import com.calvera.mall.ui.ShopCarFragment;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.search.ui.HotMoreHomeFragment;
import com.calvera.setting.ui.UserFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mallserver.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The app's start, the splash, the guide, the main tabs and push. */
public class StartJobsTest extends MallTest {

	/**
	 * Advancing the main looper by three seconds runs the splash's delayed posts; the result is
	 * the screen it asked for, or null.
	 */
	private static Activity afterSplash() {
		Activity splash = start(SplashActivity.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return Ui.follow(splash);
	}

	/**
	 * No screen is opened: it waits for two background jobs of the application's start, the
	 * category cache in DbConfig and an install record with spread_id calvera on the server.
	 */
	@Test
	public void startCachesShopCategoriesAndReportsTheFirstInstall() {
		final App app = App.getInstance();
		// The empty default keeps contains off null until the cache is written; the expected id
		// comes from the store's shop "1", so the test follows whatever data the store holds.
		Ui.until(() -> app.getSharedPreferences("DbConfig", Context.MODE_PRIVATE)
				.getString(DaoSharedPreferences.BUSINESS_DATA, "").contains(server().store().shops.get("1").cateId));
		Ui.until(() -> {
			synchronized (server().store()) {
				for (Map<String, Object> install : server().store().installs) {
					if ("calvera".equals(install.get("spread_id"))) {
						return true;
					}
				}
			}
			return false;
		});
	}

	/**
	 * Both runs happen in one install, so the second outcome depends on state the first run left
	 * behind.
	 */
	@Test
	public void splashOpensTheGuideOnFirstLaunchAndTheMallAfter() {
		assertTrue(afterSplash() instanceof GuideActivity);
		assertTrue(afterSplash() instanceof SlideMainActivity);
	}

	@Test
	public void guideShowsFourPagesThenEntersTheMallAndRegistersTheDevice() {
		GuideActivity guide = start(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// Gives the pager time to finish moving to the last page, so Ui.click finds the enter
		// button visible.
		Ui.settle(300);
		Ui.click(guide, R.id.enter_btn);
		assertTrue(Ui.follow(guide) instanceof SlideMainActivity);
		// The push token is read after entering; the wait ends once the store's guests map holds
		// "2" for it.
		final String token = UmengRegistrar.getRegistrationId(guide);
		Ui.until(() -> {
			synchronized (server().store()) {
				return "2".equals(server().store().guests.get(token));
			}
		});
	}

	@Test
	public void mainTabsSwitchAndTheCartBadgeCountsTheCart() {
		com.calvera.bean.User user = signIn();
		Store store = server().store();
		synchronized (store) {
			Store.CartLine line = new Store.CartLine();
			line.uid = Integer.parseInt(user.id);
			line.goodsId = "3";
			line.number = 2;
			// Derived from the uid so each user's cart line has its own id; uid 1234 gives 901234.
			line.recId = 900000 + line.uid;
			store.cart.add(line);
		}
		SlideMainActivity main = start(SlideMainActivity.class);
		final TextView badge = (TextView) main.findViewById(R.id.tv_shop);
		// The badge fills only after the app fetches the cart, so it is waited for, not asserted
		// at once.
		Ui.until(() -> "2".equals(badge.getText().toString()));
		assertTrue(shownFragment(main) instanceof NewMallFragment);
		Ui.click(main, R.id.iv_classification);
		assertTrue(shownFragment(main) instanceof HotMoreHomeFragment);
		Ui.click(main, R.id.fl_shop);
		assertTrue(shownFragment(main) instanceof ShopCarFragment);
		Ui.click(main, R.id.fl_my);
		assertTrue(shownFragment(main) instanceof UserFragment);
		assertTrue(Ui.onlyTheAppReaches("com.calvera.login"));
		Ui.click(main, R.id.fl_course);
		assertTrue(shownFragment(main) instanceof NewMallFragment);
	}

	/**
	 * The first pass returns the first child fragment that is visible with a shown view, or a
	 * visible top-level fragment not named MainFragment. Failing both, the second pass returns any
	 * other visible fragment from each top-level fragment's own manager. Null otherwise.
	 */
	private static Fragment shownFragment(SlideMainActivity main) {
		Ui.settle(200);
		for (Fragment outer : main.getSupportFragmentManager().getFragments()) {
			for (Fragment f : outer.getChildFragmentManager().getFragments()) {
				// isVisible looks only at the fragment and its own view; isShown also needs every
				// ancestor view visible.
				if (f.isVisible() && f.getView() != null && f.getView().isShown()) {
					return f;
				}
			}
			if (!(outer.getClass().getSimpleName().equals("MainFragment")) && outer.isVisible()) {
				return outer;
			}
		}
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			for (Fragment inner : f.getFragmentManager().getFragments()) {
				if (inner != f && inner.isVisible()) {
					return inner;
				}
			}
		}
		return null;
	}

	@Test
	public void pushMessageIsBroadcastAndANotificationTapOpensItsPage() throws Exception {
		App app = App.getInstance();
		final AtomicInteger received = new AtomicInteger();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.incrementAndGet();
			}
		}, new IntentFilter("push_message"));
		PushAgent agent = PushAgent.getInstance(app);
		agent.enable();
		agent.deliver(new UMessage(new JSONObject("{\"display_type\":\"custom\",\"text\":\"到货提醒\"}")));
		Ui.until(() -> received.get() == 1);

		// The api_json value is JSON held in a string, hence the doubled escapes; parsed, it names
		// apply_page 1 and goods_id "3".
		agent.click(new UMessage(new JSONObject("{\"display_type\":\"notification\",\"title\":\"上新\",\"text\":\"看看\","
				+ "\"extra\":{\"api_json\":\"{\\\"apply_page\\\":1,\\\"jump_api\\\":[{\\\"parameter\\\":{\\\"goods_id\\\":\\\"3\\\"}}]}\"}}")));
		Ui.settle(100);
		// The tap is not made from any activity, so the started intent is read from the
		// application's shadow.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(GoodsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("extra:goods_id"));
	}
}
