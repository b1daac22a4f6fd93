/*
 * Confirm button of the clear-cache dialog. It dismisses the dialog, shows progress and starts
 * ClearCacheThread, which deletes files off the UI thread and later hides the progress.
 */
package com.norlanix.mmg.st.setting;

import android.content.DialogInterface;

final class ClearCacheDialogListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	public ClearCacheDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
		activity.showProgress("正在清除缓存，请稍等...");
		(new ClearCacheThread(this)).start();
	}
}
