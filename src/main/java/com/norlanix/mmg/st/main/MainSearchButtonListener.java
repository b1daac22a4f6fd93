/*
 * Chooses the search button's action from selectedIndex, set by MainSearchTextWatcher: 0 (empty
 * input) toggles the menu and 1 (text entered) runs the search.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class MainSearchButtonListener implements View.OnClickListener {

	final MainActivity activity;

	MainSearchButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.selectedIndex == 0) {
			MainActivity.toggleMenu(activity);
		} else if (1 == activity.selectedIndex) {
			MainActivity.search(activity);
		}
	}
}
