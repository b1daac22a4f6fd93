/*
 * Keeps link navigation inside the WebView: each requested URL is loaded into the same view, and
 * returning true marks the load as handled.
 */
package com.norlanix.mmg.st.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ShowWebViewClient extends WebViewClient {

	final ShowWebActivity activity;

	ShowWebViewClient(ShowWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
