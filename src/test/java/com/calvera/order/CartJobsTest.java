package com.calvera.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.mall.http.AddCartBiz;
import com.calvera.mall.ui.ShopCarActivity;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.order.ui.OrderPayActivity;
import com.calvera.setting.ui.LoginActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mallserver.Store;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20–J23: the cart, selecting, quantities, deleting, clearing invalid items, checking out. */
public class CartJobsTest extends MallTest {

	/** Puts goods into the signed-in user's cart through the app's own AddCartBiz. */
	static void addToCart(String goodsId, int number) {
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
		Ui.until(() -> done.get() != null);
		assertEquals("ok", done.get());
	}

	static Store.CartLine line(Store.User u, String goodsId) {
		synchronized (server().store()) {
			for (Store.CartLine l : server().store().cart) {
				if (l.uid == u.id && l.goodsId.equals(goodsId) && !l.buyNow) return l;
			}
		}
		return null;
	}

	/** The list row (group or item) that shows this text. */
	static View row(Activity a, String text) {
		ViewGroup list = (ViewGroup) Ui.shown(a.getWindow().getDecorView(), R.id.shopping_car_el);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Ui.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text + " in " + Ui.texts(list));
	}

	/** Scrolls a list to its last row (its footer), as the user would. */
	static void scrollToEnd(Activity a, int listId) {
		android.widget.ListView list = (android.widget.ListView) a.findViewById(listId);
		list.setSelection(list.getCount() - 1);
		Ui.settle(20);
	}

	static void clickIn(View row, int id) {
		View v = Ui.shown(row, id);
		assertNotNull(v);
		v.performClick();
		Ui.settle(20);
	}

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
		assertNotNull(Ui.shown(main.getWindow().getDecorView(), R.id.ll_unlogin));
		Ui.click(main, R.id.tv_login);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		signIn();
		addToCart("4", 2);
		addToCart("9", 1);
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
		int stock = st.goods.get("3").products.get(0).stock;
		st.setStock("3", 0);
		try {
			ShopCarActivity cart = start(ShopCarActivity.class);
			Ui.until(() -> Ui.texts(cart).contains("德国Tchibo速溶咖啡 10条装"));
			List<String> texts = Ui.texts(cart);
			assertTrue(texts.toString(), texts.indexOf("德国Tchibo速溶咖啡 10条装") < texts.indexOf("澳洲贝拉米有机米粉 125g"));
			assertTrue(texts.toString(), texts.contains("结算(1)"));
			scrollToEnd(cart, R.id.shopping_car_el);
			Ui.click(cart, R.id.clearInvalid_tv);
			confirm();
			Ui.until(() -> line(u, "3") == null);
			Ui.until(() -> !Ui.texts(cart).contains("澳洲贝拉米有机米粉 125g"));
			assertNotNull(line(u, "9"));
		} finally {
			st.setStock("3", stock);
		}
	}

	static Store.User user(com.calvera.bean.User u) {
		return server().store().user(u.id);
	}
}
