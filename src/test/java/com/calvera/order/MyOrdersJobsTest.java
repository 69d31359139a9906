/*
 * Robolectric tests of the order list tabs, actions on orders, merged payment, detail, logistics
 * and comments. order() places an unpaid order through CartJobsTest.addToCart and CreateOrderBiz
 * and returns the Store's latest order for that user. Tests move orders along with Store pay and
 * ship, act in the UI, then poll the Store order's fields. page(), list() and row() locate the
 * on-screen pager page and its RecyclerView rows.
 */
package com.calvera.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.alipay.OrderSn;
import com.calvera.app.App;
import com.calvera.order.http.CreateOrderBiz;
import com.calvera.order.http.OrderConfirmReceBiz;
import com.calvera.order.ui.MergePayActivity;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.order.ui.OrderCommentActivity;
import com.calvera.order.ui.OrderDetailActivity;
import com.calvera.order.ui.OrderLogisticActivity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.Store;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders by status, acting on them, merged payment, detail, logistics, comments. */
public class MyOrdersJobsTest extends MallTest {

	/** An unpaid order of the goods, placed through the app's own cart and CreateOrderBiz. */
	static Store.Order order(Store.User u, String goodsId, int n) {
		CartJobsTest.addToCart(goodsId, n);
		String addr;
		synchronized (server().store()) {
			// addr ends as the last Store address of this user, or null if there is none;
			// shopper() adds one first.
			addr = null;
			for (Store.Address a : server().store().addresses) {
				if (a.uid == u.id) addr = String.valueOf(a.id);
			}
		}
		final AtomicReference<String> done = new AtomicReference<String>();
		new CreateOrderBiz(App.getInstance(), new CreateOrderBiz.OnCreateOrderListener() {
			@Override
			public void onResponeOk(List<OrderSn> orderNo) {
				done.set("ok");
			}

			@Override
			public void onResponeFail(String msg, int status) {
				done.set(msg);
			}
		}).request(addr, new JSONArray().put(CartJobsTest.line(u, goodsId).recId), "0", "0", "");
		Ui.until(() -> done.get() != null);
		assertEquals("ok", done.get());
		return OrderJobsTest.lastOrder(u);
	}

	static Store.User shopper() {
		Store.User u = CartJobsTest.user(signIn());
		// Adds an address so order() has one to send.
		OrderJobsTest.addAddress("赵六");
		return u;
	}

