/*
 * Exercises the voucher and red-packet screens against the in-process mall server that MallTest
 * exposes through server(). The tests cover claiming a shop voucher, choosing a coupon for the
 * chosen cart lines, and listing the signed-in user's packets. Each test starts screens with
 * start(), waits on the UI with Ui.until or Ui.settle, then checks both the views and the server's
 * Store. The tests read and change the Store's lists only while holding the Store's own lock.
 * voucher() finds a shown row by id and text, and cartLine() and bonuses() add to or count the
 * server's cart and bonus lists directly.
 */
package com.calvera.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.bean.User;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.mall.ui.ShopActivity;
import com.calvera.red.ui.AvailableRedActivity;
import com.calvera.red.ui.RedPagerActivity;
import com.calvera.setting.ui.LoginActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shop vouchers, picking a coupon for an order, my red packets. */
public class RedJobsTest extends MallTest {
	/**
	 * Source of rec_ids for cart lines made by cartLine. Being static and atomic, ids stay
	 * distinct for the whole run; the first one is 900001 because incrementAndGet raises the value
	 * before returning it.
	 */
	private static final AtomicInteger sRecIds = new AtomicInteger(900000);

	@Test
	public void claimAShopVoucherOnceThenItIsGreyed() {
		User user = signIn();
		// The shop screen lays out its voucher rows from the categories cached under
		// business_data, so the test waits for that cache first.
		Ui.until(() -> com.calvera.db.DaoSharedPreferences.getInstance().getObject("business_data") != null);
		ShopActivity shops = start(ShopActivity.class);
		View voucher = voucher(shops, "宝贝屋10元券");
		// the same list on a second screen, loaded before the claim
		ShopActivity other = start(ShopActivity.class);
		// This row is taken before the claim, so the later tap on it still reaches the server and
		// exercises the server's duplicate check rather than the screen's.
		View stale = voucher(other, "宝贝屋10元券");

		voucher.performClick();
		// Any toast marks the claim's reply, so the count below is read only after the server has
		// answered.
		Ui.until(() -> ShadowToast.getLatestToast() != null);
		// Exactly one bonus row of type 101 for this user means the tap made one claim.
		assertEquals(1, bonuses(user, "101"));
		// the row is drawn again: the voucher is greyed and can't be tapped
		Ui.settle(100);
		// voucher() walks the tree again instead of reusing the old View, because the redrawn row
		// may be a different View object.
		View claimed = voucher(shops, "宝贝屋10元券");
		assertFalse(claimed.hasOnClickListeners());
		// The greyed look is checked through the background's resource id, which Robolectric's
		// shadow records when the drawable is loaded.
		assertEquals(R.drawable.icon_yilingqu, shadowOf(claimed.getBackground()).getCreatedFromResId());

		// claimed already: the server's refusal shows and the voucher greys out as well
		stale.performClick();
		// Waits until the latest toast is the server's refusal text, not just any toast.
		Ui.until(() -> "您已经领过这个红包了".equals(ShadowToast.getTextOfLatestToast()));
		Ui.settle(100);
		// The second screen's row greys too after the refusal, and the count stays at 1, so the
		// repeated claim added nothing.
		assertFalse(voucher(other, "宝贝屋10元券").hasOnClickListeners());
		assertEquals(1, bonuses(user, "101"));

		// a server fault (HTTP 500 from a broken row) claims nothing, and the voucher stays claimable
		Store.Bonus broken = new Store.Bonus();
		// Only uid is set, so every other field keeps its default; tying the row to this user
		// makes the user's next claim run into it.
		broken.uid = Integer.parseInt(user.id);
		// The Store is shared with the server's threads, so the change is made under its lock.
		synchronized (server().store()) {
			server().store().bonuses.add(broken);
		}
		voucher(shops, "花漾5元券").performClick();
		// There is no signal that proves nothing was claimed, so the test lets a fixed 500 ms pass
		// instead of waiting on a condition.
		Ui.settle(500);
		// The broken row is taken out before the assertion, so it is gone whether or not the
		// assertion passes.
		synchronized (server().store()) {
			server().store().bonuses.remove(broken);
		}
		// A row that still has a click listener was not marked as claimed.
		assertTrue(voucher(shops, "花漾5元券").hasOnClickListeners());
	}

