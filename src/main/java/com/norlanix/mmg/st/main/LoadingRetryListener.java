package com.norlanix.mmg.st.main;

import android.content.DialogInterface;

/**
 * 重新加载。
 */
final class LoadingRetryListener implements DialogInterface.OnClickListener {

	final LoadingActivity activity;

	LoadingRetryListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Retry closes the dialog and runs startLoading again.
		dialog.dismiss();
		LoadingActivity.startLoading(activity);
	}
}
