/*
 * Supplies the WaterFallView with further pages when it calls loadMore. When noMoreData is set it
 * shows a toast. Otherwise it sets loading, posts message 16 to show the footer spinner and
 * requests the next page. NextPageCallback forwards that page's reply as message 8 or 9.
 */
package com.norlanix.mmg.st.search;

import android.util.Log;

import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.view.WaterFallView.DataHandler;

import java.net.URLEncoder;

/**
 * 加载更多处理
 */
final class LoadMoreHandler implements DataHandler {
	final SearchResultActivity activity;

	LoadMoreHandler(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void loadMore() {
		if (activity.noMoreData) {
			ToastUtil.show(activity,
					activity.resources.getString(R.string.text_loaddatacomplete));
		} else {
			// loading lets only one page request run at a time; ResultHandler clears it on an
			// accepted message 9, and reload clears it too.
			if (!activity.loading) {
				activity.loading = true;
				HandlerUtil.sendMessage(activity.handler, 16);
				StringBuffer url = new StringBuffer();
				// page holds the last loaded page, so with page 1 after the first result this asks
				// for page=2. A non-empty searchUrl is appended raw in place of the URL-encoded
				// keyword.
				url.append("https://www.shop.example/api.php/v2/goods_search/goods").append(
						"?access_token=").append(
						PrefUtil.getString(activity, "pref.access_token")).append(
						"&page=").append(activity.page + 1).append(
						"&page_num=30");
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
	}
}
