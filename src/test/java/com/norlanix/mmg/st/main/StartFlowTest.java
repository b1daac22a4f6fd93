/*
 * Exercises the app's start path under Robolectric against a local test server. LoadingActivity
 * checks the network, the app version and the category sync time, may pass through
 * GetGoodCateDataActivity, and ends at MainActivity. Each test first sets server or preference
 * state, then launches, follows the intents that get started and checks stored preferences,
 * dialogs, toasts and views. Token tests make the server expire or empty its token answers and
 * require that the start still finishes.
 */
package com.norlanix.mmg.st.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.utils.GetGoodCateDataActivity;
import com.norlanix.util.PrefUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartFlowTest extends ServerTestBase {
	/**
	 * The category sync time the test server reports unless a test changes it, as the first test
	 * asserts. Seeding the client time with the same value means "not newer", so the sync is
	 * skipped, while SEED_SYNC + 500 is newer and makes it run.
	 */
	private static final long SEED_SYNC = 1370001000L;

	@Test
	public void onlineStartStoresServerConfigAndShowsMainScreen() throws Exception {
		// A recognisable device id, so the next assertion can show that it never reaches the log
		// output.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		MainActivity main = startApp();
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("358240051111110")));
		// The server gives image and link prefixes under its own base URL, a ttid fragment and a
		// third-party-login flag, and the start stores all four as string preferences.
		assertEquals(List.of(server.base() + "/img/", server.base() + "/img/", "&ttid=demo_ttid_", "1"),
				List.of(pref("pref.host_url_image_prefix"), pref("pref.host_url_link_prefix"), pref("pref.taobaoke_ttid"),
						pref("pref.is_display_thirdpartlogin")));
		assertEquals(SEED_SYNC, PrefUtil.getLong(app, "pref.server_sync_goods_cat_lastupdate"));
		assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.text_titlebar)).getText().toString());
		// Every bottom-bar button and the title bar's option button must be visible, with the main
		// tab marked selected.
		for (int id : new int[]{R.id.btn_bottom_main, R.id.btn_bottom_shop, R.id.btn_bottom_sujbect, R.id.btn_bottom_collect,
				R.id.btn_bottom_more, R.id.btn_option_titlebar})
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		assertTrue(main.findViewById(R.id.btn_bottom_main).isSelected());
		assertTrue(main.findViewById(R.id.edit_search_search).isShown());
		assertEquals("返回", ((Button) main.findViewById(R.id.btn_search_search)).getText().toString());
	}

	@Test
	public void offlineStartShowsNoNetworkDialogWhoseButtonFinishes() {
		// With no network the splash must stop at a dialog. Confirming it finishes the splash, and
		// the null next activity proves that no further screen is started.
		networkDown();
		LoadingActivity splash = launch(LoadingActivity.class);
		AlertDialog dialog = waitForDialog();
		assertEquals("您当前的网络情况不佳，请稍后再次尝试. ", message(dialog));
		press(dialog, "确定");
		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void newerVersionDownloadStartsServiceWithServerUrlAndGoesOn() throws Exception {
		// The server now reports version 2. The dialog shows the notes after an "更新说明：" line, and
		// the download button starts the service with apk_url built as base + "/download/app_" +
		// version + ".apk" and the version as a string; for example, 2 gives ".../app_2.apk" and
		// "2".
		server.setVersion(2, "修复了收藏的问题");
		LoadingActivity splash = launch(LoadingActivity.class);
		AlertDialog dialog = waitForDialog();
		assertEquals("更新说明：\n修复了收藏的问题", message(dialog));
		press(dialog, "下载更新");
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.norlanix.mmg.st.service.DownNewApkService", service.getAction());
		assertEquals(server.base() + "/download/app_2.apk", service.getStringExtra("apk_url"));
		assertEquals("2", service.getStringExtra("versioncode"));
		// After the download service is started, the start flow continues from the same splash
		// activity.
		startFrom(splash);
	}

	@Test
	public void newerVersionCancelGoesOnToMain() throws Exception {
		server.setVersion(3, "新版本");
		LoadingActivity splash = launch(LoadingActivity.class);
		press(waitForDialog(), "取消");
		startFrom(splash);
		// Cancelling the update dialog starts no service at all.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void newerCategorySyncTimeRunsTheSyncAndStoresServerTime() throws Exception {
		// The client holds SEED_SYNC and the server is 500 newer, so the splash routes through the
		// sync screen before main, and afterwards the client time equals the server's.
		PrefUtil.putLong(app, "pref.client_sync_goods_cat_lastupdate", SEED_SYNC);
		server.setSyncGoodsCat(SEED_SYNC + 500);
		LoadingActivity splash = launch(LoadingActivity.class);
		GetGoodCateDataActivity sync = follow(waitForStart(splash, GetGoodCateDataActivity.class));
		waitForStart(sync, MainActivity.class);
		assertEquals(SEED_SYNC + 500, PrefUtil.getLong(app, "pref.client_sync_goods_cat_lastupdate"));
	}

	@Test
	public void syncTimeNotNewerSkipsTheSync() {
		PrefUtil.putLong(app, "pref.client_sync_goods_cat_lastupdate", SEED_SYNC);
		// The client time equals the server's default, so the splash goes straight to
		// MainActivity.
		Intent next = nextScreen(launch(LoadingActivity.class));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void failedSyncToastsAndStillOpensMainKeepingClientTime() {
		// Only the server time is seeded. With the server down the sync fails and toasts, main
		// still opens, and the client time is never written, so it reads back as 0.
		PrefUtil.putLong(app, "pref.server_sync_goods_cat_lastupdate", SEED_SYNC);
		serverDown();
		GetGoodCateDataActivity sync = launch(GetGoodCateDataActivity.class);
		waitForToast("商品分类同步失败! ");
		waitForStart(sync, MainActivity.class);
		assertEquals(0L, PrefUtil.getLong(app, "pref.client_sync_goods_cat_lastupdate"));
	}

	@Test
	public void unreachableServerStillReachesMain() throws Exception {
		serverDown();
		Intent next = nextScreen(launch(LoadingActivity.class));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void expiredTokenIsRenewedAndStartGoesOn() throws Exception {
		// tokenFor(0) is a token for user 0. After the server expires it, the start renews it, the
		// stored token changes, and the server maps the new token back to the same user; the
		// config fetch made after renewal still succeeds.
		String old = server.tokenFor(0);
		PrefUtil.putString(app, "pref.access_token", old);
		server.expireToken(old);
		startApp();
		String renewed = pref("pref.access_token");
		assertNotEquals(old, renewed);
		assertEquals(Integer.valueOf(0), server.userOf(renewed));
		assertEquals(server.base() + "/img/", pref("pref.host_url_image_prefix"));
		// Still expired after renewal, the renewal empty, or no token and the token service empty: each request fails and the start goes on
		server.expireEveryToken();
		// Each of these starts must still complete even though the token requests fail.
		startApp();
		server.emptyTokenAnswers();
		startApp();
		// A null token stands for no stored token at all.
		PrefUtil.putString(app, "pref.access_token", null);
		startApp();
	}
}
