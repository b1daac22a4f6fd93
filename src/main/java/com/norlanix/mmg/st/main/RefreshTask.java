/*
 * Timer job that posts an empty what 29 to the main activity's data handler, so the work runs on
 * that handler's thread rather than the timer thread.
 */
package com.norlanix.mmg.st.main;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	
	final MainActivity activity;
	
	RefreshTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.dataHandler.sendEmptyMessage(29);
	}

}
