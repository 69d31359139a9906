/*
 * Checks the search flow from the home screen's search box through ShopSaleSearchActivity to
 * SearchResultActivity. search() types a keyword and fires the IME search action, history() reads
 * stored keywords back through the app's Dao, and names() reads the product names bound in the
 * results grid's adapter. Together they cover trimming, blank input, the history's size limit and
 * ordering, hot-word taps, clearing, and the sort buttons on results.
 */
package com.calvera.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.calvera.MallTest;
import com.calvera.R;
import com.calvera.Ui;
import com.calvera.activity.base.GoodsBasicAdapter;
import com.calvera.app.App;
import com.calvera.bean.SearchRecord;
import com.calvera.bean.resp.GoodsBeanResp;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.search.ui.SearchResultActivity;
import com.calvera.search.ui.ShopSaleSearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Search by keyword with history and hot words, and the sorted results. */
public class SearchJobsTest extends MallTest {

	/**
	 * Fires IME_ACTION_SEARCH as the keyboard would, then idles the main looper so the posted
	 * work, including any startActivity, has run before the caller checks.
	 */
	private static void search(Activity screen, String keyword) {
		EditText field = (EditText) screen.findViewById(R.id.search_et);
		field.setText(keyword);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keywords in the order the Dao returns them; the tests expect the newest first.
	 */
	private static List<String> history() {
		List<String> out = new ArrayList<String>();
		for (SearchRecord r : App.getInstance().getDao().getSearchRecord()) out.add(r.keyword);
		return out;
	}

	/**
	 * Runs 100 ms of queued main-looper work first, then joins the adapter's dataList names with
	 * commas; an empty list gives an empty string.
	 */
	private static String names(Activity results) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		RecyclerView grid = (RecyclerView) results.findViewById(R.id.pullRefreshRecyclerView);
		StringBuilder out = new StringBuilder();
		for (GoodsBeanResp g : ((GoodsBasicAdapter) grid.getAdapter()).dataList) {
			out.append(out.length() == 0 ? "" : ",").append(g.name);
		}
		return out.toString();
	}

	@Test
	public void searchFromHomeKeepsHistoryAndHotWords() {
		final SlideMainActivity main = start(SlideMainActivity.class);
		Ui.until(() -> Ui.shown(main.getWindow().getDecorView(), R.id.tv_search) != null);
		Ui.click(main, R.id.tv_search);
		final ShopSaleSearchActivity search = Ui.follow(main);
		Ui.until(() -> Ui.texts(search).contains("咖啡"));
		assertTrue(Ui.texts(search).containsAll(java.util.Arrays.asList("纸尿裤", "奶粉", "面膜", "鱼油", "维生素")));

		// The keyword is trimmed before it is sent and stored, so the spaces reach neither the
		// intent nor the history.
		search(search, " 澳洲 ");
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("澳洲", ((SearchRecord) results.getSerializableExtra("extra:search_key")).keyword);
		assertEquals("[澳洲]", history().toString());
		// Coming back with RESULT_CANCELED makes the search screen show the new history entry.
		shadowOf(search).receiveResult(results, Activity.RESULT_CANCELED, null);
		assertTrue(Ui.texts(search).contains("澳洲"));

		GridView hot = (GridView) search.findViewById(R.id.hot_search);
		// Index of the hot word, found by scanning the grid adapter's items.
		int mask = -1;
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			if ("面膜".equals(hot.getAdapter().getItem(i))) mask = i;
		}
		// performItemClick takes a position and an id, and the id equals the position here.
		hot.performItemClick(hot, mask, mask);
		assertEquals("面膜", shadowOf(search).getNextStartedActivity().getStringExtra("extra:search_hot"));

		Ui.click(search, R.id.clear_tv);
		assertEquals(0, history().size());
		// The history grid, gv_mall_data, empties only after the queued work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, ((GridView) search.findViewById(R.id.gv_mall_data)).getAdapter().getCount());
		// search_tv closes the search screen.
		Ui.click(search, R.id.search_tv);
		assertTrue(search.isFinishing());
	}

	@Test
	public void historyKeepsTheTwentyNewestWordsOnce() throws Exception {
		ShopSaleSearchActivity search = start(ShopSaleSearchActivity.class);
		search(search, "   ");
		// A blank keyword starts nothing.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
		for (int i = 0; i < 21; i++) {
			search(search, "词" + i);
			// The short sleep spaces the searches, so each entry is newer than the one before.
			Thread.sleep(3);
		}
		// Searching a stored word again must not add a second copy.
		search(search, "词5");
		List<String> words = history();
		assertEquals(20, words.size());
		assertEquals("词20", words.get(0));
		// Twenty-one words went in, so the oldest is dropped and the list stays at 20, holding the
		// repeated word once.
		assertTrue(words.toString(), !words.contains("词0") && words.contains("词1") && words.indexOf("词5") == words.lastIndexOf("词5"));
	}

	@Test
	public void resultsSortAndANewKeywordSearchesAgain() {
		final SearchResultActivity results = start(SearchResultActivity.class,
				new Intent().putExtra("extra:search_key", new SearchRecord("日本")));
		// This keyword matches three products on the server.
		Ui.until(() -> names(results).split(",").length == 3);
		assertEquals(View.GONE, results.findViewById(R.id.iv_none).getVisibility());
		Ui.click(results, R.id.tv_sales);
		// tv_sales sorts the same three products by sales.
		Ui.until(() -> names(results).equals("日本明治巧克力礼盒,日本花王纸尿裤 64片,日本资生堂红腰子精华"));
		Ui.click(results, R.id.rl_price);
		// Each rl_price tap reverses the price order, so the second tap gives the opposite order.
		Ui.until(() -> names(results).equals("日本资生堂红腰子精华,日本花王纸尿裤 64片,日本明治巧克力礼盒"));
		Ui.click(results, R.id.rl_price);
		Ui.until(() -> names(results).equals("日本明治巧克力礼盒,日本花王纸尿裤 64片,日本资生堂红腰子精华"));

		// A new keyword on the results screen finishes it and starts a fresh results screen,
		// recording the word in history.
		search(results, "火星特产");
		assertTrue(results.isFinishing());
		assertEquals("[火星特产]", history().toString());
		final SearchResultActivity none = Ui.follow(results);
		// No product matches, so the fresh screen shows iv_none and an empty grid.
		Ui.until(() -> none.findViewById(R.id.iv_none).getVisibility() == View.VISIBLE);
		assertEquals("", names(none));
	}
}
