/*
 * Covers the box screen and the collected goods and shops screens. Each test seeds the shared
 * server Store directly under its lock, starts a screen, taps rows, and checks both the rows shown
 * and the Store afterwards. views and collect find visible views by id in a depth-first walk, so
 * list rows come back in screen order. paidOrder puts a paid order for one goods in the Store and
 * is package-visible for reuse.
 */
package com.calvera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.bean.User;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.mall.ui.ShopSaleActivity;
import com.calvera.setting.ui.CollectionActivity;
import com.calvera.setting.ui.GoodsStoreFragment;
import com.calvera.setting.ui.MyBoxActivity;
import com.calvera.setting.ui.StoredActivity;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My box, and the collections screens nothing starts (CollectionActivity, StoredActivity). */
public class BoxCollectionsJobsTest extends MallTest {

	/**
	 * The box lists the bought goods before the collected one, and only the bought row has its
	 * state icon selected. A long press on a bought row only toasts and shows no delete icon,
	 * while a collected row can be deleted, which also removes it on the server.
	 */
	@Test
	public void myBoxShowsBoughtAndCollectedGoodsAndRemovesACollectedOne() {
		User user = signIn();
		Store st = server().store();
		synchronized (st) {
			paidOrder(st, user, "3");
			st.user(user.id).goodsCollected.add("4");
		}
		MyBoxActivity box = start(MyBoxActivity.class);
		// Waits for both rows: one from the paid order and one from the collection.
		Ui.until(() -> views(box, R.id.rl_root).size() == 2);
		View bought = views(box, R.id.rl_root).get(0);
		View collected = views(box, R.id.rl_root).get(1);
		assertTrue(bought.findViewById(R.id.iv_state).isSelected());
		assertFalse(collected.findViewById(R.id.iv_state).isSelected());

		bought.performLongClick();
		assertEquals("购买的商品不可以删除", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bought.findViewById(R.id.iv_delete).getVisibility());
		bought.performClick();
		// A plain tap on a bought row opens the goods detail, with the goods id as a string extra.
		Intent detail = shadowOf(box).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("extra:goods_id"));

