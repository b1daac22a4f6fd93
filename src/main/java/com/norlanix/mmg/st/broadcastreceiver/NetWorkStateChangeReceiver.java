/*
 * Receiver for connectivity broadcasts whose onReceive body is empty, so it reacts to nothing.
 */
package com.norlanix.mmg.st.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkStateChangeReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
	}
}