	/** The page of the order pager that is on screen. */
	static View page(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager_view);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// ViewPager lays pages side by side, so the child whose left edge equals the pager's
			// scrollX is on screen. None matches mid-scroll, which raises an error.
			if (child.getLeft() == pager.getScrollX()) return child;
		}
		throw new AssertionError("no page on screen");
	}

	/**
	 * Depth-first search returning the first RecyclerView in child order, or null.
	 */
	static RecyclerView list(View v) {
		if (v instanceof RecyclerView) return (RecyclerView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = list(((ViewGroup) v).getChildAt(i));
				if (r != null) return r;
			}
		}
		return null;
	}

	/** The order row of the page on screen that shows this text. */
	static View row(Activity a, String text) {
		RecyclerView list = list(page(a));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Ui.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text + " in " + Ui.texts(list));
	}

	static boolean pageShows(Activity a, String text) {
		try {
			return Ui.texts(page(a)).contains(text);
		} catch (AssertionError e) {
			return false;
		}
	}

	static void tab(MyOrderActivity a, String title) {
		View bar = a.findViewById(R.id.tpi_indicator);
		// Matches the exact TextView text anywhere in the indicator; the first match is clicked.
		for (View v : all(bar)) {
			if (v instanceof android.widget.TextView && title.equals(((android.widget.TextView) v).getText().toString())) {
				v.performClick();
				Ui.settle(50);
				return;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	static java.util.List<View> all(View v) {
		// Pre-order list of the view and all its descendants.
		java.util.List<View> out = new java.util.ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	static void clickIn(View row, int id) {
		View v = Ui.shown(row, id);
		assertNotNull(v);
		v.performClick();
		Ui.settle(20);
	}

	static MyOrderActivity orders(int tab) {
		// order_type selects the starting tab. In these tests, 0 lists every order, 1 the unpaid
		// ones and 3 the shipped ones.
		return start(MyOrderActivity.class, new Intent().putExtra("extra:order_type", tab));
	}

	static final String MASK = CartJobsTest.MASK, COFFEE = CartJobsTest.COFFEE, RICE = "韩国爱茉莉吕洗发水 400ml";

	@Test
	public void listsOrdersByStatusAndActsOnThem() {
		Store.User u = shopper();
		Store.Order unpaid = order(u, "4", 1);
		Store.Order paid = order(u, "9", 1);
		Store.Order sent = order(u, "10", 1);
		Store st = server().store();
		// Leaves one order unpaid, one paid and one shipped.
		st.pay(paid.sn);
		st.pay(sent.sn);
		st.ship(sent.sn);

		MyOrderActivity orders = orders(0);
		Ui.until(() -> pageShows(orders, MASK) && pageShows(orders, COFFEE) && pageShows(orders, RICE));
		assertTrue(Ui.texts(row(orders, MASK)).contains("待付款"));
		assertTrue(Ui.texts(row(orders, RICE)).contains("待收货"));

		tab(orders, "待付款");
		Ui.until(() -> pageShows(orders, MASK));
		assertFalse(pageShows(orders, COFFEE));
		// tv_right_two on the unpaid row must set the order's status to 5 after confirmation.
		clickIn(row(orders, MASK), R.id.tv_right_two);
		CartJobsTest.confirm();
		Ui.until(() -> unpaid.status == 5);

		tab(orders, "待收货");
		Ui.until(() -> pageShows(orders, RICE));
		assertFalse(pageShows(orders, MASK));
		// tv_right on the shipped row must give status 3 and then open OrderCommentActivity.
		clickIn(row(orders, RICE), R.id.tv_right);
		CartJobsTest.confirm();
		Ui.until(() -> sent.status == 3);
		Ui.until(() -> shadowOf(orders).peekNextStartedActivity() != null);
		assertEquals(OrderCommentActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

		tab(orders, "全部");
		Ui.until(() -> pageShows(orders, MASK) && Ui.texts(row(orders, MASK)).contains("交易关闭"));
		// The closed order's tv_right deletes it in the Store and removes its row.
		clickIn(row(orders, MASK), R.id.tv_right);
		CartJobsTest.confirm();
		Ui.until(() -> unpaid.deleted);
		Ui.until(() -> !pageShows(orders, MASK));
	}

	@Test
	public void mergePaysTwoUnpaidOrders() {
		Store.User u = shopper();
		Store.Order a = order(u, "4", 1);
		Store.Order b = order(u, "9", 1);
		MyOrderActivity orders = orders(1);
		Ui.until(() -> pageShows(orders, MASK) && pageShows(orders, COFFEE));
		View bar = page(orders).findViewById(R.id.fl_bottom);
		// The first iv_merge tap leaves nothing selected, so merge payment is refused with a
		// toast. The second tap selects again.
		clickIn(bar, R.id.iv_merge);
		clickIn(bar, R.id.tv_merge_payment);
		assertEquals(orders.getString(R.string.text_select_least_one_merchant), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(orders).getNextStartedActivity());
		clickIn(bar, R.id.iv_merge);
		clickIn(bar, R.id.tv_merge_payment);
		Ui.until(() -> shadowOf(orders).peekNextStartedActivity() != null);
		MergePayActivity merge = Ui.follow(orders);
		// Two orders payable 12.5 and 30 must show "42.50" on the merge screen.
		double due = a.payable() + b.payable();
		Ui.until(() -> Ui.texts(merge).toString().contains(String.format("%.2f", due)) && Ui.texts(merge).contains("支付宝"));
		Ui.click(merge, R.id.order_pay_tv);
		// Paying must set payId 1 on both orders, leave status 0 and give them one shared multiSn;
		// the merge screen stays open.
		Ui.until(() -> a.payId == 1 && b.payId == 1);
		Ui.settle(1000);
		assertEquals(0, a.status);
		assertEquals(0, b.status);
		assertEquals(a.multiSn, b.multiSn);
		assertFalse(merge.isFinishing());
	}

	@Test
	public void detailShowsTheTrailAndConfirmsReceipt() {
		Store.User u = shopper();
		Store.Order o = order(u, "9", 1);
		server().store().pay(o.sn);
		server().store().ship(o.sn);
		MyOrderActivity orders = orders(3);
		Ui.until(() -> pageShows(orders, COFFEE));
		ListView goods = (ListView) Ui.shown(row(orders, COFFEE), R.id.nsll_order);
		// Clicking a goods item inside the row's nested list opens the order detail.
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		OrderDetailActivity detail = Ui.follow(orders);
		Ui.until(() -> Ui.texts(detail).toString().contains(o.invoiceNo));
		assertTrue(Ui.texts(detail).contains("待收货"));
		assertTrue(Ui.onlyTheAppReaches("com.calvera.wxpay"));

		Ui.click(detail, R.id.tv_view_logistics);
		OrderLogisticActivity trail = Ui.follow(detail);
		// The trail must show the shipped order's invoice number and courier text.
		Ui.until(() -> Ui.texts(trail).toString().contains("订单已付款，等待商家发货"));
		assertTrue(Ui.texts(trail).toString(), Ui.texts(trail).toString().contains("顺丰速运"));
		assertTrue(Ui.texts(trail).toString().contains(o.invoiceNo));

		// Confirming receipt from the detail sets status 3.
		Ui.click(detail, R.id.tv_confirm_receipt);
		CartJobsTest.confirm();
		Ui.until(() -> o.status == 3);
	}

	@Test
	public void unpaidDetailPaysUnpaidThenCancels() {
		Store.User u = shopper();
		Store.Order o = order(u, "4", 1);
		MyOrderActivity orders = orders(1);
		Ui.until(() -> pageShows(orders, MASK));
		clickIn(row(orders, MASK), R.id.tv_right);
		OrderDetailActivity detail = Ui.follow(orders);
		Ui.until(() -> Ui.texts(detail).contains("待付款"));
		// Scrolls so the payment options are laid out before one is clicked.
		CartJobsTest.scrollToEnd(detail, R.id.listView);
		Ui.until(() -> Ui.texts(detail).contains("支付宝"));
		OrderJobsTest.clickRow(detail, R.id.unScrollListView, "支付宝");
		Ui.click(detail, R.id.order_pay_tv);
		Ui.until(() -> o.payId == 1);
		Ui.settle(1000);
		assertEquals(0, o.status);

		// Choosing "找人代付" opens a share board. Its WeChat target must share a link ending with
		// this order's sn, and the order stays unpaid.
		OrderJobsTest.clickRow(detail, R.id.unScrollListView, "找人代付");
		Ui.click(detail, R.id.friend_order_pay_tv);
		android.widget.PopupWindow board = shadowOf(detail.getApplication()).getLatestPopupWindow();
		board.getContentView().findViewById(R.id.wechat).performClick();
		Ui.settle(50);
		BaseShareContent share = (BaseShareContent) UMSocialService.getLastShare().content;
		assertTrue(share.getTargetUrl(), share.getTargetUrl().endsWith("helpbuy.php?order_sn=" + o.sn));
		assertEquals(0, o.status);
		// cart_total_num_tv cancels the order after confirmation: status 5.
		Ui.click(detail, R.id.cart_total_num_tv);
		CartJobsTest.confirm();
		Ui.until(() -> o.status == 5);
	}

	@Test
	public void commentsWithAnUploadedPhoto() throws Exception {
		Store.User u = shopper();
		Store.Order o = order(u, "9", 1);
		server().store().pay(o.sn);
		server().store().ship(o.sn);
		final AtomicReference<String> done = new AtomicReference<String>();
		// Receipt is confirmed through OrderConfirmReceBiz directly, not through the UI, so the
		// comment screen starts on a received order.
		new OrderConfirmReceBiz(App.getInstance(), new OrderConfirmReceBiz.OnOrderConfirmListener() {
			@Override
			public void onResponeOk() {
				done.set("ok");
			}

			@Override
			public void onResponeFail(String msg, int code) {
				done.set(msg);
			}
		}).request(String.valueOf(o.id));
		Ui.until(() -> done.get() != null);
		// The order extra carries only the id.
		com.calvera.bean.Order extra = new com.calvera.bean.Order();
		extra.id = String.valueOf(o.id);
		OrderCommentActivity comment = start(OrderCommentActivity.class, new Intent().putExtra("extra:order_info", extra));
		Ui.until(() -> Ui.texts(comment).contains(COFFEE));
		((EditText) Ui.shown(comment.getWindow().getDecorView(), R.id.comment_et)).setText("咖啡很香");
		Ui.click(comment, R.id.iv_refund_one);
		// The photo dialog's local option must start an ACTION_PICK intent.
		Ui.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.local_phone).performClick();
		Intent pick = shadowOf(comment).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Writes a real 40 by 30 JPEG to a temporary file and returns its file URI as the pick
		// result.
		File photo = File.createTempFile("photo", ".jpg");
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(photo);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Ui.settle(50);
		Ui.click(comment, R.id.tv_right);
		Ui.until(() -> o.commented);
		// The newest Store comment must hold the text and one image URL under baseUrl plus
		// "upyun/"; the rest of that URL is a key in the Store's uploads.
		Store.Comment c = server().store().comments.get(server().store().comments.size() - 1);
		assertEquals("咖啡很香", c.content);
		assertEquals(1, c.imgs.size());
		String base = server().baseUrl() + "upyun/";
		assertTrue(c.imgs.get(0), c.imgs.get(0).startsWith(base));
		assertTrue(server().store().uploads.containsKey(c.imgs.get(0).substring(base.length())));
		Ui.until(() -> comment.isFinishing());

		Activity goods = start(com.calvera.mall.ui.GoodsDetailActivity.class, new Intent().putExtra("extra:goods_id", "9"));
		Ui.until(() -> Ui.texts(goods).contains(COFFEE));
		((ViewPager) goods.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
		Ui.settle(50);
		Ui.until(() -> Ui.texts(goods).contains("咖啡很香"));
	}
}
