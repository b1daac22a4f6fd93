/*
 * Retry click listener created with a ProductListHandler; a click restarts page loading on that
 * handler's activity.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class ProductListRetryClickListener implements View.OnClickListener {
	final ProductListHandler handler;

	ProductListRetryClickListener(ProductListHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		// Reaches the activity through the handler that installed this listener.
		this.handler.activity.isLoading = true;
		// isLoading is already true by the time loadNextPage runs.
		ProductListActivity.loadNextPage(this.handler.activity);
	}
}
