/*
 * On each broadcast it receives, calls MainActivity.downloadImages and ignores the context and
 * intent.
 */
package com.norlanix.mmg.st.main;

import android.content.Context;
import android.content.Intent;

import com.norlanix.mmg.st.broadcastreceiver.ClearCacheSuccessReceiver;

final class MainClearCacheReceiver extends ClearCacheSuccessReceiver {

	final MainActivity activity;

	MainClearCacheReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.downloadImages();
	}
}
