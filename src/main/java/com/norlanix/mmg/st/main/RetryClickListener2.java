package com.norlanix.mmg.st.main;

import android.view.View;

final class RetryClickListener2 implements View.OnClickListener {
	final ProductListHandler handler;

	RetryClickListener2(ProductListHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		// Reaches the activity through the handler that installed this listener.
		this.handler.activity.isLoading = true;
		ProductListActivity.loadNextPage(this.handler.activity);
	}
}
