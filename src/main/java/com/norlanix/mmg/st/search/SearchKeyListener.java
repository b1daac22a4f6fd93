/*
 * Starts a search from the Enter key of the search input. It passes the trimmed text under
 * "search_key" to SearchResultActivity, as SearchClickListener does in mode 1.
 */
package com.norlanix.mmg.st.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.ToastUtil;

/**
 * 搜索键盘点击回车
 */
final class SearchKeyListener implements View.OnKeyListener {
	final SearchActivity activity;

	SearchKeyListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-up of Enter counts, so one press starts one search.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& KeyEvent.ACTION_UP == event.getAction()) {
			// 监听到回车，触发搜索事件
			// 获取搜索内容
			String searchString = activity.searchInput.getText().toString()
					.trim();
			if (searchString != null && searchString.length() > 0) {
				Bundle params = new Bundle();
				params.putString("search_key", searchString);
				ActivityNavigator.startForResult(activity, SearchResultActivity.class,
						1, params);
			} else {
				ToastUtil.show(activity, "请输入搜索条件! ");
			}
		}
		// Returning false leaves every key event unconsumed, so the input still handles it.
		return false;
	}
}
