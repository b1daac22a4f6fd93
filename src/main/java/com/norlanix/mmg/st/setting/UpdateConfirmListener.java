/*
 * Confirm button of the new-version dialog. It starts the download service with the APK URL and
 * version code taken from apkInfo. It then sends the same close broadcast as cancelling.
 */
package com.norlanix.mmg.st.setting;

import android.content.DialogInterface;
import android.content.Intent;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;
	private final String[] apkInfo;

	public UpdateConfirmListener(SettingActivity activity, String[] apkInfo) {
		this.activity = activity;
		this.apkInfo = apkInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("apk_url", apkInfo[1]);
		// The version code travels as a string, because VersionCheckCallback stored it in a String
		// array.
		intent.putExtra("versioncode", apkInfo[2]);
		intent.setAction("com.norlanix.mmg.st.service.DownNewApkService");
		intent.addCategory("android.intent.mmg.st.service");
		// setPackage limits the match to this app's own service. Newer Android releases reject
		// implicit service intents.
		intent.setPackage(activity.getPackageName());
		activity.startService(intent);

		SettingActivity.sendCloseBroadcast(activity);
	}
}
