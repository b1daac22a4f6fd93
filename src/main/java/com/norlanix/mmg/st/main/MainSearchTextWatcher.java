/*
 * Keeps the search button's mode in step with the input. After each edit, the trimmed text decides
 * between mode 1 labelled 搜索 and mode 0 labelled 返回, and MainSearchButtonListener reads
 * selectedIndex to act on it.
 */
package com.norlanix.mmg.st.main;

import android.text.Editable;
import android.text.TextWatcher;

final class MainSearchTextWatcher implements TextWatcher {

	final MainActivity activity;

	MainSearchTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only input trims to empty, so it counts as no text.
		final String value = s.toString().trim();
		if (value != null && value.length() > 0) {
			activity.selectedIndex = 1;
			activity.searchButton.setText("搜索");
		} else {
			activity.selectedIndex = 0;
			activity.searchButton.setText("返回");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
