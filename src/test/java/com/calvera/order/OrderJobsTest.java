/*
 * Drives the checkout and payment flow from the cart screen against the in-process test server: a
 * user signs in, then an address and cart lines are created through the app's own request classes,
 * and the screens are walked from cart to confirmation, payment method and the orders list. Each
 * next screen is built from the intent the previous one started, and activity results are handed
 * back by hand with receiveResult. Server data is read and written only while holding the lock on
 * the store object. The static helpers are package-visible and lean on CartJobsTest and
 * MyOrdersJobsTest.
 */
package com.calvera.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.Address;
import com.calvera.mall.ui.ShopCarActivity;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.order.ui.OrderPayActivity;
import com.calvera.order.ui.OrderPayMethodActivity;
import com.calvera.setting.http.AddAddrBiz;
import com.calvera.setting.http.AddIdentityBiz;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.util.concurrent.atomic.AtomicReference;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirming an order (address, ID card, coupon, points) and paying it. */
public class OrderJobsTest extends MallTest {

	/**
	 * Saves a default address through AddAddrBiz and waits for a callback; success stores "ok" and
	 * failure stores the error text, so a failed assertion shows the server's message. Because
	 * default_address is 1, the confirmation screen shows this address without the user choosing
	 * it.
	 */
	static void addAddress(String name) {
		Address a = new Address();
		a.name = name;
		a.mobile = "13800138000";
		a.province = "浙江省";
		a.city = "杭州市";
		a.district = "西湖区";
		a.address = "文三路1号";
		a.default_address = 1;
		final AtomicReference<String> done = new AtomicReference<String>();
		new AddAddrBiz(App.getInstance(), new AddAddrBiz.OnAddAddrListener() {
			@Override
			public void onAddSuccess() {
				done.set("ok");
			}

			@Override
			public void onAddFail(String error, int failId) {
				done.set(error);
			}
		}).request(a);
		Ui.until(() -> done.get() != null);
		assertEquals("ok", done.get());
	}

	/** The user's newest order on the server. */
	static Store.Order lastOrder(Store.User u) {
		// The lock keeps the order list from changing during the scan. The loop keeps the last
		// match, so "newest" relies on orders being appended as they are made. It returns null
		// when the user has no order, which the tests use to prove nothing was placed.
		synchronized (server().store()) {
			Store.Order last = null;
			for (Store.Order o : server().store().orders) {
				if (o.uid == u.id) last = o;
			}
			return last;
		}
	}

	/** From the cart of the signed-in user to the order confirmation screen, as the user goes. */
	static OrderPayActivity checkOut() {
		ShopCarActivity cart = start(ShopCarActivity.class);
		// countIn gives -1 until the checkout label exists, so both checks fail until the cart has
		// loaded; the label then has to show a positive count.
		Ui.until(() -> Ui.texts(cart).contains("结算(" + countIn(cart) + ")") && countIn(cart) > 0);
		Ui.click(cart, R.id.check_out_tv);
		// The peek leaves the started intent in place for Ui.follow to turn into the confirmation
		// screen.
		Ui.until(() -> shadowOf(cart).peekNextStartedActivity() != null);
		OrderPayActivity pay = Ui.follow(cart);
		Ui.until(() -> Ui.texts(pay).toString().contains("实付款"));
		return pay;
	}

	private static int countIn(Activity cart) {
		for (String t : Ui.texts(cart)) {
			// The prefix "结算(" is three characters and the closing parenthesis is one, so "结算(2)"
			// yields 2.
			if (t.startsWith("结算(")) return Integer.parseInt(t.substring(3, t.length() - 1));
		}
		return -1;
	}

	/** Starts the screen {@code from} asked for. */
	static <T extends Activity> T open(Activity from) {
		return Ui.follow(from);
	}

