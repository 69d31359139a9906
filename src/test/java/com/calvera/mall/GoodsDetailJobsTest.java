/*
 * Opens GoodsDetailActivity for goods ids held in the test server's Store and drives its spec
 * dialog through helpers that search the shown dialogs, newest first, by visible text or view id.
 * Results are checked on screen, in the latest toast, in started intents and directly in the
 * Store. The tests read and change the Store inside synchronized(store) blocks, the same lock the
 * cart and comments helpers take. They cover page content and the flash-sale countdown, adding to
 * the cart, refusals in the dialog, server status answers, account checks, buy now, collecting,
 * and the picture viewer's paging, zoom and tap.
 */
package com.calvera.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.bean.User;
import com.calvera.mall.ui.BrowsePicturesActivity;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.order.ui.OrderPayActivity;
import com.calvera.red.ui.WebViewActivity;
import com.calvera.setting.ui.LoginActivity;
import com.calvera.setting.ui.MobilePhoneBindActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A product, choosing its spec, cart, buy now, collect and its pictures. */
public class GoodsDetailJobsTest extends MallTest {

	/** Opens the product page as the goods grids do and waits for its content. */
	private static GoodsDetailActivity open(String goodsId) {
		// The goods id is passed under "extra:goods_id"; waiting for rl_content to become visible
		// means callers get a page whose data has loaded.
		GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("extra:goods_id", goodsId));
		Ui.until(() -> a.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
		return a;
	}

