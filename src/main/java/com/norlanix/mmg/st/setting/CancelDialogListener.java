/*
 * Cancel button of the clear-cache dialog. It dismisses the dialog stored in activity.dialog, not
 * the one passed in.
 */
package com.norlanix.mmg.st.setting;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	private final SettingActivity activity;

	public CancelDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}

}