	/** Hands the result of {@code result} back to {@code from}, as Android does when it closes. */
	static void giveBack(Activity from, Activity result, Intent started) {
		// The intent that was started is passed so the shadow can match it with the original
		// request. The result code and intent are whatever the closed screen set, and the settle
		// lets onActivityResult's follow-up work run.
		shadowOf(from).receiveResult(started, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		Ui.settle(50);
	}

	static void clickRow(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (Ui.texts(row).toString().contains(text)) {
				// Only rows currently laid out are searched, so the wanted row must be on screen.
				// The click passes the row's adapter position and item id, as a real tap would.
				list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
				Ui.settle(20);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + Ui.texts(list));
	}

	@Test
	public void confirmWithCouponAndPointsThenPayByAlipay() {
		Store.User u = CartJobsTest.user(signIn());
		// The points are written under the store's lock, like every store access in these tests.
		synchronized (server().store()) {
			u.points = 500;
		}
		addAddress("张三");
		// Two of goods "4" come to 138.00 to pay on the confirmation screen.
		CartJobsTest.addToCart("4", 2);
		OrderPayActivity pay = checkOut();
		assertTrue(Ui.texts(pay).toString(), Ui.texts(pay).contains("张三 13800138000"));
		assertTrue(Ui.texts(pay).toString(), Ui.texts(pay).contains("实付款：¥138.00"));

		CartJobsTest.scrollToEnd(pay, R.id.pay_el);
		Ui.click(pay, R.id.iv_available_points);
		assertTrue(Ui.texts(pay).toString(), Ui.texts(pay).contains("实付款：¥143.00"));
		// A second tap turns points off again and restores the original amount.
		Ui.click(pay, R.id.iv_available_points);
		assertTrue(Ui.texts(pay).contains("实付款：¥138.00"));

		Ui.click(pay, R.id.rl_red);
		// The intent is peeked before open so the same intent can be given back once the coupon
		// screen closes.
		Intent asked = shadowOf(pay).peekNextStartedActivity();
		Activity red = open(pay);
		Ui.until(() -> Ui.texts(red).contains("全场通用，新用户专享"));
		Ui.click(red, R.id.rl_red_bg);
		assertTrue(red.isFinishing());
		giveBack(pay, red, asked);
		// The chosen coupon is worth 20: 138.00 - 20 = 118.00, which matches bonusMoney on the
		// placed order.
		assertTrue(Ui.texts(pay).toString(), Ui.texts(pay).contains("实付款：¥118.00"));

		Ui.click(pay, R.id.order_pay_tv);
		Ui.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// Submitting places the order: consignee, coupon and points are recorded, the user's
		// points fall to 0, and the cart line for goods "4" is gone.
		Store.Order o = lastOrder(u);
		assertEquals("张三", o.consignee);
		assertEquals(20, o.bonusMoney);
		assertEquals(500, o.points);
		assertEquals(0, u.points);
		assertNull(CartJobsTest.line(u, "4"));
		OrderPayMethodActivity method = open(pay);
		assertEquals(o.sn, method.getIntent().getStringExtra("extra:order_sn"));
		Ui.until(() -> Ui.texts(method).contains("¥118.00") && Ui.texts(method).contains("支付宝"));

		// No pay result has been set yet, so after the tap the order stays at status 0, the screen
		// stays open and nothing else starts.
		Ui.click(method, R.id.order_pay_tv);
		Ui.settle(1500);
		assertEquals(0, o.status);
		assertTrue(!method.isFinishing());
		assertNull(shadowOf(method).getNextStartedActivity());

		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		Ui.click(method, R.id.order_pay_tv);
		Ui.until(() -> shadowOf(method).peekNextStartedActivity() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The server is marked paid directly, so the orders list opened next can show the order
		// under tab 2 as awaiting shipment.
		assertTrue(server().store().pay(o.sn));
		MyOrderActivity orders = open(method);
		assertEquals(2, orders.getIntent().getIntExtra("extra:order_type", -1));
		Ui.until(() -> MyOrdersJobsTest.pageShows(orders, CartJobsTest.MASK));
		assertTrue(Ui.texts(MyOrdersJobsTest.row(orders, CartJobsTest.MASK)).contains("待发货"));
	}

	@Test
	public void payByAFriendOrByWeChatThroughItsEntryScreen() {
		Store.User u = CartJobsTest.user(signIn());
		addAddress("李四");
		CartJobsTest.addToCart("9", 1);
		OrderPayActivity pay = checkOut();
		Ui.click(pay, R.id.order_pay_tv);
		Ui.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		OrderPayMethodActivity method = open(pay);
		Ui.until(() -> Ui.texts(method).contains("微信支付"));
		// Choosing to have someone else pay, then the share popup's WeChat target, shares a link
		// that ends with the order's sn.
		clickRow(method, R.id.unScrollListView, "找人代付");
		Ui.click(method, R.id.order_pay_tv);
		shadowOf(method.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
		Ui.settle(50);
		String link = ((BaseShareContent) UMSocialService.getLastShare().content).getTargetUrl();
		assertTrue(link, link.endsWith("helpbuy.php?order_sn=" + lastOrder(u).sn));
		clickRow(method, R.id.unScrollListView, "微信支付");

		Ui.click(method, R.id.order_pay_tv);
		Ui.until(() -> shadowOf(method).peekNextStartedActivity() != null);
		// A pay request with a prepay id reaches the WeChat API. The entry screen it leads to
		// finishes at once, and without a pay result the order remains unpaid and nothing else
		// starts.
		assertNotNull(WXAPIFactory.getLastPayReq().prepayId);
		Activity entry = open(method);
		assertTrue(entry.isFinishing());
		Ui.settle(50);
		assertEquals(0, lastOrder(u).status);
		assertNull(shadowOf(method).getNextStartedActivity());

		// With a result of 0 set, the entry screen's answer makes the method screen open the
		// orders list on tab 2.
		WXAPIFactory.setNextPayResult(0);
		Ui.click(method, R.id.order_pay_tv);
		Ui.until(() -> shadowOf(method).peekNextStartedActivity() != null);
		open(method);
		Ui.settle(50);
		Intent next = shadowOf(method).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("extra:order_type", -1));
	}

	@Test
	public void crossBorderGoodsNeedTheConsigneesIdCard() {
		Store.User u = CartJobsTest.user(signIn());
		addAddress("王五");
		CartJobsTest.addToCart("7", 1);
		OrderPayActivity pay = checkOut();
		// Cross-border goods "7" show the ID card section, and paying before a card exists only
		// toasts about the ID card and places no order.
		assertNotNull(Ui.shown(pay.getWindow().getDecorView(), R.id.ll_identity));
		Ui.click(pay, R.id.order_pay_tv);
		Ui.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("身份证"));
		assertNull(lastOrder(u));

		final AtomicReference<String> done = new AtomicReference<String>();
		new AddIdentityBiz(App.getInstance(), new AddIdentityBiz.AddIdentityListener() {
			@Override
			public void onAddSuccess(com.calvera.bean.resp.IdentityBeanResp b) {
				done.set("ok");
			}

			@Override
			public void onAddFail(String msg, int code) {
				done.set(msg);
			}
		}).request("王五", "330106199001011248");
		Ui.until(() -> done.get() != null);
		assertEquals("ok", done.get());
		Ui.click(pay, R.id.addr_ll);
		Intent asked = shadowOf(pay).peekNextStartedActivity();
		Activity addrs = open(pay);
		Ui.until(() -> Ui.texts(addrs).toString().contains("王五"));
		clickRow(addrs, R.id.lv_daily_ten, "王五");
		giveBack(pay, addrs, asked);
		// The saved card number is shown masked: its first digit 3 and last digit 8 of 18, with 16
		// stars between.
		Ui.until(() -> Ui.texts(pay).contains("王五 3****************8"));
		Ui.click(pay, R.id.order_pay_tv);
		Ui.until(() -> lastOrder(u) != null);
		assertTrue(lastOrder(u).idCardId.length() > 0);
	}

	@Test
	public void withoutAnAddressAsksForOneAndPlacesNothing() {
		Store.User u = CartJobsTest.user(signIn());
		CartJobsTest.addToCart("9", 1);
		ShopCarActivity cart = start(ShopCarActivity.class);
		Ui.until(() -> Ui.texts(cart).contains("结算(1)"));
		Ui.click(cart, R.id.check_out_tv);
		Ui.until(() -> shadowOf(cart).peekNextStartedActivity() != null);
		OrderPayActivity pay = Ui.follow(cart);
		// With no address, checkout opens a dialog asking for one. Its positive button opens the
		// address manager in selection mode, and paying anyway only toasts.
		Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(pay.getString(R.string.perfect_addr), shadowOf(ask).getMessage().toString());
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.settle(20);
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(com.calvera.setting.ui.AddrManagerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("select_addr", false));
		Ui.click(pay, R.id.order_pay_tv);
		Ui.settle(300);
		assertEquals(pay.getString(R.string.text_mall_pay_shipping_address), ShadowToast.getTextOfLatestToast());
		assertNull(lastOrder(u));
	}
}
