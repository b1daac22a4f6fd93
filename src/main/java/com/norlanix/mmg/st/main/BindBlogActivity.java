/*
 * Binds a blog account by loading the server's bind page in a WebView. The URL combines the "from"
 * extra read in initData with the stored access token, the app version and device identifiers.
 * Page JavaScript reports the outcome through BindBlogJsInterface, which is registered as
 * "androidHandle" and posts to this handler: message 1 shows a toast, 26 finishes the screen and
 * 27 reloads the bind URL. Without a network, the WebView is hidden and a no-network text is shown
 * instead.
 */
package com.norlanix.mmg.st.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.util.AppInfo;
import com.norlanix.util.DeviceInfo;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ToastUtil;

public class BindBlogActivity extends BaseActivity {
	ImageButton backButton;
	TextView titleText;

	public final void initData() {
		Bundle extras = getIntent().getExtras();
		// Without a "from" extra, fromSource keeps its initial value.
		if (extras.containsKey("from")) {
			fromSource = extras.getString("from");
		}
	}

	public final void initView() {
		setContentView(R.layout.activity_showeb);
		// Lets the rightward swipe handled in BaseActivity trigger onBackAction, which finishes
		// with RESULT_OK.
		swipeBackEnabled = true;
		backButton = ((ImageButton) findViewById(R.id.btn_back_titlebar));
		titleText = ((TextView) findViewById(R.id.text_titlebar));
		webView = ((WebView) findViewById(R.id.webview_showeb));
		loadingText = ((TextView) findViewById(R.id.text_loading));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finishWithResult();
			}
		});
		titleText.setText("绑定微博账号");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setSavePassword(false);
		if (networkAvailable) {
			urlBuilder = new StringBuffer();
			urlBuilder
					.append("https://api.shop.example/api.php/v2/oauth/bind_user/")
					.append(fromSource).append("?access_token=")
					.append(PrefUtil.getString(this, "pref.access_token"))
					.append("&vvid=")
					.append("android_" + AppInfo.getVersionName(this, "com.norlanix.mmg.st"))
					.append("&imei=").append(DeviceInfo.getImei(this))
					.append("&phone_number=").append("")
					.append("&sim_number=")
					.append(DeviceInfo.getSimNumber(this)).append("&msi=")
					.append(DeviceInfo.getImsi(this));
			webView.loadUrl(urlBuilder.toString());
			webView.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
			webView.setWebViewClient(new WebViewClient() {
				// Every followed link loads in this same WebView; returning true stops the system
				// from handing the link to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				// 只有本站的页面能调用 androidHandle
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Recomputed on every page start: a page on the bind URL's host clears the
					// flag, and any other host sets it.
					foreignPage = !Uri.parse(urlBuilder.toString()).getHost().equals(Uri.parse(url).getHost());
				}
			});
			webView.addJavascriptInterface(new BindBlogJsInterface(this),
					"androidHandle");
		} else {
			webView.setVisibility(View.GONE);
			loadingText.setText(getString(R.string.text_nonetwork));
			loadingText.setVisibility(View.VISIBLE);
		}
	}

	public final void onBackAction() {
		finishWithResult();
	}

	public final void onReload() {
	}

	WebView webView;
	TextView loadingText;
	String fromSource = "";
	StringBuffer urlBuilder = null;
	/**
	 * Volatile because onPageStarted writes it on the UI thread while JavaScript interface calls
	 * read it on a separate thread.
	 */
	volatile boolean foreignPage = false;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				ToastUtil.show(BindBlogActivity.this, msg.obj.toString());
			} else if (26 == msg.what) {

				finish();
			} else if (27 == msg.what) {

				webView.loadUrl(urlBuilder.toString());
			}
		}

	};

	/**
	 * Both the back button and onBackAction return RESULT_OK to the caller, whatever the bind
	 * outcome.
	 */
	final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}
}
