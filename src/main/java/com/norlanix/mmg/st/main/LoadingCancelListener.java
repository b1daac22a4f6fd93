/*
 * Dialog click handler for LoadingActivity that, whichever button was pressed, dismisses the
 * dialog first and then finishes the activity.
 */
package com.norlanix.mmg.st.main;

import android.content.DialogInterface;

/**
 * 关闭对话框并结束当前页面。
 */
final class LoadingCancelListener implements DialogInterface.OnClickListener {

	final LoadingActivity activity;

	LoadingCancelListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
