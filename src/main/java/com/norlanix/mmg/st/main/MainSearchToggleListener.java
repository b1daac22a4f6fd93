package com.norlanix.mmg.st.main;

import android.view.View;

final class MainSearchToggleListener implements View.OnClickListener {

	final MainActivity activity;

	MainSearchToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Any click opens or closes the search panel, whatever the input holds.
		MainActivity.toggleMenu(activity);
	}
}
