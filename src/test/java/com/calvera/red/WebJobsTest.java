/*
 * Drives WebViewActivity and App.turnToPage from banner data as the app receives it. Banners are
 * parsed from JSON with CommonMethod.parse and handed to turnToPage, and next() reads the Intent
 * it starts from the application shadow. A page opened through open() is built by Robolectric as
 * the system would build it, so its WebView, its JavaScript bridge named client and its share
 * board can be driven directly. Sharing runs through UMSocialService, whose static share status
 * tests set and notShared puts back. The server's Store records each successful share, which
 * shares() counts.
 */
package com.calvera.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.bean.resp.BannerJsonBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.mall.ui.ShopActivity;
import com.calvera.mall.ui.ShopSaleActivity;
import com.calvera.order.ui.OrderDetailActivity;
import com.calvera.order.ui.OrderLogisticActivity;
import com.calvera.red.ui.RedPagerActivity;
import com.calvera.red.ui.WebViewActivity;
import com.calvera.setting.ui.LoginActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

import mallserver.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** An in-app web page, sharing it, and App.turnToPage's targets. */
public class WebJobsTest extends MallTest {
	/**
	 * Pages on this host get the client bridge, as the test shows against other.example.
	 */
	private static final String PAGE = "http://127.0.0.1:1/wap/act.php?act=spring";
	/**
	 * JSON fragment for a banner's share block, spliced into the banner JSON; its url is PAGE and
	 * its title is what the share content must carry.
	 */
	private static final String SHARE = "\"share\":{\"title\":\"春节活动\",\"content\":\"红包天天领\",\"url\":\"" + PAGE
			+ "\",\"img\":\"http://127.0.0.1:1/img/banner1.png\"}";

	@After
	public void notShared() {
		// The share status is static, so it is reset after every test to keep a SHARED setting
		// from leaking into the next one.
		UMSocialService.setShareStatus(UMSocialService.NOT_SHARED);
	}

