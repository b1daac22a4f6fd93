/*
 * Click listener for reloading a ProductDetailActivity's comments; uiHandler is read at click
 * time, so the message goes to whichever handler the activity holds then.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

import com.norlanix.util.HandlerUtil;

final class CommentReloadClickListener implements View.OnClickListener {

	final ProductDetailActivity activity;

	CommentReloadClickListener(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The click only posts message 7. The handler decides what follows.
		HandlerUtil.sendMessage(this.activity.uiHandler, 7);
	}
}
