/*
 * Base for Robolectric tests that drive the app's real screens against a local ApiServer, started
 * fresh for each test. The app finds the server through the api.host system property, which
 * serverUp and serverDown switch. networkDown and networkUp change what ConnectivityManager
 * reports. Because screens load data on background threads, the helpers wait by running the main
 * looper until a condition holds. On top of that sit helpers that walk the start flow, read the
 * waterfall, lists, toasts and dialogs, and replay finger gestures on pull headers and lists.
 */
package com.norlanix.mmg.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.main.LoadingActivity;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.main.ProgressBarActivity;
import com.norlanix.mmg.st.main.ShopListActivity;
import com.norlanix.mmg.st.subject.SubjectListActivity;
import com.norlanix.mmg.st.user.CollectActivity;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.stub.ApiServer;
import com.norlanix.util.PrefUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the API stand-in for each test and points the app at it through the api.host setting; the device has mounted storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected ApiServer server;
	/**
	 * Saved by networkDown() and put back by networkUp(); calling networkUp() before any
	 * networkDown() sets null, which reads as offline.
	 */
	private NetworkInfo network;

	@Before
	public void startServer() throws Exception {
		// Set before any screen starts, so code that checks the storage state finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = ApiServer.start();
		serverUp();
	}

	@After
	public void stopServer() {
		// Cleared so a serverDown() setting cannot outlive its test.
		System.clearProperty("api.host");
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 15 seconds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs every task now due on the main looper, including results posted there by
			// background threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				// A real sleep, so background threads advance; the 15-second limit is wall-clock
				// time, not looper time.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper while its clock moves on by this span. */
	protected static void idle(int millis) {
		// Unlike waitFor, this advances the looper's clock, so delayed posts that fall inside the
		// span run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup() takes the activity through creation, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(app, screen));
	}

	/** Waits until the activity starts the given screen (other screens it starts, such as the progress overlay, are passed over). */
	protected Intent waitForStart(Activity from, Class<?> screen) {
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		waitFor("start of " + screen.getSimpleName(), () -> {
			Intent next;
			// getNextStartedActivity consumes each intent, so intents skipped here are gone for
			// later calls.
			while ((next = shadowOf(from).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The screen this one starts next (the progress overlay is passed over). */
	protected Intent nextScreen(Activity from) {
		Intent[] found = new Intent[1];
		waitFor("a screen started by " + from.getClass().getSimpleName(), () -> {
			Intent next;
			while ((next = shadowOf(from).getNextStartedActivity()) != null)
				if (!next.getComponent().getClassName().equals(ProgressBarActivity.class.getName())) {
					found[0] = next;
					return true;
				}
			return false;
		});
		return found[0];
	}

	/** Starts the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
		// Unchecked: the caller's T is not compared with the class the intent names.
		return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Follows the start flow from this screen (the splash, or a later one) until the main screen opens. */
	protected MainActivity startFrom(Activity screen) throws Exception {
		// Each pass follows the next non-overlay screen; a flow that never reaches MainActivity
		// fails inside nextScreen's wait.
		while (!(screen instanceof MainActivity))
			screen = follow(nextScreen(screen));
		return (MainActivity) screen;
	}

	/** Launches the splash and follows the start flow (with or without the category sync) to the main screen. */
	protected MainActivity startApp() throws Exception {
		return startFrom(launch(LoadingActivity.class));
	}

	/** The main screen's ad banner, once its ads can be tapped. */
	protected AdapterView<?> adBanner(MainActivity main) {
		AdapterView<?> ads = main.findViewById(R.id.gallery_ad);
		// Waits for the click listener to be set, taking that as the sign that the ads are in
		// place.
		waitFor("ads", () -> ads.getOnItemClickListener() != null);
		return ads;
	}

	/** Stores that user's token and profile as the app's login does (LoginResultCallback); returns the token. */
	protected String login(int userId) {
		String token = server.tokenFor(userId);
		Map<String, String> user = server.user(userId);
		PrefUtil.putString(app, "pref.access_token", token);
		PrefUtil.putString(app, "pref.login_userid", user.get("id"));
		// Each profile field is stored under pref.login_ plus its key.
		for (String key : new String[]{"username", "gender", "avatar", "signature"})
			PrefUtil.putString(app, "pref.login_" + key, user.get(key));
		PrefUtil.putBoolean(app, "pref.is_quicklogin", false);
		return token;
	}

	protected String pref(String key) {
		return PrefUtil.getString(app, key);
	}

	protected void networkDown() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Takes the network away and waits until the open screen has heard of it. */
	protected void networkDown(BaseActivity open) {
		networkDown();
		// The broadcast lets receivers the screen registered hear of the change; networkDown()
		// alone changes only what later queries see.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("offline noticed", () -> !open.networkAvailable);
	}

	protected void networkUp() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	/** Requests from now on fail: nothing listens there. */
	protected static void serverDown() {
		// Port 1 on the loopback has no listener, so connections are refused.
		System.setProperty("api.host", "http://127.0.0.1:1");
	}

	protected void serverUp() {
		System.setProperty("api.host", server.base());
	}

	/** What the stand-in answers at this URL, or at this path of it. */
	protected byte[] fetch(String url) throws Exception {
		// A path starting with a slash is resolved against the server base; anything else is used
		// as a full URL.
		try (InputStream in = new URL(url.startsWith("/") ? server.base() + url : url).openStream()) {
			return in.readAllBytes();
		}
	}

	protected JSONObject api(String pathAndQuery) throws Exception {
		return new JSONObject(new String(fetch("/api.php/v2/" + pathAndQuery), StandardCharsets.UTF_8));
	}

	/** The prices of the stand-in's goods search for this query, in its order. */
	protected List<String> serverPrices(String query) throws Exception {
		// Sent with an empty access_token; a reply without a list yields an empty result.
		JSONArray goods = api("goods_search/goods?access_token=&" + query).optJSONArray("list");
		List<String> prices = new ArrayList<>();
		for (int i = 0; goods != null && i < goods.length(); i++)
			prices.add("￥" + goods.getJSONObject(i).getString("price"));
		return prices;
	}

	/** The waterfall shows just the goods of the stand-in's search for this query, in any order. */
	protected void assertShowsSearch(String query, Activity screen) throws Exception {
		// Sets ignore order and collapse duplicates, so two goods with the same price count once.
		assertEquals(new HashSet<>(serverPrices(query)), new HashSet<>(shownPrices(screen)));
	}

	protected void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected AlertDialog waitForDialog() {
		waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static void press(AlertDialog dialog, String label) {
		// Buttons are tried as positive, neutral, then negative; the first with the label is
		// clicked, and the looper runs so its handler finishes.
		for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
			Button b = dialog.getButton(which);
			if (b != null && label.equals(b.getText().toString())) {
				b.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Plays the page's script: calls a method of the JS bridge the screen registered on the WebView under this name. */
	protected static void callBridge(WebView web, String bridge, String method, String... args) throws Exception {
		Object target = shadowOf(web).getJavascriptInterface(bridge);
		Class<?>[] types = new Class<?>[args.length];
		// Every parameter is typed String, so only bridge methods taking exactly that many Strings
		// are found.
		Arrays.fill(types, String.class);
		Method m = target.getClass().getMethod(method, types);
		// Allows the call even when the bridge's class is not public.
		m.setAccessible(true);
		m.invoke(target, (Object[]) args);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The image view's tag names its picture's file, and that file is stored. */
	protected static boolean hasImageFile(View image) {
		// A null tag becomes the relative path "null".
		return new File(String.valueOf(image.getTag())).exists();
	}

	/** The waterfall's tiles, column by column. */
	protected static List<View> tiles(Activity screen) {
		// The container's children are the columns and each column's children are tiles, so the
		// result runs down column 0, then column 1, and so on.
		ViewGroup columns = screen.findViewById(R.id.waterFallScrollView_container);
		List<View> out = new ArrayList<>();
		for (int c = 0; c < columns.getChildCount(); c++)
			for (int i = 0; i < ((ViewGroup) columns.getChildAt(c)).getChildCount(); i++)
				out.add(((ViewGroup) columns.getChildAt(c)).getChildAt(i));
		return out;
	}

	protected static List<String> shownPrices(Activity screen) {
		return tiles(screen).stream().map(t -> text(t, R.id.text_waterfall_item_price)).toList();
	}

	/** Scrolls the waterfall to its end once its content is laid out, as a finger would from where it stands. */
	protected void scrollToBottom(Activity screen) {
		ScrollView scroll = screen.findViewById(R.id.waterFallScrollView_productlist);
		// Waits until layout is done and the content is taller than the viewport; before that
		// there is nothing to scroll.
		waitFor("waterfall laid out", () -> !scroll.isLayoutRequested() && scroll.getChildAt(0).getHeight() > scroll.getHeight());
		// Moving up one pixel first means the next scrollTo changes the position even when the
		// view already stood at the end, so a scroll change is reported.
		scroll.scrollBy(0, -1);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
	}

	/** Scrolls the waterfall back to its top, pulls its refresh header down, lets the app's one-second refresh delay pass and waits for a new first page. */
	protected void pullDownReloads(Activity screen, int firstPage) {
		// Kept so the reloaded first tile can be told from the old one by identity.
		View first = tiles(screen).get(0);
		screen.findViewById(R.id.waterFallScrollView_productlist).scrollTo(0, 0);
		View pull = screen.findViewById(R.id.pull_refresh_view_productlist);
		long t = SystemClock.uptimeMillis();
		// A drag of 590 px down the pull view, which moves the header by half that, 295 px.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
		// Advances the looper clock past the one-second delay.
		idle(1100);
		waitFor("first page again", () -> tiles(screen).size() == firstPage && tiles(screen).get(0) != first);
	}

	/** Opens the screen offline (it says so), then as openFailingThenRetry does. */
	protected <T extends Activity> T openOfflineThenRetry(Callable<T> open) throws Exception {
		networkDown();
		T off = open.call();
		// Offline via networkDown() without the broadcast: the screen is opened after the change
		// rather than told of it.
		assertEquals(off.getString(R.string.text_nonetwork), text(off, R.id.text_loading));
		assertEquals(View.VISIBLE, off.findViewById(R.id.text_loading).getVisibility());
		networkUp();
		return openFailingThenRetry(open);
	}

	/** Opens the screen with the server down until it offers a retry (no spinner), and taps that with the server up. */
	protected <T extends Activity> T openFailingThenRetry(Callable<T> open) throws Exception {
		serverDown();
		T screen = open.call();
		// The spinner must already be gone once the retry text appears.
		waitFor("retry text", () -> text(screen, R.id.text_loading).endsWith("请点击重试"));
		assertEquals(View.GONE, screen.findViewById(R.id.image_loading).getVisibility());
		serverUp();
		screen.findViewById(R.id.text_loading).performClick();
		return screen;
	}

	/** The bottom bar's shop and subject buttons open their lists; collect opens the login until a user is logged in, then the favourites. */
	protected void assertBottomBarOpens(Activity screen) {
		screen.findViewById(R.id.btn_bottom_shop).performClick();
		waitForStart(screen, ShopListActivity.class);
		screen.findViewById(R.id.btn_bottom_sujbect).performClick();
		waitForStart(screen, SubjectListActivity.class);
		screen.findViewById(R.id.btn_bottom_collect).performClick();
		waitForStart(screen, LoginActivity.class);
		// Logging in only writes preferences, so the second tap finds a user and opens the
		// favourites.
		login(1);
		screen.findViewById(R.id.btn_bottom_collect).performClick();
		waitForStart(screen, CollectActivity.class);
	}

	protected static ListView listView(Activity list) {
		return list.findViewById(R.id.pull_list_item);
	}

	/** The list's data rows (the pull header and the footer left out). */
	protected static int rows(Activity list) {
		ListView lv = listView(list);
		// A list without an adapter counts as 0 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	protected static View row(Activity list, int i) {
		ListView lv = listView(list);
		// Position i + 1 skips the pull header at adapter position 0.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** A slow finger drag on the list from one height to another, on a part of the rows that takes no touches itself. */
	private static void drag(ListView lv, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		// Calls onTouchEvent directly and bypasses dispatch, so no row and no intercept sees the
		// gesture.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int k = 1; k <= 10; k++)
			lv.onTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * k / 10, 0));
		// The finger rests for 500 ms before lifting, so the release speed stays near zero and the
		// list does not fling.
		lv.onTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 50, toY, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected interface Step {
		void run() throws Exception;
	}

	/** Pulls the list's header down with nothing new (it says so), after the news step (a row more on top), with the server down (it says so). */
	protected void pullListThrice(Activity list, Step news) throws Exception {
		ListView lv = listView(list);
		// 380 px of travel pulls the header 190 px in PullToRefreshListView.
		drag(lv, 20, 400);
		waitForToast("您现在已经是最新数据了!");
		news.run();
		drag(lv, 20, 400);
		// 11 rows: the ten already shown plus the one the news step adds on top.
		waitFor("a new row on top", () -> rows(list) == 11);
		serverDown();
		drag(lv, 20, 400);
		waitForToast("加载失败!请重新!");
	}

	/** Drags the list up until what is now its last row (the footer, unless the list drops it) is in view; no row gets selected. */
	protected void scrollToEnd(ListView lv) {
		// Fixed at the start; the Math.min below still ends the wait if the list drops its footer
		// and gets shorter.
		int end = lv.getCount() - 1;
		waitFor("row " + end + " in view", () -> {
			if (lv.getLastVisiblePosition() >= Math.min(end, lv.getCount() - 1))
				return true;
			// Drags from three quarters to one quarter of the height, moving the rows up half a
			// viewport per try.
			drag(lv, lv.getHeight() * 3 / 4, lv.getHeight() / 4);
			return false;
		});
	}

	/** Scrolls the list screen's list to its end and waits until the next page makes this many rows. */
	protected void scrollForRows(Activity list, int count) {
		scrollToEnd(listView(list));
		waitFor(count + " rows", () -> rows(list) == count);
	}
}
