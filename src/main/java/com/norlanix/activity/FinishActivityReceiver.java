/*
 * Close-action receiver that each BaseActivity creates in onCreate. On any broadcast it finishes
 * the activity it was built with and ignores the intent's contents.
 */
package com.norlanix.activity;

import android.content.Context;
import android.content.Intent;

import com.norlanix.mmg.st.broadcastreceiver.CloseActivityReceiver;

final class FinishActivityReceiver extends CloseActivityReceiver {
	FinishActivityReceiver(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	final BaseActivity activity;

	public final void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
}