	/** The shown dialogs' windows, newest first. */
	private static List<View> dialogs() {
		List<View> out = new ArrayList<View>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks the list backwards so the newest dialog comes first, and skips dialogs
		// ShadowDialog still lists although they are no longer showing.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) out.add(shown.get(i).getWindow().getDecorView());
		}
		return out;
	}

	/**
	 * Depth-first search for a visible TextView whose trimmed text equals text; a hidden view ends
	 * its whole subtree, so hidden matches never count.
	 */
	private static TextView withText(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Clicks the visible text in the newest dialog that shows it. */
	private static void tap(String text) {
		for (View d : dialogs()) {
			TextView v = withText(d, text);
			if (v != null) {
				// Settling after the click runs the work the click posted before the test goes on.
				v.performClick();
				Ui.settle(0);
				return;
			}
		}
		throw new AssertionError("no dialog shows " + text);
	}

	/** Clicks the view with that id in the newest dialog that shows it. */
	private static void tap(int id) {
		for (View d : dialogs()) {
			View v = Ui.shown(d, id);
			if (v != null) {
				v.performClick();
				Ui.settle(0);
				return;
			}
		}
		throw new AssertionError("no dialog shows id " + id);
	}

	/**
	 * Returns null when no shown dialog has the id; chosenSpecAndQuantityGoIntoTheServerCart uses
	 * that to check the spec dialog closed.
	 */
	private static String dialogText(int id) {
		for (View d : dialogs()) {
			View v = Ui.shown(d, id);
			if (v != null) return ((TextView) v).getText().toString();
		}
		return null;
	}

	private static boolean dialogShows(String text) {
		for (View d : dialogs()) {
			if (Ui.texts(d).contains(text)) return true;
		}
		return false;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The user's cart lines on the server for one goods. */
	private static List<Store.CartLine> cart(User u, String goodsId) {
		Store st = server().store();
		List<Store.CartLine> out = new ArrayList<Store.CartLine>();
		synchronized (st) {
			for (Store.CartLine l : st.cart) {
				// uid is compared as a string with User.id, and buy-now lines are left out, so
				// buying at once never shows up as a cart line.
				if (String.valueOf(l.uid).equals(u.id) && l.goodsId.equals(goodsId) && !l.buyNow) out.add(l);
			}
		}
		return out;
	}

	private static void waitToast(String text) {
		// Only the latest toast is checked, so a matching toast left from an earlier step
		// satisfies this at once; serverAnswersToAddingAreFollowed resets toasts before waiting a
		// second time.
		Ui.until(() -> text.equals(toast()));
	}

	@Test
	public void productPageShowsPriceDescriptionPropertiesAndFilteredComments() {
		signIn();
		GoodsDetailActivity a = open("1");
		List<String> texts = Ui.texts(a);
		assertTrue(texts.toString(), texts.contains("日本  日本花王纸尿裤 64片"));
		assertTrue(texts.contains("￥ 109.00"));
		assertTrue(texts.contains("¥139.00"));
		assertTrue(texts.contains("满99元包邮，不满收运费10元"));
		assertTrue(texts.contains("日本原装进口,超薄透气,三倍吸收,宝宝整夜干爽。"));
		assertTrue(texts.contains("花王"));
		assertEquals(View.GONE, a.findViewById(R.id.fl_progress).getVisibility());
		// empty cart: no badge
		Ui.until(() -> a.findViewById(R.id.cart_total_num_tv).getVisibility() == View.INVISIBLE);
		// comments tab: all of them, then only those with pictures
		Ui.until(() -> Ui.texts(a).contains("物流很快，包装完好。"));
		// Both tab counts come from the Store, all comments for the goods and those with pictures,
		// each shown in parentheses.
		assertTrue(Ui.texts(a).contains("(" + comments("1", false) + ")"));
		assertTrue(Ui.texts(a).contains("(" + comments("1", true) + ")"));
		// Switching to the pictures tab leaves only comments that have pictures, so the plain
		// comment disappears.
		Ui.click(a, R.id.fl_blueprint);
		Ui.until(() -> Ui.texts(a).contains("很薄很透气，宝宝用了没有红屁屁，会回购。"));
		assertFalse(Ui.texts(a).contains("物流很快，包装完好。"));

		// a goods on flash sale: its price and the time left; when the sale ends the page reloads
		Store.Goods g = server().store().goods.get("9");
		// The original end time is restored in finally so later tests see goods 9 as they found
		// it.
		long end = g.flashEnd;
		try {
			synchronized (server().store()) {
				// An end 30 s ahead puts goods 9 on sale, with its sale price, progress bar and
				// countdown.
				g.flashEnd = System.currentTimeMillis() + 30000;
			}
			GoodsDetailActivity flash = open("9");
			assertTrue(Ui.texts(flash).contains("￥ 29.90"));
			assertEquals(View.VISIBLE, flash.findViewById(R.id.fl_progress).getVisibility());
			TextView left = (TextView) flash.findViewById(R.id.tv_countdown);
			String before = left.getText().toString();
			assertTrue(before, before.matches("距结束\\d+秒"));
			// Removing non-digits turns for example a 28-second label into 28; after one second of
			// looper time the label must read 27.
			int seconds = Integer.parseInt(before.replaceAll("\\D", ""));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("距结束" + (seconds - 1) + "秒", left.getText().toString());
			synchronized (server().store()) {
				// Once the sale has ended on the server, 30 s of looper time let the countdown run
				// out and the page reload with the normal price and no progress bar.
				g.flashEnd = System.currentTimeMillis() - 1;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			Ui.until(() -> Ui.texts(flash).contains("￥ 49.00"));
			assertEquals(View.GONE, flash.findViewById(R.id.fl_progress).getVisibility());
		} finally {
			synchronized (server().store()) {
				g.flashEnd = end;
			}
		}
	}

	@Test
	public void chosenSpecAndQuantityGoIntoTheServerCart() {
		User u = signIn();
		GoodsDetailActivity a = open("1");
		Ui.click(a, R.id.add_cart_tv);
		assertEquals("¥109.00", dialogText(R.id.tv_money));
		// Choosing L shows that value's stock of 20 in the dialog.
		tap("L");
		assertEquals("库存20件", dialogText(R.id.tv_limit_number_of));
		// the commission row stays for distributors only
		assertEquals(View.GONE, a.findViewById(R.id.goods_detail_top_rl_yongjin).getVisibility());
		tap(R.id.add_iv);
		assertEquals("2", dialogText(R.id.quantity_tv));
		tap(R.id.tv_confirm);
		waitToast("已加入购物车");
		List<Store.CartLine> lines = cart(u, "1");
		assertEquals(1, lines.size());
		// The cart line's spec list holds the id of the chosen value.
		assertEquals("[102]", lines.get(0).spec.toString());
		assertEquals(2, lines.get(0).number);
		TextView badge = (TextView) a.findViewById(R.id.cart_total_num_tv);
		// The badge shows the total quantity, 2, once the cart count has been reloaded.
		Ui.until(() -> "2".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertNull(dialogText(R.id.tv_confirm));
	}

	@Test
	public void specDialogRefusesWhatCannotBeBought() {
		GoodsDetailActivity a = open("1");
		// logged out: the cart count asks for a login; then the buttons open the login page, not the dialog
		Ui.until(() -> shadowOf(a).getNextStartedActivity() != null);
		Ui.click(a, R.id.add_cart_tv);
		// The button's login start goes through the application context, so it is read from the
		// application's shadow and carries FLAG_ACTIVITY_NEW_TASK.
		Intent login = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(dialogText(R.id.tv_confirm));

		User u = signIn();
		Ui.click(a, R.id.add_cart_tv);
		tap(R.id.tv_confirm);
		// Confirming with no value chosen is refused with a toast.
		assertEquals("请选择商品规格", toast());
		tap(R.id.minus_iv);
		// Quantity starts at 1, so minus is refused there.
		assertEquals("购买数量不能少于1件", toast());
		tap("XL");
		// XL has no stock, so add is refused and confirming asks for a complete spec.
		assertEquals("库存0件", dialogText(R.id.tv_limit_number_of));
		tap(R.id.add_iv);
		assertEquals("已达到最大购买数量", toast());
		tap(R.id.tv_confirm);
		assertEquals("请选择完整的商品规格", toast());
		// choosing again in the same spec replaces the value, and stock comes back
		tap("M");
		assertEquals("库存30件", dialogText(R.id.tv_limit_number_of));
		assertEquals("1", dialogText(R.id.quantity_tv));
		// 200 ms give any stray add request time to reach the server before the cart is checked.
		Ui.settle(200);
		assertTrue(cart(u, "1").isEmpty());
	}

	@Test
	public void serverAnswersToAddingAreFollowed() {
		User u = signIn();
		// stat 1: over the per-person limit, a message only
		GoodsDetailActivity limited = open("9");
		Ui.click(limited, R.id.add_cart_tv);
		// Two adds make quantity 3, over goods 9's limit of 2, so the server only answers with a
		// message.
		tap(R.id.add_iv);
		tap(R.id.add_iv);
		tap(R.id.tv_confirm);
		Ui.until(() -> dialogShows("该商品每人限购2件"));
		tap("确定");
		assertTrue(cart(u, "9").isEmpty());

		// stat 3: a large quantity is confirmed as a wholesale purchase, then added
		GoodsDetailActivity bulk = open("4");
		Ui.click(bulk, R.id.add_cart_tv);
		// Nine adds raise the quantity from 1 to 10, enough for the wholesale question.
		for (int i = 1; i < 10; i++) tap(R.id.add_iv);
		tap(R.id.tv_confirm);
		Ui.until(() -> dialogShows("您购买的数量较多，确定要批量购买吗？"));
		// Nothing is added before the question is answered.
		assertTrue(cart(u, "4").isEmpty());
		tap("继续购买");
		waitToast("已加入购物车");
		assertEquals(10, cart(u, "4").get(0).number);

		// stat 5: goods sold after sharing; buying without sharing is retried and added
		GoodsDetailActivity share = open("10");
		Ui.click(share, R.id.add_cart_tv);
		tap(R.id.tv_confirm);
		Ui.until(() -> dialogShows("分享给好友后即可购买该商品"));
		assertTrue(cart(u, "10").isEmpty());
		tap("去分享");
		Intent web = shadowOf(share.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The share page URL ends with this goods' id and carries share data.
		assertTrue(web.getStringExtra("web_url").endsWith("goods_id=10"));
		assertNotNull(web.getParcelableExtra("web_share"));
		tap(R.id.tv_confirm);
		Ui.until(() -> dialogShows("分享给好友后即可购买该商品"));
		// Clears the earlier toast so waitToast waits for the toast of this add.
		ShadowToast.reset();
		tap("直接购买");
		waitToast("已加入购物车");
		assertEquals(1, cart(u, "10").get(0).number);
	}

	@Test
	public void accountChecksLeadToBindingThePhoneOrToUnpaidOrders() {
		User u = signIn();
		Store st = server().store();
		Store.User su = st.user(u.id);
		String mobile = su.mobile;
		synchronized (st) {
			// An empty mobile makes the server ask for phone binding.
			su.mobile = "";
		}
		GoodsDetailActivity a = open("3");
		Ui.click(a, R.id.add_cart_tv);
		tap(R.id.tv_confirm);
		Ui.until(() -> dialogShows("为了您的账户安全，请先绑定手机号"));
		tap("是");
		assertEquals(MobilePhoneBindActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cart(u, "3").isEmpty());

		synchronized (st) {
			su.mobile = mobile;
			// Three orders created now for this user make the server report 3 unpaid orders.
			for (int i = 0; i < 3; i++) {
				Store.Order o = new Store.Order();
				o.uid = su.id;
				o.sn = "T" + su.id + i;
				o.created = System.currentTimeMillis();
				st.orders.add(o);
			}
		}
		Ui.click(a, R.id.buy_soon_tv);
		tap(R.id.tv_confirm);
		Ui.until(() -> dialogShows("您有3笔订单尚未付款，请先处理"));
		tap("是");
		Intent orders = shadowOf(a).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		// The orders page opens on type 0.
		assertEquals(0, orders.getIntExtra("extra:order_type", -1));
	}

	@Test
	public void buyNowOpensTheOrderConfirmation() {
		User u = signIn();
		GoodsDetailActivity a = open("5");
		Ui.click(a, R.id.buy_soon_tv);
		tap("75ml");
		assertEquals("¥699.00", dialogText(R.id.tv_money));
		tap(R.id.tv_confirm);
		// peek leaves the intent queued so Ui.follow can start that activity.
		Ui.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).peekNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("response").contains("699.00"));
		// Buy now makes no ordinary cart line, since cart skips buyNow lines.
		assertTrue(cart(u, "5").isEmpty());
		OrderPayActivity order = Ui.follow(a);
		Ui.until(() -> Ui.texts(order).contains("实付款：¥699.00"));
		assertTrue(Ui.texts(order).contains("容量:75ml"));
	}

	@Test
	public void collectAndUncollect() {
		User u = signIn();
		Store.User su = server().store().user(u.id);
		GoodsDetailActivity a = open("3");
		// The same button collects and, on a second click, uncollects; the Store's goodsCollected
		// is checked after each toast.
		Ui.click(a, R.id.store_img);
		waitToast("收藏成功");
		synchronized (server().store()) {
			assertTrue(su.goodsCollected.contains("3"));
		}
		Ui.click(a, R.id.store_img);
		waitToast("已取消收藏");
		synchronized (server().store()) {
			assertFalse(su.goodsCollected.contains("3"));
		}
	}

	@Test
	public void picturesOpenInTheZoomableViewer() {
		signIn();
		GoodsDetailActivity a = open("1");
		View banner = a.findViewById(R.id.goods_banner);
		// The banner's click listener sits on a child, so the first visible view with a listener
		// is clicked.
		clickable(banner).performClick();
		BrowsePicturesActivity pictures = Ui.follow(a);
		TextView title = (TextView) pictures.findViewById(R.id.tv_title);
		// The title shows position/total, so paging to item 1 makes it 2/2.
		assertEquals("1/2", title.getText().toString());
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.vp_image);
		pager.setCurrentItem(1);
		Ui.settle(0);
		assertEquals("2/2", title.getText().toString());
		// a double tap zooms the picture to twice its fitted size, another one back
		ImageView photo = (ImageView) pager.getChildAt(1);
		float fitted = scale(photo);
		assertTrue(fitted > 0);
		doubleTap(photo);
		// A 0.01 tolerance absorbs float rounding in the matrix scale.
		assertEquals(2 * fitted, scale(photo), 0.01f);
		doubleTap(photo);
		assertEquals(fitted, scale(photo), 0.01f);

		// the detail tab's long pictures open there too
		ListView details = (ListView) Ui.shown(a.getWindow().getDecorView(), R.id.ulist_view);
		// Item 2 of the detail list opens the viewer at its second picture.
		details.performItemClick(details.getChildAt(2), 2, 0);
		BrowsePicturesActivity detail = Ui.follow(a);
		assertEquals("2/2", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

		// a comment's picture shows with the comment's text; a tap hides both bars
		Ui.until(() -> Ui.shown(a.getWindow().getDecorView(), R.id.iv_refund_one) != null);
		Ui.click(a, R.id.iv_refund_one);
		BrowsePicturesActivity comment = Ui.follow(a);
		assertEquals("[返回, 1/1, 很薄很透气，宝宝用了没有红屁屁，会回购。]", Ui.texts(comment).toString());
		View commentPhoto = ((ViewPager) comment.findViewById(R.id.vp_image)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		touch(commentPhoto, MotionEvent.ACTION_DOWN, t, t);
		touch(commentPhoto, MotionEvent.ACTION_UP, t, t + 50);
		// Idling 400 ms after a single tap lets delayed single-tap handling run, which hides the
		// text and the top bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, comment.findViewById(R.id.tv_content).getVisibility());
		assertEquals(View.INVISIBLE, comment.findViewById(R.id.rl_top).getVisibility());
	}

	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// MSCALE_X is the horizontal scale entry of the 3x3 image matrix.
		return values[Matrix.MSCALE_X];
	}

	private static void touch(View view, int action, long down, long at) {
		// Events land at the view's centre with no meta state; recycling afterwards returns the
		// event to the pool.
		MotionEvent e = MotionEvent.obtain(down, at, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Counts double taps so each pair starts 1 s later than the one before and isn't read as part
	 * of it.
	 */
	private static long sTaps;

	/** Two taps in a row; the looper is not run, so a picture that loads meanwhile can't refit it. */
	private static void doubleTap(View view) {
		// With sTaps at 2, t is uptime + 2000; the second DOWN comes 100 ms after the first UP.
		long t = SystemClock.uptimeMillis() + 1000 * ++sTaps;
		touch(view, MotionEvent.ACTION_DOWN, t, t);
		touch(view, MotionEvent.ACTION_UP, t, t + 50);
		touch(view, MotionEvent.ACTION_DOWN, t + 150, t + 150);
		touch(view, MotionEvent.ACTION_UP, t + 150, t + 200);
	}

	private static View clickable(View view) {
		// Hidden views and their subtrees are skipped; the first visible view with a click
		// listener, searched depth-first, is returned.
		if (!view.isShown()) return null;
		if (view.hasOnClickListeners()) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private static int comments(String goodsId, boolean withPictures) {
		Store st = server().store();
		int n = 0;
		synchronized (st) {
			for (Store.Comment c : st.comments) {
				// With withPictures false every comment on the goods counts; with true, only those
				// whose imgs list isn't empty.
				if (c.goodsId.equals(goodsId) && (!withPictures || !c.imgs.isEmpty())) n++;
			}
		}
		return n;
	}
}
