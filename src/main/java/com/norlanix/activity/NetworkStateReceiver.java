/*
 * Keeps a BaseActivity's networkAvailable flag current: each broadcast it receives re-checks
 * connectivity through HttpUtil and overwrites the flag with the result, true or false.
 */
package com.norlanix.activity;

import android.content.Context;
import android.content.Intent;

import com.norlanix.mmg.st.broadcastreceiver.NetWorkStateChangeReceiver;
import com.norlanix.mmg.st.utils.HttpUtil;

final class NetworkStateReceiver extends NetWorkStateChangeReceiver {
	NetworkStateReceiver(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	final BaseActivity activity;

	public final void onReceive(Context context, Intent intent) {
		this.activity.networkAvailable = HttpUtil.isNetworkAvailable(context);
	}
}
