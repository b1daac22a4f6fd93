/*
 * Base receiver with an empty onReceive; FinishActivityReceiver extends it and supplies the
 * finishing behaviour.
 */
package com.norlanix.mmg.st.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlanix.mmg.st.utils.AppConstants;

public class CloseActivityReceiver extends BroadcastReceiver implements
		AppConstants {
	public void onReceive(Context context, Intent intent) {
	}
}
