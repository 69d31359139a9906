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
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.bean.User;
import com.calvera.mall.ui.BrowsePicturesActivity;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.order.ui.MyOrderActivity;
import com.calvera.order.ui.OrderPayActivity;
import com.calvera.setting.ui.LoginActivity;
import com.calvera.setting.ui.MobilePhoneBindActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11–J15: a product, choosing its spec, cart, buy now, collect and its pictures. */
public class GoodsDetailJobsTest extends MallTest {

	/** Opens the product page as the goods grids do and waits for its content. */
	private static GoodsDetailActivity open(String goodsId) {
		GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("extra:goods_id", goodsId));
		Ui.until(() -> a.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
		return a;
	}

	/** The shown dialogs' windows, newest first. */
	private static List<View> dialogs() {
		List<View> out = new ArrayList<View>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) out.add(shown.get(i).getWindow().getDecorView());
		}
		return out;
	}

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
				if (String.valueOf(l.uid).equals(u.id) && l.goodsId.equals(goodsId) && !l.buyNow) out.add(l);
			}
		}
		return out;
	}

	private static void waitToast(String text) {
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
		assertTrue(Ui.texts(a).contains("(" + comments("1", false) + ")"));
		assertTrue(Ui.texts(a).contains("(" + comments("1", true) + ")"));
		Ui.click(a, R.id.fl_blueprint);
		Ui.until(() -> !Ui.texts(a).contains("物流很快，包装完好。"));
		assertTrue(Ui.texts(a).contains("很薄很透气，宝宝用了没有红屁屁，会回购。"));

		// a goods on flash sale: its price and the time left; when the sale ends the page reloads
		Store.Goods g = server().store().goods.get("9");
		long end = g.flashEnd;
		try {
			synchronized (server().store()) {
				g.flashEnd = System.currentTimeMillis() + 30000;
			}
			GoodsDetailActivity flash = open("9");
			assertTrue(Ui.texts(flash).contains("￥ 29.90"));
			assertEquals(View.VISIBLE, flash.findViewById(R.id.fl_progress).getVisibility());
			TextView left = (TextView) flash.findViewById(R.id.tv_countdown);
			String before = left.getText().toString();
			assertTrue(before, before.matches("距结束\\d+秒"));
			int seconds = Integer.parseInt(before.replaceAll("\\D", ""));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("距结束" + (seconds - 1) + "秒", left.getText().toString());
			synchronized (server().store()) {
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

	private static int comments(String goodsId, boolean withPictures) {
		Store st = server().store();
		int n = 0;
		synchronized (st) {
			for (Store.Comment c : st.comments) {
				if (c.goodsId.equals(goodsId) && (!withPictures || !c.imgs.isEmpty())) n++;
			}
		}
		return n;
	}
}
