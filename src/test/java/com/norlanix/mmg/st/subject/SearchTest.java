package com.norlanix.mmg.st.subject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.search.SearchActivity;
import com.norlanix.mmg.st.search.SearchResultActivity;
import com.norlanix.util.PrefUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends SubjectScreens {
	Set<String> serverPrices(String query) throws Exception {
		try (InputStream in = new URL(server.base() + "/api.php/v2/goods_search/goods?access_token=&order=new&" + query).openStream()) {
			Object list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("list");
			Set<String> prices = new HashSet<>();
			for (int i = 0; list instanceof JSONArray && i < ((JSONArray) list).length(); i++)
				prices.add("￥" + ((JSONArray) list).getJSONObject(i).getString("price"));
			return prices;
		}
	}

	static Set<String> shownPrices(SearchResultActivity results) {
		return tiles(results).stream().map(t -> text(t, R.id.text_waterfall_item_price)).collect(Collectors.toSet());
	}

	SearchResultActivity resultsFor(String keyword) throws Exception {
		PrefUtil.putString(RuntimeEnvironment.getApplication(), "pref.host_url_image_prefix", server.base() + "/img/");
		return launch(SearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search_key", keyword));
	}

	static void pullDown(SearchResultActivity results) {
		View pull = results.findViewById(R.id.pull_refresh_view_productlist);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void searchScreenSwitchesButtonAndOpensResults() throws Exception {
		SearchActivity search = launch(SearchActivity.class);
		EditText input = search.findViewById(R.id.edit_search_search);
		View button = search.findViewById(R.id.btn_search_search);
		assertEquals("返回", text(search, R.id.btn_search_search));
		input.setText("帆布鞋");
		assertEquals("搜索", text(search, R.id.btn_search_search));
		button.performClick();
		SearchResultActivity results = follow(waitForStart(search, SearchResultActivity.class));
		assertEquals("帆布鞋", text(results, R.id.text_titlebar));
		waitFor("results", () -> tiles(results).size() == 3);
		input.setText("不存在的宝贝");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		SearchResultActivity none = follow(waitForStart(search, SearchResultActivity.class));
		waitFor("no content", () -> text(none, R.id.text_loading).equals(none.getString(R.string.text_nocontent_search)));
		input.setText("  ");
		assertEquals("返回", text(search, R.id.btn_search_search));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitForToast("请输入搜索条件! ");
		button.performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void mainSearchPanelOpensPagedResultsAndPullDownReloads() throws Exception {
		MainActivity main = startApp();
		((EditText) main.findViewById(R.id.edit_search_search)).setText("很");
		main.findViewById(R.id.btn_search_search).performClick();
		SearchResultActivity results = follow(waitForStart(main, SearchResultActivity.class));
		assertEquals("很", text(results, R.id.text_titlebar));
		waitFor("first page", () -> tiles(results).size() == 30);
		assertEquals(serverPrices("words=%E5%BE%88&page_num=30"), shownPrices(results));
		scrollToBottom(results);
		waitFor("second page", () -> tiles(results).size() == 53);
		assertEquals(serverPrices("words=%E5%BE%88&page_num=60"), shownPrices(results));
		scrollToBottom(results);
		waitForToast(results.getString(R.string.text_loaddatacomplete));
		View first = tiles(results).get(0);
		results.findViewById(R.id.waterFallScrollView_productlist).scrollTo(0, 0);
		pullDown(results);
		waitFor("first page again", () -> tiles(results).size() == 30 && tiles(results).get(0) != first);
	}

	@Test
	public void adQueryOpensItsResults() throws Exception {
		SearchResultActivity results = openAd(2, SearchResultActivity.class);
		assertEquals("帆布鞋", text(results, R.id.text_titlebar));
		waitFor("results", () -> tiles(results).size() == 3);
		assertEquals(serverPrices("cat=3&words=%E5%B8%86%E5%B8%83%E9%9E%8B"), shownPrices(results));
	}

	@Test
	public void failedPagesOfferRetry() throws Exception {
		System.setProperty("api.host", "http://127.0.0.1:1");
		SearchResultActivity results = resultsFor("很");
		waitFor("retry text", () -> text(results, R.id.text_loading).endsWith("请点击重试"));
		System.setProperty("api.host", server.base());
		results.findViewById(R.id.text_loading).performClick();
		waitFor("first page", () -> tiles(results).size() == 30);
		System.setProperty("api.host", "http://127.0.0.1:1");
		scrollToBottom(results);
		waitFor("footer retry", () -> text(results, R.id.text_loading_footer).equals(results.getString(R.string.text_clicktoloading)));
		System.setProperty("api.host", server.base());
		((View) results.findViewById(R.id.text_loading_footer).getParent()).performClick();
		waitFor("second page", () -> tiles(results).size() == 53);
	}
}
