/*
 * Click listener that asks ProductDetailActivity to load more comments whenever its view is
 * tapped.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class CommentLoadClickListener implements View.OnClickListener {

	final ProductDetailActivity activity;

	CommentLoadClickListener(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ProductDetailActivity.loadMoreComments(this.activity);
	}
}
