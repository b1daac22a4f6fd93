/*
 * Forwards each selection change in the main screen's ad gallery, with its position, to the static
 * MainActivity.onAdSelected; losing the selection changes nothing.
 */
package com.norlanix.mmg.st.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * 广告状态图片切换。
 */
final class MainAdSelectedListener implements AdapterView.OnItemSelectedListener {

	final MainActivity activity;

	MainAdSelectedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// This fires both for swipes and for setSelection calls, so the indicator follows either.
		MainActivity.onAdSelected(activity, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> view) {

	}
}
