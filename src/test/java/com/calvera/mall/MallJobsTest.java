/*
 * Robolectric tests that drive the mall home screen, its channel tabs, the category and country
 * screen, the shop list and a single shop against the test server's Store. Each test seeds or
 * reads Store data through server().store(), starts an activity, and waits with Ui.until for the
 * expected text. It then clicks views and checks the Intent the screen started, which it reads
 * through next(). Store fields that a test changes (jumpNotice, topics) are put back in finally
 * blocks, so later tests see the seeded data. Scrolls and clicks are followed by frames(), because
 * layout and paging only run when the main looper's clock moves.
 */
package com.calvera.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.activity.base.WebViewFragment;
import com.calvera.activity.base.GoodsBasicAdapter;
import com.calvera.app.App;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.bean.User;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.mall.ui.ShopActivity;
import com.calvera.mall.ui.ShopSaleActivity;
import com.calvera.mall.ui.ShopSaleSearchResultActivity;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.red.ui.WebViewActivity;
import com.calvera.search.ui.ShopSaleSearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mallserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mall home, channels, categories and countries, shops. */
public class MallJobsTest extends MallTest {

	/** Lets the main looper's clock run so that views get laid out. */
	private static void frames() {
		// Advances the paused main looper's clock by 100 ms, running every posted message and
		// frame callback that falls due in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The activity the screen asked for (from the activity or, as App.turnToPage does, the application). */
	private static Intent next(Activity from) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each next() call
		// consumes one started intent. Calling it twice for one click gives a later intent or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent != null ? intent : shadowOf(App.getInstance()).getNextStartedActivity();
	}

	/**
	 * Waits for the channel tab text "全球购", then runs one frame pass so the carousel and lists are
	 * laid out before callers look up their children.
	 */
	private static SlideMainActivity home() {
		final SlideMainActivity main = start(SlideMainActivity.class);
		Ui.until(() -> Ui.texts(main).contains("全球购"));
		frames();
		return main;
	}

