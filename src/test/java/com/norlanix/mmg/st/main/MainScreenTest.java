/*
 * Tests the main screen against ApiServer data. It covers the ad banner with its indicator icons
 * and timer, and what each ad opens by click type. It also covers the empty and offline cases and
 * the category grid. Further tests cover the search panel opened by button, key or fling, the
 * bottom bar, the exit confirmation, and the image refetch after a clear-cache broadcast. Helpers
 * read adapter items as maps and find the single selected indicator.
 */
package com.norlanix.mmg.st.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.search.SearchResultActivity;
import com.norlanix.mmg.st.setting.SettingActivity;
import com.norlanix.mmg.st.subject.SubjectDetailActivity;
import com.norlanix.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends ServerTestBase {
	/**
	 * Expected grid titles, in grid order.
	 */
	private static final List<String> CATEGORIES = List.of("女装", "男装", "鞋子", "包包", "配饰", "美妆", "家居", "数码", "新品预告");

	private static List<String> values(AdapterView<?> view, String key) {
		List<String> out = new ArrayList<>();
		// Each adapter item is read as a Map; a missing key puts null into the list.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++)
			out.add((String) ((Map<?, ?>) view.getAdapter().getItem(i)).get(key));
		return out;
	}

	private static boolean allFiles(List<String> paths) {
		// An empty list gives false, so a wait cannot pass before any image paths are listed.
		return !paths.isEmpty() && paths.stream().allMatch(p -> p != null && !p.isEmpty() && new File(p).isFile());
	}

	private static int selectedIcon(MainActivity main) {
		ViewGroup icons = main.findViewById(R.id.ad_icon_layout);
		int found = -1;
		for (int i = 0; i < icons.getChildCount(); i++)
			if (icons.getChildAt(i).isSelected()) {
				// Fails when a second icon is selected, so at most one indicator is lit; -1 is
				// returned when none is.
				assertEquals(-1, found);
				found = i;
			}
		return found;
	}

	private MainActivity mainWithImages() throws Exception {
		MainActivity main = startApp();
		AdapterView<?> ads = main.findViewById(R.id.gallery_ad);
		AdapterView<?> grid = main.findViewById(R.id.gridview_main);
		// Five ads and nine categories, each with an image path that points to a stored file.
		waitFor("banner and grid images", () -> values(ads, "img_url").size() == 5 && allFiles(values(ads, "img_url"))
				&& values(grid, "img_src").size() == 9 && allFiles(values(grid, "img_src")));
		return main;
	}

	@Test
	public void bannerShowsServerAdsWithIndicatorsAndTimer() throws Exception {
		MainActivity main = mainWithImages();
		AdapterView<?> ads = main.findViewById(R.id.gallery_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.default_ad).getVisibility());
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.ad_icon_layout)).getChildCount());
		// The banner's starting item, from which the timer's step is checked.
		int shown = ads.getSelectedItemPosition();
		assertEquals(shown, selectedIcon(main));
		// Wraps around: starting on 4, the next item is 0.
		waitFor("timer advances the banner", () -> ads.getSelectedItemPosition() == (shown + 1) % 5
				&& selectedIcon(main) == (shown + 1) % 5);
		int target = (shown + 3) % 5;
		ads.setSelection(target);
		waitFor("indicator follows the selection", () -> selectedIcon(main) == target);
		// A separate instance is destroyed to check that destruction cancels its Timer.
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		adBanner(second.get());
		second.pause().stop().destroy();
		// java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
		// timer, so the throw proves cancel() ran.
		assertThrows("timer cancelled", IllegalStateException.class, () -> second.get().adTimer.schedule(new RefreshTask(second.get()), 0));
	}

	@Test
	public void adTapOpensScreenByClickType() throws Exception {
		MainActivity main = startApp();
		AdapterView<?> ads = adBanner(main);
		// Ads 0, 1 and 2 each carry a different click type: subject, web page and search.
		ads.performItemClick(null, 0, 0);
		Intent subject = waitForStart(main, SubjectDetailActivity.class);
		assertEquals(1, subject.getIntExtra(SubjectDetailActivity.EXTRA_ID, -1));
		assertEquals("from_ad", subject.getStringExtra(SubjectDetailActivity.EXTRA_FROM));
		ads.performItemClick(null, 1, 1);
		Intent web = waitForStart(main, ShowWebActivity.class);
		assertEquals(server.base() + "/page/promo", web.getStringExtra("url"));
		assertEquals("", web.getStringExtra("title"));
		// Opened without extras, the web screen still shows its WebView.
		assertEquals(View.VISIBLE, launch(ShowWebActivity.class).findViewById(R.id.webview_showeb).getVisibility());
		ads.performItemClick(null, 2, 2);
		assertEquals("cat=3&words=帆布鞋", waitForStart(main, SearchResultActivity.class).getStringExtra("search_url"));
	}

	@Test
	public void adTapOfflineToastsAndOpensNothing() throws Exception {
		MainActivity main = startApp();
		AdapterView<?> ads = adBanner(main);
		networkDown(main);
		ads.performItemClick(null, 0, 0);
		waitForToast("没有网络不能查看广告详细信息! ");
		// Null means the offline tap started no screen at all.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noAdsShowsOneEmptyItem() throws Exception {
		server.clearAds();
		MainActivity main = startApp();
		AdapterView<?> ads = main.findViewById(R.id.gallery_ad);
		waitFor("empty banner", () -> ads.getVisibility() == View.VISIBLE);
		// With no ads, the adapter holds one item whose image path is empty, and no indicators are
		// added.
		assertEquals(List.of(""), values(ads, "img_url"));
		assertEquals(View.GONE, main.findViewById(R.id.default_ad).getVisibility());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_icon_layout)).getChildCount());
	}

	@Test
	public void categoryGridOpensProductListOfTheCategory() throws Exception {
		MainActivity main = mainWithImages();
		AdapterView<?> grid = main.findViewById(R.id.gridview_main);
		assertEquals(CATEGORIES, values(grid, "title"));
		assertEquals(3, ((GridView) grid).getNumColumns());
		// Position 2 is the third title; its id, name and order tag are passed to the product
		// list.
		grid.performItemClick(null, 2, 2);
		Intent list = waitForStart(main, ProductListActivity.class);
		assertEquals(List.of("3", "鞋子", "new"), List.of(list.getStringExtra("goodscateid"),
				list.getStringExtra("goodscatename"), list.getStringExtra("tag_order")));
	}

	private static int margin(MainActivity main) {
		// Negative while the search panel is open, 0 once it is closed.
		return ((RelativeLayout.LayoutParams) main.findViewById(R.id.contentview).getLayoutParams()).leftMargin;
	}

	private void fling(MainActivity main, int fromX, int toX, int y) {
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Five moves over 50 ms and an up at 60 ms make a fast horizontal swipe.
		for (int k = 1; k <= 5; k++)
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * k / 5, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void searchPanelOpensSwitchesButtonAndSearches() throws Exception {
		MainActivity main = startApp();
		EditText input = main.findViewById(R.id.edit_search_search);
		Button button = main.findViewById(R.id.btn_search_search);
		main.findViewById(R.id.btn_option_titlebar).performClick();
		// Opening shifts the content left, so the margin turns negative.
		waitFor("panel open", () -> margin(main) < 0);
		input.setText("连衣裙");
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		assertEquals("连衣裙", waitForStart(main, SearchResultActivity.class).getStringExtra("search_key"));
		// Whitespace-only input counts as empty: the button label changes, and Enter shows a toast
		// instead of starting a search.
		input.setText("  ");
		assertEquals("返回", button.getText().toString());
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitForToast("请输入搜索条件! ");
		input.setText("帆布鞋");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("帆布鞋", waitForStart(main, SearchResultActivity.class).getStringExtra("search_key"));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("panel closed by back", () -> margin(main) == 0);
	}

	@Test
	public void flingsOpenAndCloseTheSearchPanel() throws Exception {
		MainActivity main = startApp();
		int width = main.findViewById(R.id.contentview).getWidth();
		// 20 px above the bottom bar, so the swipe lands on the content rather than on the bar.
		int y = main.findViewById(R.id.layout_bottombar_main1).getTop() - 20;
		// Right to left opens the panel; the second fling, left to right, closes it.
		fling(main, width - 20, 20, y);
		waitFor("panel open", () -> margin(main) < 0);
		fling(main, width - 200, width - 10, y);
		waitFor("panel closed", () -> margin(main) == 0);
	}

	@Test
	public void bottomBarOpensSections() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_bottom_more).performClick();
		waitForStart(main, SettingActivity.class);
		assertBottomBarOpens(main);
	}

	@Test
	public void exitConfirmClosesEveryOpenScreen() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_bottom_more).performClick();
		// The settings screen is actually started, so the exit can be shown to finish it as well.
		Activity settings = follow(waitForStart(main, SettingActivity.class));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = waitForDialog();
		assertEquals("确定要退出" + main.getString(R.string.app_name) + "吗? ", message(dialog));
		press(dialog, "确定");
		waitFor("every screen closed", () -> main.isFinishing() && settings.isFinishing());
	}

	@Test
	public void clearCacheBroadcastFetchesImagesAgain() throws Exception {
		MainActivity main = mainWithImages();
		List<String> files = new ArrayList<>(values(main.findViewById(R.id.gallery_ad), "img_url"));
		files.addAll(values(main.findViewById(R.id.gridview_main), "img_src"));
		// Removes the app's storage directory; the assert confirms the images are gone before the
		// broadcast.
		FileUtils.deleteDirectory(FileUtils.getStoragePath(app, null) + "com.norlanix.mmg.st", false);
		assertTrue(files.stream().noneMatch(p -> new File(p).exists()));
		app.sendBroadcast(new Intent("com.norlanix.mmg.st.broadcastreceiver.ClearCacheSuccessReceiver"));
		// The same paths as before, so the refetch writes the files back where the adapters point.
		waitFor("images fetched again", () -> allFiles(files));
	}
}
