/*
 * Shows a login page in a WebView and lets that page report a login result through the
 * "androidHandle" JavaScript object. The URL and title come from intent extras. login parses the
 * reported JSON, stores the access token and user fields in preferences, posts a result toast and
 * then code 26, which finishes the activity. Only pages on the same host as the starting URL are
 * listened to, and each page start updates foreignPage.
 */
package com.norlanix.mmg.st.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginActivity extends BaseActivity {

    String url = "";
    /**
     * Written on the UI thread when a page starts and read in login, which the WebView calls on
     * its own background thread, hence volatile.
     */
    volatile boolean foreignPage = false;
    String title = "";
    TextView titleView;
    WebView webView;
    ImageButton backButton;
    TextView loadingView;

    /**
     * The JavaScript bridge runs off the UI thread, so it posts toasts (1) and finishing (26) here
     * instead of touching the UI itself.
     */
    Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    if (1 == msg.what) {
		ToastUtil.show(QuickLoginActivity.this, msg.obj.toString());
	    } else if (26 == msg.what) {
		finish();
	    }
	}

    };

    @Override
    public final void initData() {

	// The intent must carry extras, since getExtras is dereferenced without a check; missing keys
	// keep the "" defaults.
	Bundle bundle = this.getIntent().getExtras();
	if (bundle.containsKey("url")) {
	    url = bundle.getString("url");
	}
	if (bundle.containsKey("title")) {
	    title = bundle.getString("title");
	}
    }

    @Override
    public final void initView() {

	setContentView(R.layout.activity_showeb);

	mAllowFullScreen = true;

	/* 获取控件 */
	backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
	titleView = (TextView) findViewById(R.id.text_titlebar);
	webView = (WebView) findViewById(R.id.webview_showeb);
	loadingView = (TextView) findViewById(R.id.text_loading);

	/* 显示控件 */
	backButton.setVisibility(View.VISIBLE);

	/* 设置控件点击事件 */
	backButton.setOnClickListener(new BackClickListener(this));

	/* 显示标题 */
	if (null != title && title.length() > 0) {
	    titleView.setText(title);
	}

	/* 配置WEBVIEW */
	webView.getSettings().setJavaScriptEnabled(true);
	webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	webView.getSettings().setSavePassword(false);

	/* 加载远程HTML */
	if (networkAvailable) {
	    webView.loadUrl(url);
	    webView.setVisibility(View.VISIBLE);
	    loadingView.setVisibility(View.GONE);

	    webView.setWebChromeClient(new MyWebChromeClient(this));

	    webView.setWebViewClient(new WebViewClient() {
		/* 证书错误时取消加载 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		    // Cancelling stops the load instead of continuing past a certificate error.
		    handler.cancel();
		}

		/* 在当前WebView中打开链接 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    // Keeps every navigation inside this WebView, so the bridge and the host check stay in
		    // force; returning true tells the WebView the app handled it.
		    view.loadUrl(url);
		    return true;
		}

		/* 只有本站的页面能调用 androidHandle */
		@Override
		public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
		    // Compares against the field url, the starting page, not the page being loaded;
		    // starting on host a and moving to host b sets true, and login calls are ignored until
		    // a host a page starts again.
		    foreignPage = !Uri.parse(url).getHost().equals(Uri.parse(pageUrl).getHost());
		}

	    });

	    /* 执行自定义对象的某个方法 */
	    webView.addJavascriptInterface(new Object() {

		/* 用于解析快速登录JAVASCRIPT返回过来的信息 */
		@JavascriptInterface
		public void login(String res) {
		    // Only the length of the result is logged.
		    Log.i("QuickLoginActivity", "快速登录结果: " + (res == null ? 0 : res.length()));
		    // Calls from other hosts return before posting code 26, so the activity stays open.
		    if (foreignPage) {
			return;
		    }
		    JSONObject json;
		    boolean loginflag = false;
		    if (null != res && !"".equals(res)) {
			try {
			    json = new JSONObject(res);
			    String result = json.getString("res");
			    if ("is_login".equals(result)) {
				// The flag is set before the fields are read; a missing field throws, resets it
				// and posts the failure toast after the success toast, keeping only the
				// preferences written before that field.
				loginflag = true;
				HandlerUtil.sendMessage(handler, 1, "登录成功! ");
				// 保存登录信息
				PrefUtil.putBoolean(QuickLoginActivity.this, "pref.is_quicklogin", true);
				PrefUtil.putString(QuickLoginActivity.this, "pref.access_token", json.getString("access_token"));
				JSONObject userinfo = json.getJSONObject("user");
				PrefUtil.putString(QuickLoginActivity.this, "pref.login_userid", userinfo.getString("id"));
				PrefUtil.putString(QuickLoginActivity.this, "pref.login_username", userinfo.getString("username"));
				PrefUtil.putString(QuickLoginActivity.this, "pref.login_gender", userinfo.getString("gender"));
				PrefUtil.putString(QuickLoginActivity.this, "pref.login_avatar", userinfo.getString("avatar"));
				PrefUtil.putString(QuickLoginActivity.this, "pref.login_signature", userinfo.getString("signature"));
			    }
			} catch (JSONException e) {
			    loginflag = false;
			}
		    }

		    if (!loginflag) {
			HandlerUtil.sendMessage(handler, 1, "登录失败! ");
		    }

		    // Posted after every same-host call, so the screen closes whether or not the login
		    // succeeded.
		    HandlerUtil.sendMessage(handler, 26);

		}
	    }, "androidHandle");

	} else {
	    webView.setVisibility(View.GONE);
	    loadingView.setText(getString(R.string.text_nonetwork));
	    loadingView.setVisibility(View.VISIBLE);
	}

    }

    /**
     * Steps back through the WebView history first, and finishes with RESULT_OK only when no page
     * is left to return to.
     */
    final void goBackOrFinish() {
	if (webView.canGoBack()) {
	    webView.goBack();
	} else {
	    setResult(RESULT_OK);
	    finish();
	}
    }

    @Override
    public final void onBackAction() {

	goBackOrFinish();
    }

    @Override
    public final void onReload() {

    }

}
