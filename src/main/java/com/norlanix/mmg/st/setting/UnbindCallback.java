/*
 * Reads the unbind response. An error_code key means error_msg is toasted. Otherwise the boolean
 * res decides whether success or failure is reported. Success also sends a bare what=26 message
 * after the toast. All messages go through the activity's handler.
 */
package com.norlanix.mmg.st.setting;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.HandlerUtil;

final class UnbindCallback implements RequestCallback {
	final SettingActivity activity;

	public UnbindCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		activity.hideProgress();
		HandlerUtil.sendMessage(activity.handler, 1, "解除微博账号绑定失败! ");
	}

	@Override
	public void onSuccess(String response) throws JSONException {
		// Parsing comes before hideProgress, so a response that is not JSON throws here first.
		JSONObject jsonObject = new JSONObject(response);
		activity.hideProgress();

		if (jsonObject.has("error_code")) {
			HandlerUtil.sendMessage(activity.handler, 1, jsonObject.get("error_msg"));
		} else {
			// getBoolean throws JSONException when res is missing or is not a boolean.
			if (jsonObject.getBoolean("res")) {
				HandlerUtil.sendMessage(activity.handler, 1, "解除微博账号绑定成功! ");
				HandlerUtil.sendMessage(activity.handler, 26);
			} else {
				HandlerUtil.sendMessage(activity.handler, 1, "解除微博账号绑定失败! ");
			}
		}
	}
}
