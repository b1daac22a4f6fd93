/*
 * Runs after the pull-down delay: reloads page 1 through SearchResultActivity.reload, then marks
 * the header refresh complete.
 */
package com.norlanix.mmg.st.search;

/**
 * 下拉刷新头部
 */
final class HeaderRefreshRunnable implements Runnable {
	final SearchResultActivity activity;

	HeaderRefreshRunnable(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.reload();
		activity.refreshView.onHeaderRefreshComplete();
	}
}
