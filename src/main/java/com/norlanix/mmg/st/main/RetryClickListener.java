/*
 * Click listener that the product detail handler installs after a failed comment load; a tap asks
 * the activity to load more comments again.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	
	final ProductDetailHandler handler;
	
	RetryClickListener(ProductDetailHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		ProductDetailActivity.loadMoreComments(handler.activity);
	}

}
