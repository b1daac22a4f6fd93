/*
 * Reloads ProductListActivity's list first and then calls onHeaderRefreshComplete on its refresh
 * view, in that order.
 */
package com.norlanix.mmg.st.main;

final class RefreshCompleteRunnable implements Runnable {
	final ProductListActivity activity;

	RefreshCompleteRunnable(ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.reloadList();
		activity.refreshView.onHeaderRefreshComplete();
	}
}