		// The long press reveals iv_delete, which is clicked at once.
		collected.performLongClick();
		collected.findViewById(R.id.iv_delete).performClick();
		Ui.until(() -> views(box, R.id.rl_root).size() == 1);
		synchronized (st) {
			assertFalse(st.user(user.id).goodsCollected.contains("4"));
		}
	}

	/**
	 * Two followed shops are seeded; the screen must list both, open a shop on tap, and in manage
	 * mode unfollow every selected row.
	 */
	@Test
	public void followedShopsUnfollowSeveral() {
		User user = signIn();
		Store st = server().store();
		synchronized (st) {
			st.user(user.id).shopsCollected.add("1");
			st.user(user.id).shopsCollected.add("2");
		}
		CollectionActivity shops = start(CollectionActivity.class);
		Ui.until(() -> Ui.texts(shops).contains("宝贝屋母婴旗舰店") && Ui.texts(shops).contains("花漾美妆专营店"));

		// a tap opens the shop
		views(shops, R.id.rl_collect).get(0).performClick();
		Intent shop = shadowOf(shops).getNextStartedActivityForResult().intent;
		assertEquals(ShopSaleActivity.class.getName(), shop.getComponent().getClassName());
		// The first row opens seller 2 although shop 1 was added first, so the list is not in the
		// order the shops were added.
		assertEquals("2", shop.getStringExtra("extra:seller_id"));

		// tv_manager switches to selection mode, where delete with nothing selected only toasts.
		Ui.click(shops, R.id.tv_manager);
		Ui.click(shops, R.id.tv_delete);
		assertEquals("你还没有选中的商店", ShadowToast.getTextOfLatestToast());
		// In selection mode a row click selects the row instead of opening the shop.
		for (View row : views(shops, R.id.rl_collect)) {
			row.performClick();
		}
		Ui.click(shops, R.id.tv_delete);
		// The empty view appears once the server has removed both shops.
		Ui.until(() -> Ui.shown(shops.getWindow().getDecorView(), R.id.iv_none) != null);
		assertFalse(Ui.texts(shops).contains("宝贝屋母婴旗舰店"));
		synchronized (st) {
			assertTrue(st.user(user.id).shopsCollected.isEmpty());
		}
	}

	/**
	 * Dropping the session on the server makes the goods request fail. The goods tab then shows
	 * its no-connection view and toasts the server's login message.
	 */
	@Test
	public void storedGoodsShowTheServersRefusalAndARetry() {
		signIn();
		synchronized (server().store()) {
			server().store().sessions.remove(DaoSharedPreferences.getInstance().getCurrentSessionId());
		}
		StoredActivity stored = start(StoredActivity.class);
		Ui.until(() -> goodsTab(stored) != null && goodsTab(stored).findViewById(R.id.no_connect_ll).isShown());
		assertEquals("您还没有登录或登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns null until the pager has attached GoodsStoreFragment, which is why the wait checks
	 * for null before reading its view.
	 */
	private static View goodsTab(StoredActivity stored) {
		for (Fragment f : stored.getSupportFragmentManager().getFragments()) {
			if (f instanceof GoodsStoreFragment) {
				return f.getView();
			}
		}
		return null;
	}

	/**
	 * Seeds two collected goods and one shop, then cancels all collected goods with select-all and
	 * the one shop by selection on the second tab.
	 */
	@Test
	public void storedGoodsAndShopsTabs() {
		User user = signIn();
		Store st = server().store();
		synchronized (st) {
			st.user(user.id).goodsCollected.add("6");
			st.user(user.id).goodsCollected.add("7");
			st.user(user.id).shopsCollected.add("3");
		}
		StoredActivity stored = start(StoredActivity.class);
		Ui.until(() -> Ui.texts(stored).contains("¥159.0"));
		assertTrue(Ui.texts(stored).contains("商品"));

		// goods: a long press starts editing, select all, cancel the collection
		ListView goods = (ListView) Ui.shown(stored.getWindow().getDecorView(), R.id.gv_storeGoods);
		// A long press on the first item's inner layout starts editing, which shows select-all and
		// cancel-collect.
		goods.getChildAt(0).findViewById(R.id.rl_goodsItem1).performLongClick();
		Ui.click(stored, R.id.tv_selectAll);
		Ui.click(stored, R.id.tv_cancelCollect);
		Ui.until(() -> {
			synchronized (st) {
				return st.user(user.id).goodsCollected.isEmpty();
			}
		});

		// shops tab: the followed shop's row shows its name; unfollow it
		((ViewPager) stored.findViewById(R.id.vp_pager)).setCurrentItem(1);
		Ui.until(() -> Ui.texts(stored).contains("澳洲健康直邮店"));
		ListView list = (ListView) Ui.shown(stored.getWindow().getDecorView(), R.id.lv_storeShop);
		// The long-click listener is called directly to start editing on the shops list, and the
		// item click then selects that row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Ui.click(stored, R.id.tv_cancelCollect);
		Ui.until(() -> !Ui.texts(stored).contains("澳洲健康直邮店"));
		synchronized (st) {
			assertTrue(st.user(user.id).shopsCollected.isEmpty());
		}
	}

	/** A paid order of the user for one goods, as checkout and payment leave it. */
	static void paidOrder(Store st, User user, String goodsId) {
		// The id is 700000 plus nanoTime modulo 100000, so ids are 700000 to 799999 for a positive
		// nanoTime and repeated calls differ in practice.
		Store.Order o = new Store.Order();
		o.id = 700000 + (int) (System.nanoTime() % 100000);
		o.uid = Integer.parseInt(user.id);
		o.sn = "B" + o.id;
		// The seller comes from the goods' shop, so goodsId must be a key of st.goods or this
		// throws a NullPointerException.
		o.sellerId = st.goods.get(goodsId).shopId;
		o.status = 1;
		o.payStatus = 2;
		Store.OrderLine line = new Store.OrderLine();
		// The line's recId is set to the order id.
		line.recId = o.id;
		line.goodsId = goodsId;
		line.number = 1;
		o.lines.add(line);
		st.orders.add(o);
	}

	/** The visible views with this id, in screen order. */
	static List<View> views(Activity activity, int id) {
		List<View> out = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), id, out);
		return out;
	}

	private static void collect(View view, int id, List<View> out) {
		// A hidden view prunes its whole subtree, so views on hidden pages or inside gone
		// containers are never returned.
		if (!view.isShown()) {
			return;
		}
		if (view.getId() == id) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, out);
			}
		}
	}
}
