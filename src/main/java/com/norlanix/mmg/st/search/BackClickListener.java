/*
 * Closes SearchResultActivity with RESULT_OK via finishWithResult when the title bar back button
 * is tapped.
 */
package com.norlanix.mmg.st.search;

import android.view.View;

/**
 * 点击回退按钮
 */
final class BackClickListener implements View.OnClickListener {
	final SearchResultActivity activity;

	BackClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finishWithResult();
	}
}
