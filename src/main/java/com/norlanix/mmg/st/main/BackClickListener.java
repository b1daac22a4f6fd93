/*
 * Click listener bound to one ProductDetailActivity; it keeps no state except that activity, and
 * every click has the same effect.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final ProductDetailActivity activity;

	BackClickListener(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A click finishes the activity through finishWithResult.
		this.activity.finishWithResult();
	}
}