	@Test
	public void aWebPageWithTheAppBridge() {
		User user = signIn();
		// a banner with smart_pos 3: the page and a link to its rules
		BannerJsonBeanResp banner = banner("{\"apply_page\":0,\"smart_pos\":3,\"jump_url\":[{\"url\":\"" + PAGE
				+ "\",\"title\":\"春节活动\"}]}");
		// turnToPage does not show the page; it starts an Intent, which open() takes and builds
		// into an activity.
		App.getInstance().turnToPage(banner, null, 0);
		WebViewActivity web = open();
		WebView view = (WebView) web.findViewById(R.id.wb_spring_festival_gala);
		// With smart_pos 3 the URL is loaded as given; the share test's smart_pos 1 adds uid and
		// sid to it.
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
		assertEquals("春节活动", ((android.widget.TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// The banner has no share block, so the share icon is INVISIBLE: it keeps its space but
		// isn't drawn.
		assertEquals(View.INVISIBLE, web.findViewById(R.id.iv_share_img).getVisibility());

		// tv_desc_txt opens the rules page in another WebViewActivity, whose title travels as
		// WEB_NAME.
		Ui.click(web, R.id.tv_desc_txt);
		Intent rules = shadowOf(web).getNextStartedActivity();
		assertEquals("活动说明", rules.getStringExtra(WebViewActivity.WEB_NAME));

		// the page's script calls the bridge named "client"
		WebViewActivity client = (WebViewActivity) shadowOf(view).getJavascriptInterface("client");
		// isApp returns the value the page checks to know it runs inside the app.
		assertEquals("android", client.isApp());
		// getUser_2 hands the page the signed-in user's id.
		assertEquals(user.id, client.getUser_2());
		client.showGoodsInfo("3");
		Intent goods = shadowOf(web).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("extra:goods_id"));
		// goStore opens the shop's sale screen, with the argument passed on as the seller id.
		client.goStore("3");
		Intent shop = shadowOf(web).getNextStartedActivity();
		assertEquals(ShopSaleActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("extra:seller_id"));
		// With this argument getIntegral starts LoginActivity.
		client.getIntegral("登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		client.goWebView("http://127.0.0.1:1/wap/b.php", "第二页");
		Intent second = shadowOf(web).getNextStartedActivity();
		assertEquals("http://127.0.0.1:1/wap/b.php", second.getStringExtra(WebViewActivity.WEB_URL));
		// a page on another host has no bridge, whether a link leads there or it is opened
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/x");
		assertNull(shadowOf(view).getJavascriptInterface("client"));
		shadowOf(view).getWebViewClient().onPageStarted(view, PAGE, null);
		// onPageStarted for PAGE registers the very same activity as client again; Activity does
		// not override equals, so this checks identity.
		assertEquals(client, shadowOf(view).getJavascriptInterface("client"));
		client.goWebView("http://other.example/x", "别处");
		// The page opened for the foreign URL is built fully, and it never registers the bridge at
		// all.
		WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
		assertNull(shadowOf((WebView) other.findViewById(R.id.wb_spring_festival_gala)).getJavascriptInterface("client"));
		client.closeView();
		// closeView finishes the activity that hosts the page.
		assertTrue(web.isFinishing());
	}

	@Test
	public void shareAPageNotSharedByDefaultThenRecorded() {
		User user = signIn();
		BannerJsonBeanResp banner = banner("{\"apply_page\":0,\"smart_pos\":1,\"jump_url\":[{\"url\":\"" + PAGE
				+ "\",\"title\":\"春节活动\"}]," + SHARE + "}");
		// banner.share is passed here, where the first test passed null; with it the share icon
		// can open the board.
		App.getInstance().turnToPage(banner, banner.share, 0);
		WebViewActivity web = open();
		// sid is read from the session the signed-in user holds.
		String sid = App.getInstance().getSession().sid;
		// smart_pos 1 appends the user's uid and session id, joined with & because PAGE already
		// has a query.
		assertEquals(PAGE + "&uid=" + user.id + "&sid=" + sid,
				shadowOf((WebView) web.findViewById(R.id.wb_spring_festival_gala)).getLastLoadedUrl());

		Ui.click(web, R.id.iv_share_img);
		// The share board is a PopupWindow, and the application shadow keeps the latest one shown.
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(R.id.wechat).performClick();
		// Under the default NOT_SHARED status the share fails, and the toast says the share to
		// that platform failed.
		assertEquals("微信好友分享失败", ShadowToast.getTextOfLatestToast());
		// The content still reaches UMSocialService, titled from the banner's share block.
		assertEquals("春节活动", ((com.umeng.socialize.media.BaseShareContent) UMSocialService.getLastShare().content).getTitle());
		Ui.settle(300);
		// After 300 ms there is still no record for page id 3, because a failed share reports
		// nothing to the server.
		assertEquals(0, shares(user, 3));

		// From here on the share succeeds.
		UMSocialService.setShareStatus(UMSocialService.SHARED);
		Ui.click(web, R.id.iv_share_img);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq).performClick();
		assertEquals("QQ好友分享成功", ShadowToast.getTextOfLatestToast());
		// The record reaches the server asynchronously, so the test waits until it counts one.
		Ui.until(() -> shares(user, 3) == 1);
	}

	@Test
	public void shareAProduct() {
		User user = signIn();
		// The status is set before the share so the first attempt succeeds.
		UMSocialService.setShareStatus(UMSocialService.SHARED);
		GoodsDetailActivity goods = start(GoodsDetailActivity.class, new Intent().putExtra("extra:goods_id", "4"));
		Ui.until(() -> Ui.texts(goods).contains("韩国可莱丝针剂水库面膜 10片装"));
		Ui.click(goods, R.id.iv_share_img);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sina).performClick();
		// The toast text is also the failure message, so a failing run shows what was said.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("分享成功"));
		assertEquals("韩国可莱丝针剂水库面膜 10片装",
				((com.umeng.socialize.media.BaseShareContent) UMSocialService.getLastShare().content).getTitle());
		// A product share is recorded under page id 1.
		Ui.until(() -> shares(user, 1) == 1);
	}

	@Test
	public void turnToPageOpensEachTarget() {
		User user = signIn();
		// A real order on the server, so the order targets below have one to open.
		int orderId = order(user);
		App app = App.getInstance();
		// Each target() call builds a banner with this apply_page plus the given JSON, runs
		// turnToPage and keeps the started Intent in last. The rest argument supplies jump_api
		// parameters, a jump_url, or the filler "x":0, which keeps the JSON valid after the comma.
		target(1, "\"jump_api\":[{\"parameter\":{\"goods_id\":\"5\"}}]");
		assertEquals(GoodsDetailActivity.class.getName(), last.getComponent().getClassName());
		assertEquals("5", last.getStringExtra("extra:goods_id"));
		target(16, "\"jump_api\":[{\"parameter\":{\"order_id\":\"" + orderId + "\"}}]");
		assertEquals(OrderLogisticActivity.class.getName(), last.getComponent().getClassName());
		assertEquals(String.valueOf(orderId), last.getStringExtra("extra:order_info"));
		target(18, "\"x\":0");
		assertEquals(ShopActivity.class.getName(), last.getComponent().getClassName());
		target(20, "\"jump_url\":[{\"url\":\"" + PAGE + "\",\"title\":\"分享页\"}]");
		// Code 20 marks the page with WEB_IS_ONE set to 1, while 21 passes the title as WEB_NAME.
		assertEquals(1, last.getIntExtra(WebViewActivity.WEB_IS_ONE, 0));
		assertEquals(PAGE, last.getStringExtra(WebViewActivity.WEB_URL));
		target(21, "\"jump_url\":[{\"url\":\"" + PAGE + "\",\"title\":\"普通页\"}]");
		assertEquals("普通页", last.getStringExtra(WebViewActivity.WEB_NAME));
		target(23, "\"x\":0");
		assertEquals(RedPagerActivity.class.getName(), last.getComponent().getClassName());
		// 22 asks the server for the order first
		app.turnToPage(banner("{\"apply_page\":22,\"jump_api\":[{\"parameter\":{\"order_id\":\"" + orderId + "\"}}]}"), null, 0);
		// Code 22 starts nothing until the server replies, so the test polls next() until an
		// Intent shows and stores it in last.
		Ui.until(() -> (last = next()) != null);
		assertEquals(OrderDetailActivity.class.getName(), last.getComponent().getClassName());

		// the string form
		app.turnToPage("/goods?goods_id=7", "鱼油");
		assertEquals("7", next().getStringExtra("extra:goods_id"));
		app.turnToPage("/order/express?order_id=" + orderId, "");
		assertEquals(OrderLogisticActivity.class.getName(), next().getComponent().getClassName());
		// A full URL opens the web page screen with that URL.
		app.turnToPage(PAGE, "活动");
		assertEquals(PAGE, next().getStringExtra(WebViewActivity.WEB_URL));
		app.turnToPage("/multiSearch?applyPage=3&keyword=x", "");
		// This multiSearch path starts no activity through the application.
		assertNull(next());
		// a path with no query that it doesn't know opens nothing
		app.turnToPage("/cart", "");
		assertNull(next());

		// logged out: a page that needs the session asks for login instead
		app.clearUserCache();
		// smart_pos 2 needs the session, so without one the app starts LoginActivity and shows its
		// toast instead of the page.
		app.turnToPage(banner("{\"apply_page\":0,\"smart_pos\":2,\"jump_url\":[{\"url\":\"" + PAGE + "\",\"title\":\"我的\"}]}"), null, 0);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("您还没有登录哦~", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The Intent from the latest target() call. It is a field so that the polling lambda in
	 * turnToPageOpensEachTarget can assign it, which a local could not allow.
	 */
	private Intent last;

	private void target(int page, String rest) {
		App.getInstance().turnToPage(banner("{\"apply_page\":" + page + "," + rest + "}"), null, 0);
		last = next();
	}

	/**
	 * Takes and consumes the next Intent the application recorded, or null when none is left, so
	 * each check sees only the starts made since the last call.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static BannerJsonBeanResp banner(String json) {
		// Parses the banner JSON the same way the app does, so the fields arrive as they would
		// from the server.
		return CommonMethod.parse(json, BannerJsonBeanResp.class);
	}

	/** The web page the app asked for, started as Android would. */
	private static WebViewActivity open() {
		Intent intent = next();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// setup() drives the activity through its lifecycle to visible, so the WebView is created
		// and told to load.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Lets the page's posted work run before the caller inspects it.
		Ui.settle(50);
		return web;
	}

	/**
	 * Counts share records for this user and page id. uid is compared as a string, while page_id
	 * must equal the boxed Integer, so a record must hold it as an Integer to count.
	 */
	private static int shares(User user, int pageId) {
		Store st = server().store();
		synchronized (st) {
			int n = 0;
			for (Map<String, Object> s : st.shares) {
				n += user.id.equals(String.valueOf(s.get("uid"))) && Integer.valueOf(pageId).equals(s.get("page_id")) ? 1 : 0;
			}
			return n;
		}
	}

	/** An unpaid order of the user on the server; returns its id. */
	private static int order(User user) {
		Store st = server().store();
		synchronized (st) {
			Store.Order o = new Store.Order();
			// nanoTime % 100000 lies between -99999 and 99999, so the id falls between 700001 and
			// 899999, below the cart rec_ids, which start above 900000.
			o.id = 800000 + (int) (System.nanoTime() % 100000);
			o.uid = Integer.parseInt(user.id);
			o.sn = "T" + o.id;
			o.sellerId = "1";
			o.consignee = "张三";
			o.mobile = user.mobile_phone;
			o.address = "上海市浦东新区世纪大道100号";
			o.created = System.currentTimeMillis();
			// goodsSum matches the single line: price 69 times 1.
			o.goodsSum = 69;
			Store.OrderLine line = new Store.OrderLine();
			// The order line reuses the order's id as its rec_id.
			line.recId = o.id;
			line.goodsId = "3";
			line.name = "澳洲贝拉米有机米粉 125g";
			line.attr = "";
			line.img = "img/g3.png";
			line.number = 1;
			line.price = 69;
			o.lines.add(line);
			st.orders.add(o);
			return o.id;
		}
	}
}
