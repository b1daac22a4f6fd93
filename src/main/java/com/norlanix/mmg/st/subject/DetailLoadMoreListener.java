/*
 * Bridges the waterfall view's load-more request to SubjectDetailActivity.loadNextPage, which
 * fetches the next page of goods.
 */
package com.norlanix.mmg.st.subject;

import com.norlanix.view.WaterFallView;

final class DetailLoadMoreListener implements WaterFallView.DataHandler {
	final SubjectDetailActivity activity;

	DetailLoadMoreListener(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void loadMore() {
		SubjectDetailActivity.loadNextPage(activity);
	}
}
