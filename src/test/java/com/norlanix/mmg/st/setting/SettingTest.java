/*
 * Tests the settings screen, reached through the main bottom bar's more button: its rows, clearing
 * the cache, the about screen's SMS share, the recommend screen, the feedback web page and the
 * version check. The download tests drive DownNewApkService directly through
 * Robolectric.buildService, with an intent carrying apk_url and versioncode, and watch its
 * notifications, toasts and the installer intent. openSettings and openRow chain the start, the
 * settings screen and one row's screen.
 */
package com.norlanix.mmg.st.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.service.DownNewApkService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends ServerTestBase {
	private SettingActivity openSettings() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_bottom_more).performClick();
		return follow(waitForStart(main, SettingActivity.class));
	}

	/**
	 * Opens a fresh settings screen every time and follows the intent that the row's click starts.
	 */
	private <T extends Activity> T openRow(int row, Class<T> screen) throws Exception {
		SettingActivity s = openSettings();
		s.findViewById(row).performClick();
		return follow(waitForStart(s, screen));
	}

	private static String title(Activity a, int id) {
		// Each row is an included item whose title sits in title_view_item_more.
		return text(a.findViewById(id), R.id.title_view_item_more);
	}

	@Test
	public void settingsScreenShowsVersionRowsAndBottomBar() throws Exception {
		SettingActivity s = openSettings();
		assertEquals("设置", text(s, R.id.text_titlebar));
		assertEquals("当前版本1.0", text(s, R.id.text_version_more));
		assertEquals("检查新版本", title(s, R.id.btn_version_more));
		assertEquals("意见反馈", title(s, R.id.btn_feedback_more));
		assertEquals("推荐应用", title(s, R.id.btn_recommend_more));
		assertEquals("清除缓存", title(s, R.id.btn_clearcache_more));
		assertEquals("关于我们", title(s, R.id.btn_aboutus_more));
		assertEquals("解除新浪微博绑定", title(s, R.id.btn_unbind_sina_more));
		assertEquals("解除QQ绑定", title(s, R.id.btn_unbind_qq_more));
		assertTrue(s.findViewById(R.id.btn_bottom_more).isSelected());

		assertBottomBarOpens(s);
		// The main button finishes the settings screen rather than starting a new main screen.
		s.findViewById(R.id.btn_bottom_main).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void clearCacheDeletesStoredImagesAndTellsMainScreen() throws Exception {
		// A file planted in the image cache must be deleted by the clear. A broadcast with the
		// ClearCacheSuccessReceiver action then tells the main screen.
		File image = new File(Environment.getExternalStorageDirectory(), "com.norlanix.mmg.st/images/1001.jpg");
		image.getParentFile().mkdirs();
		assertTrue(image.createNewFile());
		SettingActivity s = openSettings();
		s.findViewById(R.id.btn_clearcache_more).performClick();
		AlertDialog dialog = waitForDialog();
		assertEquals("确定要清除所有缓存数据?", message(dialog));
		press(dialog, "确定");
		waitForToast("清除缓存成功! ");
		assertFalse(image.exists());
		waitFor("clear-cache broadcast", () -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.norlanix.mmg.st.broadcastreceiver.ClearCacheSuccessReceiver".equals(i.getAction())));
	}

	@Test
	public void aboutUsShowsTextAndSendsRecommendationBySms() throws Exception {
		AboutUsActivity about = openRow(R.id.btn_aboutus_more, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.text_titlebar));
		assertTrue(text(about, R.id.textview_about_us).contains("声明：用户不得使用本软件"));
		// checkActivities(true) makes unresolved activity starts fail, so opening SMS fails, a
		// toast shows and the button stays enabled. With the check off, the SMS view intent is
		// recorded with the mms-sms type and a body ending in the app's link.
		shadowOf(app).checkActivities(true);
		about.findViewById(R.id.btn_sendsms_aboutus).performClick();
		waitForToast("打开短信失败!!");
		assertTrue(about.findViewById(R.id.btn_sendsms_aboutus).isEnabled());
		shadowOf(app).checkActivities(false);
		about.findViewById(R.id.btn_sendsms_aboutus).performClick();
		Intent sms = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://www.app.example/logs/app/street/android"));
		about.findViewById(R.id.btn_back_titlebar).performClick();
		// Back sets RESULT_OK before finishing.
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
		assertTrue(about.isFinishing());
	}

	@Test
	public void recommendRowOpensStandInScreenAndBackClosesIt() throws Exception {
		RecommendAppActivity r = openRow(R.id.btn_recommend_more, RecommendAppActivity.class);
		assertEquals("推荐应用", text(r, R.id.text_titlebar));
		r.findViewById(R.id.btn_back_titlebar).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void feedbackPageGetsDeviceParametersAndShowsPopwinToast() throws Exception {
		FeedbackActivity f = openRow(R.id.btn_feedback_more, FeedbackActivity.class);
		assertEquals("意见反馈", text(f, R.id.text_titlebar));
		WebView web = f.findViewById(R.id.webview_feedback);
		String url = shadowOf(web).getLastLoadedUrl();
		// The feedback URL carries the platform, the screen width in pixels and the device id, and
		// ends with the app name and version 1.0.
		assertTrue(url, url.startsWith("http://feedback.example:8080/api/webview/feedback.php?platform=android&width="
				+ app.getResources().getDisplayMetrics().widthPixels + "&imei="));
		assertTrue(url, url.endsWith("&app_name=" + app.getString(R.string.app_name) + "&app_version=1.0"));
		String[] answer = server.feedbackAnswer("很好用");
		// The page's answer is passed into the web view's popwin bridge through show, and
		// answer[1] is the toast text that must appear.
		callBridge(web, "popwin", "show", answer);
		waitForToast(answer[1]);
	}

	@Test
	public void feedbackOfflineShowsNoNetwork() throws Exception {
		SettingActivity s = openSettings();
		// The network goes down only after settings has opened, so the feedback page shows the
		// no-network text and hides its web view.
		networkDown();
		s.findViewById(R.id.btn_feedback_more).performClick();
		FeedbackActivity f = follow(waitForStart(s, FeedbackActivity.class));
		assertEquals(app.getString(R.string.text_nonetwork), text(f, R.id.text_loading));
		assertEquals(View.GONE, f.findViewById(R.id.webview_feedback).getVisibility());
	}

	@Test
	public void newerVersionDownloadsApkWithProgressNotificationAndOpensInstaller() throws Exception {
		SettingActivity s = openSettings();
		// The newer version is set after the start, so only the version row produces the dialog.
		server.setVersion(2, "修复若干问题");
		s.findViewById(R.id.btn_version_more).performClick();
		AlertDialog dialog = waitForDialog();
		assertEquals("更新说明：\n修复若干问题", message(dialog));
		press(dialog, "下载更新");
		Intent[] started = new Intent[1];
		waitFor("update service", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		Intent start = started[0];
		assertEquals("com.norlanix.mmg.st.service.DownNewApkService", start.getAction());
		assertEquals("2", start.getStringExtra("versioncode"));
		// Starting the download also finishes the settings screen.
		waitFor("close broadcast", s::isFinishing);

		Robolectric.buildService(DownNewApkService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls every 5 ms for up to 15 seconds for the progress notification, which must use the
		// versionupdate layout and be ongoing.
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(nm).getNotification(R.string.downnewapk_notifyId) == null) {
			assertTrue("progress notification", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
		Notification progress = shadowOf(nm).getNotification(R.string.downnewapk_notifyId);
		assertEquals(R.layout.versionupdate, progress.contentView.getLayoutId());
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// The installer view intent points at apkFiles/<name>_2.apk with the package-archive type.
		// The saved bytes must equal what the server serves, and the progress notification is gone
		// by then.
		Intent install = waitForActivity(Intent.ACTION_VIEW);
		File apk = new File(Environment.getExternalStorageDirectory(), "com.norlanix.mmg.st/apkFiles/mimigou_2.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(fetch(start.getStringExtra("apk_url")), Files.readAllBytes(apk.toPath()));
		assertNull(shadowOf(nm).getNotification(R.string.downnewapk_notifyId));
	}

	@Test
	public void failedOrImpossibleDownloadToastsAndNeverOpensInstaller() throws Exception {
		// Three failures, none of which may open the installer. A missing file on the server gives
		// the failure toast.
		String failed = "下载新版本的" + app.getString(R.string.app_name) + "失败! ";
		Intent start = new Intent("com.norlanix.mmg.st.service.DownNewApkService");
		start.putExtra("apk_url", server.base() + "/img/none.apk");
		start.putExtra("versioncode", "2");
		Robolectric.buildService(DownNewApkService.class, start).create().startCommand(0, 1);
		waitForToast(failed);

		// A plain file at the apkFiles path gives the same toast again, and the toast count of 2
		// tells it apart from the first.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "com.norlanix.mmg.st").mkdirs());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "com.norlanix.mmg.st/apkFiles").createNewFile());
		start.putExtra("apk_url", server.base() + "/download/app_2.apk");
		Robolectric.buildService(DownNewApkService.class, start).create().startCommand(0, 2);
		waitFor("second failure toast", () -> ShadowToast.shownToastCount() == 2 && failed.equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(R.string.downnewapk_notifyId));

		// Removed storage gives the no-SD toast and posts a notification under a separate id.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildService(DownNewApkService.class, start).create().startCommand(0, 3);
		waitForToast("没有SD卡, 不能下载新版本的" + app.getString(R.string.app_name));
		assertNotNull(shadowOf(nm).getNotification(R.string.downnewapk_notdown_notifyId));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadRefusedAfterSizeQueryToastsAndRestartWithoutIntentIsHarmless() throws Exception {
		// failDownloadAfter(1) lets the server answer one request, the size query, and refuse the
		// rest. The service toasts failure, leaves no progress notification and opens no
		// installer.
		server.failDownloadAfter(1);
		Intent start = new Intent("com.norlanix.mmg.st.service.DownNewApkService");
		start.putExtra("apk_url", server.base() + "/download/app_2.apk");
		start.putExtra("versioncode", "2");
		DownNewApkService service = Robolectric.buildService(DownNewApkService.class, start).create().startCommand(0, 1).get();
		waitForToast("下载新版本的" + app.getString(R.string.app_name) + "失败! ");
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.downnewapk_notifyId));
		assertNull(shadowOf(app).getNextStartedActivity());
		// the system restarts the sticky service with no intent
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
	}

	@Test
	public void versionCheckWithoutNewerVersionOrServerOrNetworkToasts() throws Exception {
		// Three states in turn: no newer version gives the up-to-date toast, a stopped server
		// gives the error toast, and no network gives the no-network text. No dialog is ever
		// shown.
		SettingActivity s = openSettings();
		s.findViewById(R.id.btn_version_more).performClick();
		waitForToast("已经是最新版本了。");
		server.stop();
		s.findViewById(R.id.btn_version_more).performClick();
		waitForToast("获取最新版本信息错误! ");
		networkDown(s);
		s.findViewById(R.id.btn_version_more).performClick();
		waitForToast(app.getString(R.string.text_nonetwork_version));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Drains the started-activity queue until an intent with the given action appears, discarding
	 * any others. The one-slot array lets the lambda hand back its result, and the assignment
	 * inside the return always yields true because next is non-null.
	 */
	private Intent waitForActivity(String action) {
		Intent[] found = new Intent[1];
		waitFor(action, () -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null)
				if (action.equals(next.getAction()))
					return (found[0] = next) != null;
			return false;
		});
		return found[0];
	}
}
