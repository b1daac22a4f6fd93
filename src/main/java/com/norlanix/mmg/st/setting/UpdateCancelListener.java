/*
 * Cancel button of the new-version dialog. It dismisses the dialog and calls the activity's
 * sendCloseBroadcast, just as the confirm path does.
 */
package com.norlanix.mmg.st.setting;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	public UpdateCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SettingActivity.sendCloseBroadcast(activity);
	}
}
