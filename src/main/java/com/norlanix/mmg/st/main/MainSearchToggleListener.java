package com.norlanix.mmg.st.main;

import android.view.View;

final class MainSearchToggleListener implements View.OnClickListener {

	final MainActivity activity;

	MainSearchToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Any click closes the search, whatever the input holds.
		activity.closeSearch();
	}
}
