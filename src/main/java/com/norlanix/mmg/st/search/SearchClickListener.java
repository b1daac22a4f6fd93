/*
 * Acts on the search button according to searchMode. Mode 0 closes the screen with RESULT_OK. Mode
 * 1 opens SearchResultActivity for the trimmed input, or shows a toast when that input is empty.
 */
package com.norlanix.mmg.st.search;

import android.os.Bundle;
import android.view.View;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.ToastUtil;

/**
 * 搜索按钮点击
 */
final class SearchClickListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.searchMode == 0) {
			activity.finishWithResult();
		} else if (1 == activity.searchMode) {
			// 获取搜索内容
			String searchString = activity.searchInput.getText().toString()
					.trim();
			if (searchString != null && searchString.length() > 0) {
				Bundle params = new Bundle();
				params.putString("search_key", searchString);
				// The text goes under "search_key", which SearchResultActivity.initData reads as
				// keyword; the request code is 1.
				ActivityNavigator.startForResult(activity, SearchResultActivity.class,
						1, params);
			} else {
				ToastUtil.show(activity, "请输入搜索条件! ");
			}
		}
	}
}
