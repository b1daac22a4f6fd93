package com.norlanix.mmg.st.main;

import com.norlanix.util.HandlerUtil;
import com.norlanix.view.PullToRefreshListView;

/**
 * 刷新当前列表。
 */
final class ShopListRefreshListener implements PullToRefreshListView.OnRefreshListener {

	/**
	 * Refresh work is not done in this callback; it only posts message 30 to
	 * activity.handler.
	 */
	final ShopListActivity activity;

	ShopListRefreshListener(ShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		HandlerUtil.sendMessage(activity.handler, 30);
	}
}
