/*
 * Drives shop-list paging: once the list settles idle near its end, it requests the next page.
 * canLoadMore acts as a one-request-in-flight guard, page is the page counter, and reachedEnd
 * turns further requests into a "complete" toast. Without a network it only toasts and hides the
 * footer.
 */
package com.norlanix.mmg.st.user;

import android.widget.AbsListView;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.R;

final class CollectScrollListener implements AbsListView.OnScrollListener {

    final CollectActivity activity;

    CollectScrollListener(CollectActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

	if (!activity.networkAvailable) {
	    /* 提示无可用网络 */
	    HandlerUtil.sendMessage(activity.messageHandler, 31, activity.getString(R.string.text_nonetwork));
	    activity.hideFooter();
	    return;
	}

	// The list must be idle and its last visible row within two of the end; for example, with 20
	// rows a last visible position of 18 triggers.
	if (view.getLastVisiblePosition() >= view.getCount() - 2 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	    if (activity.canLoadMore) {
		if (activity.reachedEnd) {
		    HandlerUtil.sendMessage(activity.messageHandler, 31, activity.resources.getString(R.string.text_loaddatacomplete));
		} else {
		    // Cleared before the request so repeated idle events cannot queue a second load; no
		    // further page is requested until it is true again.
		    activity.canLoadMore = false;
		    activity.page++;
		    // Code 16 shows the footer spinner before loadMoreShops starts.
		    HandlerUtil.sendMessage(activity.messageHandler, 16);
		    activity.loadMoreShops();
		}
	    }
	}
    }
}
