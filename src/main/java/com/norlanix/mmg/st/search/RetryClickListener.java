/*
 * Footer click listener that ResultHandler sets after a next-page failure. It resends the request
 * for page + 1, building the URL the same way as LoadMoreHandler.loadMore, and hands the reply to
 * NextPageCallback. Unlike loadMore, it sends without checking noMoreData or loading.
 */
package com.norlanix.mmg.st.search;

import android.util.Log;
import android.view.View;

import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;

import java.net.URLEncoder;

/**
 * 下一页重试
 */
final class RetryClickListener implements View.OnClickListener {
	final ResultHandler handler;

	RetryClickListener(ResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		final SearchResultActivity activity = handler.activity;
		// Message 16 shows the footer spinner before the request goes out; loading marks it as the
		// request ResultHandler waits for, also after a reload.
		activity.loading = true;
		HandlerUtil.sendMessage(activity.handler, 16);
		StringBuffer url = new StringBuffer();
		url.append("https://www.shop.example/api.php/v2/goods_search/goods").append("?access_token=")
				.append(PrefUtil.getString(activity, "pref.access_token"))
				.append("&page=").append(activity.page + 1)
				.append("&page_num=30");
		// A non-empty searchUrl is appended as is and keyword is not used; otherwise keyword is
		// URL-encoded as words.
		if (!"".equals(activity.searchUrl)) {
			url.append("&").append(activity.searchUrl);
		} else {
			url.append("&words=").append(
					URLEncoder.encode(activity.keyword));
		}
		url.append("&order=new");

		// 日志中不输出access_token
		Log.i("SearchResultActivity", "请求下一页url: " + url.substring(url.indexOf("&page=")));

		new AccessTokenGetRequest(activity, url.toString(),
				new NextPageCallback(activity), true);
	}
}
