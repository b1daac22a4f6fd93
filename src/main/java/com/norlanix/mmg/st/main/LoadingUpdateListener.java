package com.norlanix.mmg.st.main;

import android.content.DialogInterface;

/**
 * 确认版本更新对话框。
 */
final class LoadingUpdateListener implements DialogInterface.OnClickListener {

	final LoadingActivity activity;

	/**
	 * Expected layout: [0] info, [1] download URL, [2] version code.
	 */
	private final String[] updateInfo;

	LoadingUpdateListener(LoadingActivity activity, String[] updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoadingActivity.startDownloadService(activity, updateInfo[1], updateInfo[2]);
		// Start-up goes on (category sync) as soon as the download service is started.
		LoadingActivity.startCategorySync(activity);
	}

}
