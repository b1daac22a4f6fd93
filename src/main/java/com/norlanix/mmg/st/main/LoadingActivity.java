/*
 * Splash screen that starts the app. initView sets the shared HTTP user agent from the version
 * name. Without a network it shows a dialog and returns; otherwise it requests the system config
 * with LoadingConfigCallback attached. Version checks, the update dialog, the APK download service
 * and the category sync are static helpers that take the activity as an argument.
 */
package com.norlanix.mmg.st.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.mmg.st.utils.GetGoodCateDataActivity;
import com.norlanix.mmg.st.utils.HttpUtil;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.AppInfo;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;

public class LoadingActivity extends BaseActivity implements
		ViewTreeObserver.OnPreDrawListener {
	static void requestSystemConfig(LoadingActivity activity) {
		String configUrl = "https://api.shop.example/api.php/v2/assist/system_config";
		StringBuffer buffer = new StringBuffer();
		buffer.append(configUrl).append("?access_token=")
				.append(PrefUtil.getString(activity, "pref.access_token"));
		// The log prints the bare endpoint, so the access token appended to the buffer is not
		// logged.
		Log.i("LoadingActivity", "请求常量信息url.." + configUrl);
		new AccessTokenGetRequest(activity, buffer.toString(),
				new LoadingConfigCallback(activity), true);
	}

	static void showErrorDialog(LoadingActivity activity, String message) {
		// The splash image is hidden first so only the error dialog and its exit button remain.
		activity.splashView.setVisibility(View.GONE);
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setPositiveButton("退出", new LoadingCloseListener(activity))
				.show();
	}

	static void startDownloadService(LoadingActivity activity, String apkUrl,
			String versionCode) {
		Intent intent = new Intent();
		intent.putExtra("apk_url", apkUrl);
		intent.putExtra("versioncode", versionCode);
		// The action, category and this app's package together address the download service; the
		// extras carry the APK location and version code.
		intent.setAction("com.norlanix.mmg.st.service.DownNewApkService");
		intent.addCategory("android.intent.mmg.st.service");
		// A service intent must be explicit (API 21+): the package names this app.
		intent.setPackage(activity.getPackageName());
		activity.startService(intent);
	}

	static void showUpdateDialog(LoadingActivity activity, String[] updateInfo) {
		// updateInfo[0] is shown as the update notes, and the whole array goes to
		// LoadingUpdateListener for the download button.
		new AlertDialog.Builder(activity).setTitle("检测到新版本")
				.setMessage("更新说明：\n" + updateInfo[0])
				.setNegativeButton("取消", new LoadingRetryListener(activity))
				.setPositiveButton("下载更新",
						new LoadingUpdateListener(activity, updateInfo))
				.show();
	}

	static void startCategorySync(LoadingActivity activity) {
		if (activity.networkAvailable) {
			long clientLastupdate = PrefUtil.getLong(activity, "pref.client_sync_goods_cat_lastupdate");
			long serverLastupdate = PrefUtil.getLong(activity, "pref.server_sync_goods_cat_lastupdate");
			// Sync runs only when the server timestamp is newer. For example, server 200 and
			// client 100 send message 12 to the handler, while equal or older values open
			// MainActivity directly.
			if (serverLastupdate > clientLastupdate) {
				HandlerUtil.sendMessage(activity.handler, 12);
			} else {
				openMainActivity(activity);
			}
		} else {
			openMainActivity(activity);
		}
	}

	static void openMainActivity(LoadingActivity activity) {
		ActivityNavigator.start(activity, MainActivity.class);
		// Finishing removes the splash from the back stack, so back from the next screen does not
		// return here.
		activity.finish();
	}

	static void openGoodCateSync(LoadingActivity activity) {
		ActivityNavigator.start(activity, GetGoodCateDataActivity.class);
		activity.finish();
	}

	static void checkVersion(LoadingActivity activity) {
		StringBuilder urlBuilder = new StringBuilder("https://api.shop.example/api.php");
		urlBuilder.append("/v1_1/assist/version_check");
		// Logged before the token is appended, so the log omits it.
		Log.i("LoadingActivity", "请求版本信息： " + urlBuilder);
		urlBuilder.append("?access_token=").append(
				PrefUtil.getString(activity, "pref.access_token"));
		String url = urlBuilder.toString();
		new AccessTokenGetRequest(activity, url, new LoadingVersionCallback(
				activity));
	}

	@Override
	public boolean onPreDraw() {
		((AnimationDrawable) this.splashView.getBackground()).start();
		// Returning true lets the pending draw proceed.
		return true;
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void initView() {
		com.umeng.analytics.MobclickAgent.setScenarioType(this, com.umeng.analytics.MobclickAgent.EScenarioType.E_UM_NORMAL);
		setContentView(R.layout.activity_loading);
		this.splashView = ((ImageView) findViewById(R.id.image_loading));
		this.splashView.getViewTreeObserver().addOnPreDrawListener(this);

		// A static field, so the value is visible to all code reading HttpUtil.userAgent.
		HttpUtil.userAgent = new StringBuilder("android_").append(
				AppInfo.getVersionName(this, "com.norlanix.mmg.st")).append(
				"_demoshop").toString();

		// Without a network the splash is hidden and a dialog is shown instead; the early return
		// means no config request is made.
		if (!networkAvailable) {
			this.splashView.setVisibility(View.GONE);
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您当前的网络情况不佳，请稍后再次尝试. ")
					.setPositiveButton("确定", new LoadingCancelListener(this))
					.show();
			return;
		}

		if (networkAvailable) {
			requestSystemConfig(this);
		} else {
			HandlerUtil.sendMessage(this.handler, 1, getString(R.string.text_nonetwork_version));
		}
	}

	@Override
	public final void onBackAction() {
		// Back on the splash screen asks for confirmation through the shared exit dialog.
		showExitDialog(this);
	}

	@Override
	public final void onReload() {
	}

	ImageView splashView;

	Handler handler = new LoadingHandler(this);
}
