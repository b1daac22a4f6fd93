/*
 * Click handler that calls ShowWebActivity.exit whatever view was clicked.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class ShowWebClickListener implements View.OnClickListener {

	final ShowWebActivity activity;

	ShowWebClickListener(ShowWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.exit();
	}

}
