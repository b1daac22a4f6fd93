/*
 * Chrome client for QuickLoginActivity's WebView. Confirm dialogs are passed on unchanged to the
 * default WebChromeClient handling.
 */
package com.norlanix.mmg.st.user;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MyWebChromeClient extends WebChromeClient {

    final QuickLoginActivity activity;

    MyWebChromeClient(QuickLoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

	return super.onJsConfirm(view, url, message, result);
    }
}