	/** The page of the home carousel at that position. */
	private static View banner(Activity main, int position) {
		// The banner container holds the ViewPager as its first child. instantiateItem asks the
		// adapter for the page at that position directly, so a click can be sent to a page that is
		// not on screen.
		ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.ab_mall_banner)).getChildAt(0);
		return (View) banners.getAdapter().instantiateItem(banners, position);
	}

	/**
	 * Casts the pager's adapter to FragmentPagerAdapter and takes getItem at the current position.
	 * The cast to T is unchecked, so a wrong target type fails with ClassCastException at the
	 * caller's assignment.
	 */
	private static <T> T adapterItem(ViewPager pager) {
		@SuppressWarnings("unchecked")
		T item = (T) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return item;
	}

	@Test
	public void homeShowsBannersAndChannelTabs() {
		Store store = server().store();
		// The seeded notice is saved so the finally block can put it back; only the screen start
		// sits inside the try, because the notice must be in the Store while home() loads.
		Map<String, Object> seeded = store.jumpNotice, notice = new HashMap<String, Object>();
		notice.put("img", "img/g4.png");
		notice.put("apply_page", 1);
		notice.put("goods_id", "4");
		// Replaces the whole notice map, not single keys, so the restore in finally brings back
		// exactly the seeded object.
		store.jumpNotice = notice;
		SlideMainActivity main;
		try {
			main = home();
		} finally {
			store.jumpNotice = seeded;
		}
		// the one-time notice shows its 64-px picture (the placeholder has 120) and opens its goods
		final ImageView red = (ImageView) main.findViewById(R.id.iv_red);
		Ui.until(() -> red.isShown() && ((BitmapDrawable) red.getDrawable()).getBitmap().getWidth() == 64);
		assertTrue(Ui.onlyTheAppReaches(SlideMainActivity.FIRST_JUMP));
		// Tapping the notice must open goods "4" from the notice map and then hide the notice
		// view.
		Ui.click(main, R.id.fl_red);
		Intent noticed = next(main);
		assertEquals(GoodsDetailActivity.class.getName(), noticed.getComponent().getClassName());
		assertEquals("4", noticed.getStringExtra("extra:goods_id"));
		assertFalse(red.isShown());
		List<String> texts = Ui.texts(main);
		// Tab order check: the "精选" tab text must come before "全球购" in the rendered texts.
		assertTrue(texts.toString(), texts.indexOf("精选") < texts.indexOf("全球购"));
		ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.ab_mall_banner)).getChildAt(0);
		// The seeded Store gives three carousel pages; the first one opens goods "9".
		assertEquals(3, banners.getAdapter().getCount());
		banner(main, 0).performClick();
		Intent goods = next(main);
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("9", goods.getStringExtra("extra:goods_id"));

		// The search box starts ShopSaleSearchActivity directly instead of searching in place.
		Ui.click(main, R.id.tv_search);
		assertEquals(ShopSaleSearchActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void mallChannelShowsShortcutsAndPagesTopics() {
		Store store = server().store();
		// Keeps the ids this test adds so the finally block removes exactly those and leaves the
		// seeded topics alone.
		List<String> added = new ArrayList<String>();
		try {
			for (int i = 0; i < 12; i++) {
				Store.Topic t = new Store.Topic();
				// Ids run "90" to "99", then "910" and "911"; as strings all twelve are distinct.
				t.id = "9" + i;
				t.name = "专题" + i;
				t.img = "img/topic1.png";
				t.sellerId = "1";
				store.topics.put(t.id, t);
				added.add(t.id);
			}
			// Counted after the additions. Per the existing comment this is 14, and the list is
			// expected to hold one item more than the topic count, 15.
			int total = store.topics.size();
			SlideMainActivity main = home();
			final RecyclerView topics = (RecyclerView) main.findViewById(R.id.inner_scrollview);
			// 14 topics come in pages of 10 as the list scrolls
			Ui.until(() -> {
				// Scrolling far down makes the list load its next page; the loop repeats until
				// every page has arrived, so the number of pages never has to be known.
				topics.scrollBy(0, 100000);
				frames();
				return topics.getAdapter().getItemCount() == total + 1;
			});
			topics.scrollToPosition(0);
			frames();
			GridView shortcuts = (GridView) main.findViewById(R.id.gv_mall_data);
			// Four shortcuts laid out in four columns, so they fill one row; the first one opens
			// ShopActivity.
			assertEquals(4, shortcuts.getAdapter().getCount());
			assertEquals(4, shortcuts.getNumColumns());
			shortcuts.performItemClick(shortcuts, 0, 0);
			assertEquals(ShopActivity.class.getName(), next(main).getComponent().getClassName());

			topics.scrollBy(0, 100000);
			frames();
			// The go-top tap scrolls back up and must leave the ly_showorhide panel GONE.
			Ui.click(main, R.id.iv_gotop);
			frames();
			assertEquals(View.GONE, main.findViewById(R.id.ly_showorhide).getVisibility());
			// Removing one added topic from the Store and refreshing should drop the item count by
			// one. With 14 topics, 15 items become 14, which equals total.
			store.topics.remove(added.remove(0));
			topics.scrollBy(0, 100000);
			frames();
			Ui.click(main, R.id.iv_refresh);
			Ui.until(() -> {
				topics.scrollBy(0, 100000);
				frames();
				return topics.getAdapter().getItemCount() == total;
			});
		} finally {
			// The first added id was already taken out of the list when it was removed, so only
			// the remaining eleven are removed here.
			for (String id : added) store.topics.remove(id);
		}
	}

	@Test
	public void webChannelLoadsItsPageAndTheBridgeOpensScreens() throws Exception {
		// Signing in first lets the bridge's getSession return this user's id further down.
		User user = signIn();
		SlideMainActivity main = home();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.id_stickynavlayout_indicator);
		// The indicator's second child is the web channel; clicking it must move the channel pager
		// to index 1.
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager)).getCurrentItem());
		WebView web = (WebView) main.findViewById(R.id.wb_spring_festival_gala);
		assertNotNull(web);
		assertEquals(server().baseUrl() + "wap/global.php", shadowOf(web).getLastLoadedUrl());
		// The web view's user agent must end with ";calvera".
		assertTrue(web.getSettings().getUserAgentString().endsWith(";calvera"));
		// The object registered as the "client" JavaScript interface is the WebViewFragment
		// itself, so its bridge methods can be called directly as page script would.
		WebViewFragment bridge = (WebViewFragment) shadowOf(web).getJavascriptInterface("client");

		// Each bridge call starts one screen, which next(main) consumes: goods detail with
		// goods_id, the shop with seller_id, and WebViewActivity with the URL under
		// WebViewFragment.WEB_URL.
		bridge.showGoodsInfo("3");
		Intent goods = next(main);
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("extra:goods_id"));
		bridge.goStore("2");
		Intent shop = next(main);
		assertEquals(ShopSaleActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("extra:seller_id"));
		bridge.goWebView(server().baseUrl() + "wap/topic.php?topic_id=1", "宝宝辅食专场");
		Intent page = next(main);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server().baseUrl() + "wap/topic.php?topic_id=1", page.getStringExtra(WebViewFragment.WEB_URL));
		assertEquals(user.id, bridge.getSession());
		// A page start on another host must leave no "client" interface on the web view.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/x", null);
		assertNull(shadowOf(web).getJavascriptInterface("client"));
	}

	@Test
	public void categoriesAndCountriesOpenTheirGoods() {
		// The screen is opened twice; round 0 only checks the rows, and round 1 also follows a
		// category and a country.
		for (int round = 0; round < 2; round++) {
			SlideMainActivity main = home();
			Ui.click(main, R.id.iv_classification);
			final RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerView);
			Ui.until(() -> rows.getAdapter() != null);
			frames();
			// the header and one row per top category, however often the screen was opened
			assertEquals(1 + server().store().topCategories.size(), rows.getAdapter().getItemCount());
			List<String> texts = Ui.texts(main);
			assertTrue(texts.toString(), texts.contains("母婴用品") && texts.contains("纸尿裤") && texts.contains("日本"));
			if (round == 1) {
				// Row 0 is the header, so child 1 is the first top category; its grid's item at
				// position 1 is the category clicked.
				GridView children = (GridView) rows.getChildAt(1).findViewById(R.id.gv_category);
				children.performItemClick(children.getChildAt(1), 1, 1);
				Intent category = next(main);
				assertEquals(ShopSaleSearchResultActivity.class.getName(), category.getComponent().getClassName());
				// Per these intents, a category opens the result screen with kinds 0 and a country
				// with kinds 1; position is the index within that kind.
				assertEquals(0, category.getIntExtra("kinds", -1));
				assertEquals(1, category.getIntExtra("position", -1));
				// Starts the result screen with the captured intent, so the test checks what the
				// screen does with exactly those extras.
				ShopSaleSearchResultActivity goods = start(ShopSaleSearchResultActivity.class, category);
				ViewPager pager = (ViewPager) goods.findViewById(R.id.vp_community);
				assertEquals("纸尿裤", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
				final Fragment tab = adapterItem(pager);
				Ui.until(() -> tab.getView() != null && order(tab).equals("日本花王纸尿裤 64片"));
				// The countries list is looked up on the home screen, not on the result screen,
				// which is started here only as an activity object.
				RecyclerView countries = (RecyclerView) main.findViewById(R.id.rvp_country);
				countries.getChildAt(0).performClick();
				Intent country = next(main);
				assertEquals(1, country.getIntExtra("kinds", -1));
				assertEquals(0, country.getIntExtra("position", -1));
			}
		}
	}

	@Test
	public void countryGoodsSortByPriceBothWays() {
		SlideMainActivity main = home();
		Ui.click(main, R.id.iv_classification);
		final RecyclerView countries = (RecyclerView) main.findViewById(R.id.rvp_country);
		// The null check covers a view id that is not in the layout; the lambda then waits until
		// at least one country row exists.
		Ui.until(() -> countries != null && countries.getChildCount() > 0);
		frames();
		countries.getChildAt(0).performClick();
		ShopSaleSearchResultActivity result = Ui.follow(main);
		frames();
		ViewPager pager = (ViewPager) result.findViewById(R.id.vp_community);
		// The result pager holds one tab per Store country, and the tapped first row selects the
		// "日本" tab.
		assertEquals(server().store().countries.size(), pager.getAdapter().getCount());
		assertEquals("日本", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		final Fragment tab = adapterItem(pager);
		Ui.until(() -> Ui.texts(tab.getView()).contains("日本明治巧克力礼盒"));
		// The first price tap gives one order, and the second tap reverses it. Tapping sales
		// afterwards is expected to give the same order as the second price tap.
		tab.getView().findViewById(R.id.rl_price).performClick();
		Ui.until(() -> order(tab).equals("日本资生堂红腰子精华,日本花王纸尿裤 64片,日本明治巧克力礼盒"));
		tab.getView().findViewById(R.id.rl_price).performClick();
		Ui.until(() -> order(tab).equals("日本明治巧克力礼盒,日本花王纸尿裤 64片,日本资生堂红腰子精华"));
		tab.getView().findViewById(R.id.tv_sales).performClick();
		Ui.until(() -> order(tab).equals("日本明治巧克力礼盒,日本花王纸尿裤 64片,日本资生堂红腰子精华"));
		// The back button must finish the result activity.
		Ui.click(result, R.id.tv_back);
		assertTrue(result.isFinishing());
	}

	/** The goods names in the order the grid shows them. */
	private static String order(Fragment tab) {
		// Reads the goods names from the tab's pull-to-refresh grid.
		return names((RecyclerView) tab.getView().findViewById(R.id.pullRefreshRecyclerView));
	}

	/**
	 * Joins the adapter's dataList names with commas and no leading comma; an empty list gives "".
	 * It reads the adapter's data, not the views, so rows not laid out still count.
	 */
	private static String names(RecyclerView grid) {
		StringBuilder out = new StringBuilder();
		for (GoodsBeanResp g : ((GoodsBasicAdapter) grid.getAdapter()).dataList) {
			out.append(out.length() == 0 ? "" : ",").append(g.name);
		}
		return out.toString();
	}

	@Test
	public void shopsByCategoryOpenAShop() {
		SlideMainActivity main = home();
		// The second carousel page opens the shop list, which must show three category tabs.
		banner(main, 1).performClick();
		ShopActivity shops = Ui.follow(main);
		assertNotNull(shops);
		ViewPager tabs = (ViewPager) shops.findViewById(R.id.vp_pager);
		Ui.until(() -> tabs.getAdapter().getCount() == 3);
		tabs.setCurrentItem(1);
		final Fragment beauty = adapterItem(tabs);
		Ui.until(() -> Ui.texts(beauty.getView()).contains("花漾美妆专营店"));
		frames();
		List<String> texts = Ui.texts(beauty.getView());
		// The second tab must show the beauty shop and its coupon and leave out the baby shop, so
		// the tab lists only the shops of its category.
		assertTrue(texts.toString(), !texts.contains("宝贝屋母婴旗舰店") && texts.contains("花漾5元券"));
		// The grid sits inside rgv_mall_data, so the lookup is nested to avoid matching another
		// pullRefreshRecyclerView.
		RecyclerView rows = (RecyclerView) beauty.getView().findViewById(R.id.rgv_mall_data).findViewById(R.id.pullRefreshRecyclerView);
		// Tapping the first row's content opens that shop's ShopSaleActivity with seller_id "2".
		rows.getChildAt(0).findViewById(R.id.ll_content).performClick();
		Intent shop = next(shops);
		assertEquals(ShopSaleActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("extra:seller_id"));
	}

	@Test
	public void shopShowsItsHeaderSortsGoodsAndIsFollowed() {
		User user = signIn();
		// Store users are keyed by Integer, so the app's String id is converted before the lookup.
		Store.User me = server().store().users.get(Integer.valueOf(user.id));
		final ShopSaleActivity shop = start(ShopSaleActivity.class, new Intent().putExtra("extra:seller_id", "1"));
		Ui.until(() -> Ui.texts(shop).contains("日本花王纸尿裤 64片"));
		frames();
		List<String> texts = Ui.texts(shop);
		// The goods count and new-arrival count render as a label, a newline and the number in one
		// text.
		assertTrue(texts.toString(), texts.contains("宝贝屋母婴旗舰店") && texts.contains("全场满99元包邮，下午四点前付款当天发货")
				&& texts.contains("宝贝屋10元券") && texts.contains("全部商品\n3") && texts.contains("上新商品\n1"));
		// Price sort toggles: the first tap gives one order, and the second tap gives the reverse.
		Ui.click(shop, R.id.rl_price);
		Ui.until(() -> goods(shop).equals("德国爱他美婴儿奶粉 800g,日本花王纸尿裤 64片,澳洲贝拉米有机米粉 125g"));
		Ui.click(shop, R.id.rl_price);
		Ui.until(() -> goods(shop).equals("澳洲贝拉米有机米粉 125g,日本花王纸尿裤 64片,德国爱他美婴儿奶粉 800g"));

		// Tapping store_img toggles following the shop, checked both by toast text and by seller
		// "1" in the Store user's shopsCollected.
		Ui.click(shop, R.id.store_img);
		Ui.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(me.shopsCollected.contains("1"));
		Ui.click(shop, R.id.store_img);
		Ui.until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!me.shopsCollected.contains("1"));
	}

	private static String goods(Activity shop) {
		return names((RecyclerView) shop.findViewById(R.id.pullRefreshRecyclerView));
	}

	@Test
	public void followingAShopNeedsALogin() {
		// This test does not call signIn, and tapping follow here is expected to start
		// LoginActivity rather than change any Store data.
		final ShopSaleActivity shop = start(ShopSaleActivity.class, new Intent().putExtra("extra:seller_id", "2"));
		Ui.until(() -> Ui.texts(shop).contains("花漾美妆专营店"));
		Ui.click(shop, R.id.store_img);
		assertEquals("com.calvera.setting.ui.LoginActivity", next(shop).getComponent().getClassName());
	}
}
