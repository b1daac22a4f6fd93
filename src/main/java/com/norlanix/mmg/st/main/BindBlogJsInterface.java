/*
 * JavaScript bridge that the bind page calls with a JSON string. It maps the "res" field to a
 * toast, followed by either a finish or a reload message on the activity's handler.
 */
package com.norlanix.mmg.st.main;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norlanix.util.HandlerUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BindBlogJsInterface {
	BindBlogJsInterface(BindBlogActivity bindBlogActivity) {
		this.activity = bindBlogActivity;
	}

	final BindBlogActivity activity;

	@JavascriptInterface
	public void login(String json) {
		// Calls are ignored while the WebView shows a page from another host, as tracked in
		// onPageStarted.
		if (json == null || activity.foreignPage) {
			return;
		}
		if ("".equals(json)) {
			return;
		}
		try {
			// A missing "res" key or malformed JSON throws JSONException, which is only logged.
			// Unrecognised res values fall through with no message.
			String res = new JSONObject(json).getString("res");
			if ("bind_success".equals(res)) {
				// The toast goes first, then message 26 finishes the screen. The failure branches
				// send 27 instead, so the bind page reloads for another try.
				HandlerUtil.sendMessage(this.activity.handler, 1, "绑定微博账号成功! ");
				HandlerUtil.sendMessage(this.activity.handler, 26);
			} else if ("user_no_exist".equals(res)) {
				HandlerUtil.sendMessage(this.activity.handler, 1, "要绑定的用户不存在! ");
				HandlerUtil.sendMessage(this.activity.handler, 27);
			} else if ("alrady_bind_by_other_user".equals(res)) {
				HandlerUtil.sendMessage(this.activity.handler, 1, "该微博已经绑定到其它用户上，请换另外一个账号绑定! ");
				HandlerUtil.sendMessage(this.activity.handler, 27);
			} else if ("user_bind_fail".equals(res)) {
				HandlerUtil.sendMessage(this.activity.handler, 1, "服务器忙, 请重试! ");
				HandlerUtil.sendMessage(this.activity.handler, 27);
			}
		} catch (JSONException e) {
			Log.i("mmg", e.toString());
		}
	}
}
