/*
 * Shows a web page in a WebView under a title bar. initData reads optional url, title and
 * font-size extras, and initView applies them, enables JavaScript and loads the page if the
 * network is available. Without network it shows the no-network text instead. Back, from the
 * button or the back action, finishes with RESULT_OK.
 */
package com.norlanix.mmg.st.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;

public class ShowWebActivity extends BaseActivity {

	@Override
	public final void initData() {
		Bundle bundle = getIntent().getExtras();
		// With no extras, the defaults apply: an empty url and title and a font size of 0.
		if (bundle == null) { return; }
		if (bundle.containsKey("url")) { url = bundle.getString("url"); }
		if (bundle.containsKey("fontsize")) { fontSize = bundle.getFloat("fontsize"); }
		if (bundle.containsKey("title")) { title = bundle.getString("title"); }
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void initView() {
		setContentView(R.layout.activity_showeb);
		backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
		titleText = (TextView) findViewById(R.id.text_titlebar);
		webView = (WebView) findViewById(R.id.webview_showeb);
		loadingText = (TextView) findViewById(R.id.text_loading);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ShowWebClickListener(this));
		// A font size of 0 keeps the layout's title size, and an empty title keeps the layout's
		// title text.
		if (fontSize > 0) { titleText.setTextSize(fontSize); }
		if (title != null && title.length() > 0) { titleText.setText(title); }
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// JavaScript is turned on for the loaded page, and the WebView is told not to save
		// passwords.
		webView.getSettings().setSavePassword(false);
		
		if (networkAvailable) {
			webView.loadUrl(url);
			webView.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.GONE);
			loadingText.setText(getString(R.string.text_nonetwork));
			loadingText.setVisibility(View.VISIBLE);
			// Returning here skips attaching the WebViewClient, so it is set only when a page has
			// been loaded.
			return;
		}
		
		webView.setWebViewClient(new ShowWebViewClient(this));
	}

	@Override
	public final void onReload() {
	}

	@Override
	public final void onBackAction() {
		exit();
	}
	
	final void exit() {
		setResult(RESULT_OK);
		finish();
	}
	
	TextView titleText, loadingText;
	ImageButton backButton;
	WebView webView;
	String url = "", title = "";
	float fontSize = 0f;
}
