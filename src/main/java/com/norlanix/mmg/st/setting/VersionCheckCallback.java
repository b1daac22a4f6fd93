/*
 * Compares the server's current_version with the installed version code. If the server is newer,
 * it sends what=19 with {info, download_url, version}, which makes SettingHandler show the update
 * dialog. Otherwise it sends a toast message.
 */
package com.norlanix.mmg.st.setting;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.AppInfo;
import com.norlanix.util.HandlerUtil;

final class VersionCheckCallback implements RequestCallback {
	final SettingActivity activity;

	public VersionCheckCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.hideProgress();
		HandlerUtil.sendMessage(activity.handler, 1, "获取最新版本信息错误! ");
	}

	@Override
	public void onSuccess(String response) throws JSONException {
		activity.hideProgress();
		// A null or empty response gets the same error toast as onFailure.
		if (null != response && response.length() > 0) {
			JSONObject object = new JSONObject(response);
			// A response without current_version sends no message at all, so the user only sees
			// the progress disappear.
			if (object.has("current_version")) {
				final int versionCode = object.getInt("current_version");
				final String info = object.getString("info");
				final String apk = object.getString("download_url");
				// For example, installed 12 and server 13 leads to the update dialog. A server
				// value of 12 or lower gives the "already latest" toast.
				if (AppInfo.getVersionCode(activity, "com.norlanix.mmg.st") < versionCode) {
					HandlerUtil.sendMessage(activity.handler, 19, new String[] { info, apk, String.valueOf(versionCode) });
				} else {
					HandlerUtil.sendMessage(activity.handler, 1, "已经是最新版本了。");
				}
			}
		} else {
			HandlerUtil.sendMessage(activity.handler, 1, "获取最新版本信息错误! ");
		}
	}

}
