/*
 * Runs the search when Enter is released in the field. Returning false leaves the event
 * unconsumed, so other handlers still receive it.
 */
package com.norlanix.mmg.st.main;

import android.view.KeyEvent;
import android.view.View;

final class MainSearchKeyListener implements View.OnKeyListener {

	final MainActivity activity;

	MainSearchKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
			MainActivity.search(activity);
		}
		return false;
	}
}
