/*
 * Thread whose run method only writes one log line and does no other work.
 */
package com.norlanix.mmg.st.main;

import android.util.Log;

final class MainSyncThread extends Thread {
	final MainActivity activity;

	MainSyncThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.i("MainActivity", "同步AttetionIndex到数据库...");
	}
}
