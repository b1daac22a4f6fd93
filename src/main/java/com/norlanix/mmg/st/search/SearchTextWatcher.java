/*
 * Keeps the search button in step with the input. Non-empty trimmed text sets searchMode 1 and the
 * label 搜索; otherwise it sets mode 0 and 返回. SearchClickListener reads the mode on click.
 */
package com.norlanix.mmg.st.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索文本内容监听
 */
final class SearchTextWatcher implements TextWatcher {
	final SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
		// 获取搜索内容
		String searchString = editable.toString().trim();
		if (searchString != null && searchString.length() > 0) {
			activity.searchMode = 1;
			activity.searchButton.setText("搜索");
		} else {
			activity.searchMode = 0;
			activity.searchButton.setText("返回");
		}
	}

	/**
	 * Only afterTextChanged is needed; this callback and onTextChanged do nothing.
	 */
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	

}
