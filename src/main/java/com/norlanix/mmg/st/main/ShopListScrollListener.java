/*
 * Drives paging of the shop list. When scrolling stops within two rows of the end and more data is
 * expected, it advances the page, posts 16 and loads the next page. Without network it shows the
 * no-network text in the footer and also posts it as message 31.
 */
package com.norlanix.mmg.st.main;

import android.view.View;
import android.widget.AbsListView;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.R;

/**
 * 响应滚动加载数据。
 */
final class ShopListScrollListener implements AbsListView.OnScrollListener {

	final ShopListActivity activity;

	ShopListScrollListener(ShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if (!activity.networkAvailable) {
			final String noNetworkMessage = activity.getString(R.string.text_nonetwork);
			HandlerUtil.sendMessage(activity.handler, 31, noNetworkMessage);
			activity.footerImage.setVisibility(View.GONE);
			activity.footerText.setText(noNetworkMessage);
		} else if (listView.getLastVisiblePosition() >= listView.getCount() - 2 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (activity.hasMore) {
				if (activity.loadComplete) {
					// When everything is already loaded, only the load-complete text is posted as
					// message 31.
					HandlerUtil.sendMessage(activity.handler, 31, activity.resources.getString(R.string.text_loaddatacomplete));
				} else {
					// hasMore is cleared before requesting, so further idle events skip loading
					// until something sets it again.
					activity.hasMore = false;
					activity.page = activity.page + 1;
					HandlerUtil.sendMessage(activity.handler, 16);
					ShopListActivity.loadNextPage(activity);
				}
			}
		}
	}
}
