/*
 * Robolectric tests of the cart, both on ShopCarActivity and in the main screen's cart tab,
 * against the Store. The helpers add goods through AddCartBiz, find Store cart lines, find list
 * rows by text and confirm the latest dialog. They are static so MyOrdersJobsTest can reuse them.
 * The tests compare the "结算(n)" label with the checked and number fields of the Store cart lines
 * as selection, quantities and stock change.
 */
package com.calvera.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.mall.http.AddCartBiz;
import com.calvera.mall.ui.ShopCarActivity;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.order.ui.OrderPayActivity;
import com.calvera.setting.ui.LoginActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.Store;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart, selecting, quantities, deleting, clearing invalid items, checking out. */
public class CartJobsTest extends MallTest {

	/** Puts goods into the signed-in user's cart through the app's own AddCartBiz. */
	static void addToCart(String goodsId, int number) {
		// Holds the result the callback sets: "ok" for stat 0, otherwise the server's message. The
		// assert then prints the failure text.
		final AtomicReference<Object> done = new AtomicReference<Object>();
		new AddCartBiz(App.getInstance(), new AddCartBiz.OnAddCartListener() {
			@Override
			public void onResponeOk(VerificationResultRespBean bean) {
				done.set(bean.stat == 0 ? "ok" : bean.msg);
			}

			@Override
			public void onResponeFail(String message, int errorCode) {
				done.set(message);
			}
		}).request(goodsId, number, new JSONArray(), "1");
		// Waits until either callback has run, since the request completes later rather than
		// inside request().
		Ui.until(() -> done.get() != null);
		assertEquals("ok", done.get());
	}

	static Store.CartLine line(Store.User u, String goodsId) {
		// Holds the Store's monitor while walking the cart, so the walk does not overlap other
		// code that locks the Store.
		synchronized (server().store()) {
			for (Store.CartLine l : server().store().cart) {
				// Skips buyNow lines and matches user and goods. A null result is how tests tell
				// that a line was deleted.
				if (l.uid == u.id && l.goodsId.equals(goodsId) && !l.buyNow) return l;
			}
		}
		return null;
	}

