/*
 * Shows the feedback web page in a WebView, with a loading animation or a text message in its
 * place until a page finishes. initView builds the page URL from screen width, IMEI, app name and
 * version name. It installs a WebViewClient that swaps visibility between the loading views and
 * the WebView, and exposes a JavaScript object named popwin whose show method toasts a message.
 * When networkAvailable is false nothing is loaded and a no-network message is shown.
 */
package com.norlanix.mmg.st.setting;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlanix.util.AppInfo;
import com.norlanix.util.DeviceInfo;
import com.norlanix.util.ScreenUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;

import java.net.URLDecoder;

public class FeedbackActivity extends BaseActivity implements ViewTreeObserver.OnPreDrawListener {
	TextView titleText;
	ImageButton backButton;
	ImageView loadingImage;
	TextView loadingText;
	WebView webView;

	@Override
	public final void initData() {
	}

	@Override
	public final void initView() {
		setContentView(R.layout.activity_feedback);
		swipeBackEnabled = true;
		titleText = (TextView) findViewById(R.id.text_titlebar);
		backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
		loadingImage = (ImageView) findViewById(R.id.image_loading);
		loadingText = (TextView) findViewById(R.id.text_loading);
		webView = (WebView) findViewById(R.id.webview_feedback);
		String url = "http://feedback.example:8080/api/webview/feedback.php?platform=android&width="+ScreenUtil.getScreenWidth(this)+"&imei="+DeviceInfo.getImei(this)+"&app_name="+getString(R.string.app_name)+"&app_version="+AppInfo.getVersionName(this, getPackageName())+"";
		
		// Registering on the image's tree observer lets onPreDraw start the animation when the
		// view is about to draw.
		loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
		titleText.setText(getString(R.string.text_feedback));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		if (networkAvailable) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String pageUrl) {
					super.onPageFinished(view, pageUrl);
					// URLs beginning "data:;" are treated as the error page, so for those the
					// WebView stays hidden and the error text remains shown.
					if (!pageUrl.startsWith("data:;")) {
						loadingText.setVisibility(View.GONE);
						loadingImage.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						webView.requestFocus();
					}
				}

				@Override
				public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
					super.onPageStarted(view, pageUrl, favicon);
					// For the error page, the prefix and commas are stripped and the rest is
					// URL-decoded into the message text.
					if (pageUrl.startsWith("data:;")) {
						loadingText.setText(URLDecoder.decode(pageUrl.replace("data:;", "").replace(",", "")));
						loadingText.setVisibility(View.VISIBLE);
						loadingImage.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
					}else {
						loadingText.setText(getResources().getString(R.string.text_loading));
						loadingText.setVisibility(View.VISIBLE);
						loadingImage.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Replaces the failed page with a data load, which the callbacks above pick
					// out by a "data:;" prefix.
					webView.loadData("", "", description);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
			// A transparent background lets the layout behind show through while the page draws.
			webView.setBackgroundColor(0);
			webView.getSettings().setJavaScriptEnabled(true);
			// show receives a title too, but only msg reaches the toast.
			webView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void show(String title, String msg) {
					// 回调方法，不能进行耗时相关的操作，如果有需要，请使用 Handler 在UIThread中执行。
					ToastUtil.show(FeedbackActivity.this, msg);
				}
			}, "popwin"); // 注册 JS
			webView.loadUrl(url);
		}else {
			webView.setVisibility(View.GONE);
			loadingText.setText(getResources().getString(R.string.text_nonetwork));
			loadingText.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onReload() {
	}

	@Override
	public final void onBackAction() {
		this.setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onPreDraw() {
		((AnimationDrawable) loadingImage.getBackground()).start();
		return true;
	}
}
