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
		// Closes the dialog and goes on with the category sync.
		dialog.dismiss();
		LoadingActivity.startCategorySync(activity);
	}
}
