/*
 * Listener for the first-page retry prompt: it posts message 7, and ResultHandler then calls
 * SearchResultActivity.loadData to resend the first-page request.
 */
package com.norlanix.mmg.st.search;

import android.view.View;

import com.norlanix.util.HandlerUtil;

/**
 * 重新加载第一页数据
 */
final class RefreshClickListener implements View.OnClickListener {
	final SearchResultActivity activity;

	RefreshClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		HandlerUtil.sendMessage(activity.handler, 7);
	}
}
