/*
 * Confirm-button listener for the exit dialog: it dismisses the dialog, then broadcasts the close
 * action so every BaseActivity finishes.
 */
package com.norlanix.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	ExitConfirmListener(BaseActivity baseActivity, Activity targetActivity) {
		this.owner = baseActivity;
		this.activity = targetActivity;
	}

	final BaseActivity owner;

	private final Activity activity;

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
		BaseActivity.sendCloseBroadcast(this.activity);
	}
}