	@Test
	public void aLoggedOutTapOnAVoucherAsksForLogin() {
		// the shop categories are fetched at the app's start
		Ui.until(() -> com.calvera.db.DaoSharedPreferences.getInstance().getObject("business_data") != null);
		ShopActivity shops = start(ShopActivity.class);
		// No signIn() here, so the tap happens without a session.
		voucher(shops, "花漾5元券").performClick();
		// getNextStartedActivity consumes the intent the application recorded, so it returns the
		// start made by this tap.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void pickACouponForTheChosenCartLines() {
		User user = signIn();
		Intent intent = new Intent();
		ArrayList<String> recIds = new ArrayList<String>();
		recIds.add(cartLine(user, "3", 2)); // 138 yuan at shop 1: the newcomer packet (from 100) fits
		// The rec_ids travel under the TOTAL_AMOUUNT key, the same key the screen later uses for
		// the chosen packet in its result.
		intent.putStringArrayListExtra(AvailableRedActivity.TOTAL_AMOUUNT, recIds);
		AvailableRedActivity pick = start(AvailableRedActivity.class, intent);
		Ui.until(() -> Ui.texts(pick).contains("全场通用，新用户专享"));

		// Tapping a packet's rl_red_bg row picks it, sets RESULT_OK and finishes the screen.
		Ui.click(pick, R.id.rl_red_bg);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		BonusListBeanResp chosen = (BonusListBeanResp) shadowOf(pick).getResultIntent()
				.getSerializableExtra(AvailableRedActivity.TOTAL_AMOUUNT);
		// bonus_money is a string; 20 is the same amount the packets screen totals in
		// myRedPacketsShowTheTotalAndOpenTheirPage.
		assertEquals("20", chosen.bonus_money);
	}

	@Test
	public void aCouponBelowItsThresholdIsNotOfferedAndNoneCanBeChosen() {
		User user = signIn();
		Intent intent = new Intent();
		ArrayList<String> recIds = new ArrayList<String>();
		recIds.add(cartLine(user, "3", 1)); // 69 yuan: below the newcomer packet's 100
		intent.putStringArrayListExtra(AvailableRedActivity.TOTAL_AMOUUNT, recIds);
		AvailableRedActivity pick = start(AvailableRedActivity.class, intent);
		// tv_no_use is shown even when no coupon fits, so its appearance marks the list as loaded.
		Ui.until(() -> Ui.shown(pick.getWindow().getDecorView(), R.id.tv_no_use) != null);
		// A further 200 ms lets late rows arrive before their absence is asserted.
		Ui.settle(200);
		assertFalse(Ui.texts(pick).contains("全场通用，新用户专享"));
		// Ui.shown gives null when no shown view with this id exists, so no packet row was drawn.
		assertNull(Ui.shown(pick.getWindow().getDecorView(), R.id.rl_red_bg));

		Ui.click(pick, R.id.tv_no_use);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// Choosing tv_no_use still ends with RESULT_OK, but the result intent carries no packet
		// under the key.
		assertNull(shadowOf(pick).getResultIntent().getSerializableExtra(AvailableRedActivity.TOTAL_AMOUUNT));
	}

	@Test
	public void myRedPacketsShowTheTotalAndOpenTheirPage() {
		signIn();
		RedPagerActivity red = start(RedPagerActivity.class);
		Ui.until(() -> Ui.texts(red).contains("全场通用，新用户专享"));
		// The total is formatted with the yuan sign; with the newcomer packet of 20 it reads ¥20.
		assertEquals("¥20", ((android.widget.TextView) red.findViewById(R.id.tv_total_red)).getText().toString());

		Ui.click(red, R.id.rl_red_bg);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Tapping a packet opens a product page, and the goods id comes from the packet's data on
		// the server.
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("extra:goods_id"));
	}

	/** The voucher (ll_coupons) that shows this name, once the shop rows have loaded. */
	static View voucher(Activity activity, String name) {
		// A one-slot array lets the lambda store the match, since a lambda may only capture
		// effectively final locals.
		final View[] found = new View[1];
		// Ui.until repeats the search until a row turns up; the assignment inside the condition
		// keeps the View that was found.
		Ui.until(() -> (found[0] = find(activity.getWindow().getDecorView(), R.id.ll_coupons, name)) != null);
		return found[0];
	}

	/**
	 * Depth-first search for the first shown view with this id whose Ui.texts contain the text,
	 * trying children in index order. A view that isn't shown cuts off its whole subtree, so rows
	 * on hidden pages never match. Returns null when nothing matches.
	 */
	private static View find(View view, int id, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id && Ui.texts(view).contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), id, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * Counts this user's bonus rows of one type. The server keeps uid as an int and User.id is a
	 * string, so uid is turned into a string to compare. The Store lock is held so the list can't
	 * change mid-count.
	 */
	private static int bonuses(User user, String typeId) {
		Store st = server().store();
		synchronized (st) {
			int n = 0;
			for (Store.Bonus b : st.bonuses) {
				n += String.valueOf(b.uid).equals(user.id) && b.typeId.equals(typeId) ? 1 : 0;
			}
			return n;
		}
	}

	/** Puts a line into the user's cart on the server; returns its rec_id. */
	static String cartLine(User user, String goodsId, int number) {
		Store st = server().store();
		synchronized (st) {
			Store.CartLine line = new Store.CartLine();
			// A fresh id from the shared counter, so lines added by different tests never share a
			// rec_id.
			line.recId = sRecIds.incrementAndGet();
			// Integer.parseInt throws NumberFormatException if user.id is not numeric.
			line.uid = Integer.parseInt(user.id);
			line.goodsId = goodsId;
			line.number = number;
			// The line is complete before it is added under the lock, so the server never sees it
			// half filled.
			st.cart.add(line);
			return String.valueOf(line.recId);
		}
	}
}
