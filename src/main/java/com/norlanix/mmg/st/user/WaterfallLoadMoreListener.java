/*
 * Forwards each loadMore request from the waterfall view straight to
 * CollectActivity.loadMoreGoods, and holds no state of its own.
 */
package com.norlanix.mmg.st.user;

import com.norlanix.view.WaterFallView.DataHandler;

final class WaterfallLoadMoreListener implements DataHandler {

    final CollectActivity activity;

    WaterfallLoadMoreListener(CollectActivity activity) {

	this.activity = activity;
    }

    @Override
    public final void loadMore() {
	activity.loadMoreGoods();
    }
}
