/*
 * Tests the search screen, the main screen's search panel and an ad that carries a query. All
 * three open SearchResultActivity, which pages results 30 at a time. assertShowsSearch checks the
 * request a results screen was built from. Blank input and network failures are covered, including
 * footer retry.
 */
package com.norlanix.mmg.st.subject;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.search.SearchActivity;
import com.norlanix.mmg.st.search.SearchResultActivity;
import com.norlanix.util.PrefUtil;

import org.junit.Test;

public class SearchTest extends SubjectScreens {
	@Test
	public void searchScreenSwitchesButtonAndOpensResults() throws Exception {
		SearchActivity search = launch(SearchActivity.class);
		EditText input = search.findViewById(R.id.edit_search_search);
		View button = search.findViewById(R.id.btn_search_search);
		// The button reads back while the input is empty and search once it has text; clicked
		// while blank, it finishes the screen.
		assertEquals("返回", text(search, R.id.btn_search_search));
		input.setText("帆布鞋");
		assertEquals("搜索", text(search, R.id.btn_search_search));
		button.performClick();
		SearchResultActivity results = follow(waitForStart(search, SearchResultActivity.class));
		assertEquals("帆布鞋", text(results, R.id.text_titlebar));
		waitFor("results", () -> tiles(results).size() == 3);
		input.setText("不存在的宝贝");
		// Releasing Enter searches just as the button does.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		SearchResultActivity none = follow(waitForStart(search, SearchResultActivity.class));
		// A search with no results shows the no-content message in the loading text.
		waitFor("no content", () -> text(none, R.id.text_loading).equals(none.getString(R.string.text_nocontent_search)));
		// Two spaces count as blank: the label returns to back, and Enter shows a toast instead of
		// opening results.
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
		// page_num grows by 30 per page: 30 after the first page, 60 after the second, with 53
		// results in all, so the second page adds 23.
		assertShowsSearch("order=new&words=%E5%BE%88&page_num=30", results);
		scrollToBottom(results);
		waitFor("second page", () -> tiles(results).size() == 53);
		assertShowsSearch("order=new&words=%E5%BE%88&page_num=60", results);
		scrollToBottom(results);
		waitForToast(results.getString(R.string.text_loaddatacomplete));
		// Pulling down reloads from the first page, 30 tiles.
		pullDownReloads(results, 30);
	}

	@Test
	public void adQueryOpensItsResults() throws Exception {
		// The ad at position 2 opens a search with a category of 3 and its own words.
		SearchResultActivity results = openAd(2, SearchResultActivity.class);
		assertEquals("帆布鞋", text(results, R.id.text_titlebar));
		waitFor("results", () -> tiles(results).size() == 3);
		assertShowsSearch("order=new&cat=3&words=%E5%B8%86%E5%B8%83%E9%9E%8B", results);
	}

	@Test
	public void failedPagesOfferRetry() throws Exception {
		// Points image URLs at the stub server before the screen loads.
		PrefUtil.putString(app, "pref.host_url_image_prefix", server.base() + "/img/");
		SearchResultActivity results = openFailingThenRetry(() -> launch(SearchResultActivity.class,
				new Intent(app, SearchResultActivity.class).putExtra("search_key", "很")));
		waitFor("first page", () -> tiles(results).size() == 30);
		serverDown();
		scrollToBottom(results);
		waitFor("footer retry", () -> text(results, R.id.text_loading_footer).equals(results.getString(R.string.text_clicktoloading)));
		serverUp();
		((View) results.findViewById(R.id.text_loading_footer).getParent()).performClick();
		waitFor("second page", () -> tiles(results).size() == 53);
	}
}