	/** The list row (group or item) that shows this text. */
	static View row(Activity a, String text) {
		// Only laid-out children are searched, so the wanted text must be on a visible row; the
		// error lists the visible texts.
		ViewGroup list = (ViewGroup) Ui.shown(a.getWindow().getDecorView(), R.id.shopping_car_el);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Ui.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text + " in " + Ui.texts(list));
	}

	/** Scrolls a list to its last row (its footer), as the user would. */
	static void scrollToEnd(Activity a, int listId) {
		android.widget.ListView list = (android.widget.ListView) a.findViewById(listId);
		// At most five half-height scrolls, stopping once the last position is visible, so a very
		// long list may not reach its end.
		for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			Ui.settle(20);
		}
	}

	static void clickIn(View row, int id) {
		View v = Ui.shown(row, id);
		assertNotNull(v);
		v.performClick();
		Ui.settle(20);
	}

	/**
	 * The latest dialog must be showing; its positive button is clicked, then the looper settles.
	 */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		Ui.shown(d.getWindow().getDecorView(), R.id.positive_btn).performClick();
		Ui.settle(20);
	}

	@Test
	public void tabShowsLoginPanelThenTheCartGroups() {
		SlideMainActivity main = start(SlideMainActivity.class);
		Ui.click(main, R.id.fl_shop);
		// Signed out, the cart tab shows the login panel, whose button starts LoginActivity.
		assertNotNull(Ui.shown(main.getWindow().getDecorView(), R.id.ll_unlogin));
		Ui.click(main, R.id.tv_login);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		signIn();
		// The 2 of goods "4" plus the 1 of goods "9" make the expected label "结算(3)", so the count
		// adds quantities rather than lines.
		addToCart("4", 2);
		addToCart("9", 1);
		// A new main screen is started so the cart tab loads after sign-in.
		main = start(SlideMainActivity.class);
		Ui.click(main, R.id.fl_shop);
		final SlideMainActivity m = main;
		Ui.until(() -> Ui.texts(m).contains("澳洲健康直邮店"));
		List<String> texts = Ui.texts(main);
		assertTrue(texts.toString(), texts.indexOf("面膜狂欢节") < texts.indexOf("澳洲健康直邮店"));
		assertTrue(texts.toString(), texts.contains("韩国可莱丝针剂水库面膜 10片装"));
		assertTrue(texts.toString(), texts.contains("结算(3)"));
	}

	@Test
	public void cartActivityGroupsValidThenInvalidAndClearsInvalid() {
		Store.User u = user(signIn());
		addToCart("3", 1);
		addToCart("9", 1);
		Store st = server().store();
		// Keeps the first product's stock so the finally block can restore it.
		int stock = st.goods.get("3").products.get(0).stock;
		// Zero stock makes goods "3" invalid. Its group must come after the valid coffee, and only
		// the coffee counts, giving "结算(1)".
		st.setStock("3", 0);
		try {
			ShopCarActivity cart = start(ShopCarActivity.class);
			Ui.until(() -> Ui.texts(cart).contains("德国Tchibo速溶咖啡 10条装"));
			List<String> texts = Ui.texts(cart);
			assertTrue(texts.toString(), texts.indexOf("德国Tchibo速溶咖啡 10条装") < texts.indexOf("澳洲贝拉米有机米粉 125g"));
			assertTrue(texts.toString(), texts.contains("结算(1)"));
			clearInvalid(cart, u);
			// the cart tab does the same
			st.setStock("3", stock);
			// Stock is restored for the add, then set back to zero so the cart tab has an invalid
			// line to clear.
			addToCart("3", 1);
			st.setStock("3", 0);
			SlideMainActivity main = start(SlideMainActivity.class);
			Ui.click(main, R.id.fl_shop);
			Ui.until(() -> Ui.texts(main).contains("澳洲贝拉米有机米粉 125g"));
			clearInvalid(main, u);
		} finally {
			st.setStock("3", stock);
		}
	}

	/** Clears the invalid goods: the rest of the cart shows again, with its totals, no footer and a working select-all. */
	static void clearInvalid(Activity cart, Store.User u) {
		// The clear button is in the list footer, so the list is scrolled to its end first.
		scrollToEnd(cart, R.id.shopping_car_el);
		Ui.click(cart, R.id.clearInvalid_tv);
		confirm();
		// Waits for the Store line to go before checking the screen, then checks that the footer
		// button is gone and that the coffee line remains.
		Ui.until(() -> line(u, "3") == null);
		Ui.until(() -> Ui.texts(cart).contains(COFFEE) && Ui.texts(cart).contains("结算(1)"));
		assertFalse(Ui.texts(cart).contains("澳洲贝拉米有机米粉 125g"));
		assertNull(Ui.shown(cart.getWindow().getDecorView(), R.id.clearInvalid_tv));
		assertNotNull(line(u, "9"));
		// all that is left is selected: select-all unselects it, a second tap selects it again
		Ui.click(cart, R.id.goods_price_tv);
		Ui.until(() -> Ui.texts(cart).contains("结算(0)"));
		assertFalse(line(u, "9").checked);
		Ui.click(cart, R.id.goods_price_tv);
		Ui.until(() -> Ui.texts(cart).contains("结算(1)"));
	}

	static final String MASK = "韩国可莱丝针剂水库面膜 10片装", COFFEE = "德国Tchibo速溶咖啡 10条装";

	@Test
	public void selectChangeQuantityDeleteAndCheckOut() {
		Store.User u = user(signIn());
		addToCart("4", 1);
		addToCart("9", 1);
		ShopCarActivity cart = start(ShopCarActivity.class);
		Ui.until(() -> Ui.texts(cart).contains(COFFEE));
		// Unchecking coffee leaves only the mask: "结算(1)", and the Store line is unchecked too.
		clickIn(row(cart, COFFEE), R.id.check_iv);
		Ui.until(() -> Ui.texts(cart).contains("结算(1)"));
		assertFalse(line(u, "9").checked);
		Ui.click(cart, R.id.goods_price_tv);
		Ui.until(() -> Ui.texts(cart).contains("结算(2)"));
		assertTrue(line(u, "9").checked);
		// The group checkbox unchecks every goods in that shop group; a second tap checks them
		// again.
		clickIn(row(cart, "面膜狂欢节"), R.id.group_img);
		Ui.until(() -> Ui.texts(cart).contains("结算(1)"));
		assertFalse(line(u, "4").checked);
		assertTrue(line(u, "9").checked);
		clickIn(row(cart, "面膜狂欢节"), R.id.group_img);
		Ui.until(() -> Ui.texts(cart).contains("结算(2)"));

		// Adding one makes the mask's number 2, so the label reads 1 coffee plus 2 masks, "结算(3)".
		clickIn(row(cart, MASK), R.id.add_iv);
		Ui.until(() -> Ui.texts(cart).contains("结算(3)"));
		assertEquals(2, line(u, "4").number);
		assertTrue(Ui.texts(row(cart, MASK)).contains("2"));
		clickIn(row(cart, MASK), R.id.minus_iv);
		Ui.until(() -> line(u, "4").number == 1 && Ui.texts(cart).contains("结算(2)"));
		// Minus at quantity 1 asks for confirmation, then deletes the Store line and the row.
		clickIn(row(cart, MASK), R.id.minus_iv);
		confirm();
		Ui.until(() -> line(u, "4") == null && !Ui.texts(cart).contains(MASK));
		assertTrue(Ui.texts(cart).contains("结算(1)"));

		Ui.click(cart, R.id.check_out_tv);
		Ui.until(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
		// The checkout intent carries the selected goods as a serializable list, here with one
		// entry.
		List<?> goods = (List<?>) next.getSerializableExtra("extra:select_goods");
		assertEquals(1, goods.size());
	}

	@Test
	public void refusesOverLimitEmptySelectionAndUnpaidOrders() {
		Store.User u = user(signIn());
		addToCart("9", 2);
		ShopCarActivity cart = start(ShopCarActivity.class);
		Ui.until(() -> Ui.texts(cart).contains(COFFEE));
		// Past the limit of 2, a toast shows the limit and the Store number stays 2.
		clickIn(row(cart, COFFEE), R.id.add_iv);
		Ui.until(() -> "该商品每人限购2件".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, line(u, "9").number);

		Ui.click(cart, R.id.goods_price_tv);
		Ui.until(() -> Ui.texts(cart).contains("结算(0)"));
		Ui.click(cart, R.id.check_out_tv);
		Ui.settle(300);
		// With nothing selected, checkout only shows a toast and starts no activity.
		assertEquals(cart.getString(R.string.text_select_at_least_the_same_commodity), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());

		Ui.click(cart, R.id.goods_price_tv);
		Ui.until(() -> Ui.texts(cart).contains("结算(2)"));
		Store st = server().store();
		synchronized (st) {
			for (int i = 0; i < 3; i++) {
				Store.Order o = new Store.Order();
				// Negative ids built from the user id. For id 7 they are -70, -71 and -72, with sn
				// "X-70" and so on.
				o.id = -u.id * 10 - i;
				o.uid = u.id;
				o.sn = "X" + o.id;
				o.created = System.currentTimeMillis();
				st.orders.add(o);
			}
		}
		// Three unpaid orders make checkout show a dialog with the count; confirming opens
		// MyOrderActivity with order_type 0.
		Ui.click(cart, R.id.check_out_tv);
		Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您有3笔订单尚未付款，请先处理"));
		confirm();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("extra:order_type", -1));
	}

	static Store.User user(com.calvera.bean.User u) {
		// Maps the app's User to the Store user through its id.
		return server().store().user(u.id);
	}
}
