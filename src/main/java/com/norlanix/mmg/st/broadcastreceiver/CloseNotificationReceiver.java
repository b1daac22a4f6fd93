/*
 * Cancels the notification whose id arrives in the "notification_id" extra, using the system
 * notification service.
 */
package com.norlanix.mmg.st.broadcastreceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlanix.mmg.st.utils.AppConstants;

public class CloseNotificationReceiver extends BroadcastReceiver implements
		AppConstants {
	int notificationId;
	NotificationManager notificationManager;

	public void onReceive(Context context, Intent intent) {
		this.notificationId = intent.getIntExtra("notification_id", 0);
		// A missing extra defaults to 0. Only positive ids are cancelled, so an id of 0 or below
		// is ignored.
		if (this.notificationId > 0) {
			this.notificationManager = ((NotificationManager) context
					.getSystemService("notification"));
			this.notificationManager.cancel(this.notificationId);
		}
	}
}
