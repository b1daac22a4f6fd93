/*
 * Decides whether an update is needed from the version-check response and tells LoadingActivity's
 * handler. A higher server version posts message 19 with the update details, which shows the
 * update dialog. An equal or lower version, a missing field, an empty body or a failed request
 * posts 15, which goes on to the category sync.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.AppInfo;
import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * 检测是否需要更新。
 */
final class LoadingVersionCallback implements RequestCallback {

	final LoadingActivity activity;

	LoadingVersionCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) throws JSONException {
		if (content != null && content.length() > 0) {
			final JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.has("current_version")) {
				// current_version, download_url, info
				final int versionCode = jsonObject.getInt("current_version");
				final String updateInfo = jsonObject.getString("info");
				final String downloadUrl = jsonObject.getString("download_url");

				// 当前版本
				final int currentVersion = AppInfo.getVersionCode(activity, "com.norlanix.mmg.st");

				// Example: installed 5 and server 7 gives message 19, while server 5 or 4 gives
				// 15. The order of params matters because LoadingUpdateListener reads index 1 as
				// the download URL and index 2 as the version.
				if (currentVersion < versionCode) {
					// 有新的版本
					final String[] params = new String[] { updateInfo, downloadUrl, versionCode + "" };
					HandlerUtil.sendMessage(activity.handler, 19, params);
				} else {
					HandlerUtil.sendMessage(activity.handler, 15);
				}
			} else {
				HandlerUtil.sendMessage(activity.handler, 15);
			}
		} else {
			HandlerUtil.sendMessage(activity.handler, 15);
		}
	}

	@Override
	public void onFailure() {
		HandlerUtil.sendMessage(activity.handler, 15);
	}

}
