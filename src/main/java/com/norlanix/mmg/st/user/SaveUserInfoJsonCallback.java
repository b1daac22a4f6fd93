/*
 * Reads the JSON reply to a profile save, hiding the progress indicator in every case. An
 * error_code field toasts error_msg. res equal to 1 toasts success and then posts code 11 with the
 * returned avatar path, which EditUserInfoHandler stores before finishing; any other res toasts
 * failure.
 */
package com.norlanix.mmg.st.user;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.PostRequestCallback;

final class SaveUserInfoJsonCallback implements PostRequestCallback {

    final EditUserInfoActivity activity;

    SaveUserInfoJsonCallback(EditUserInfoActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onFailure() {

	activity.hideProgress();
	HandlerUtil.sendMessage(activity.handler, 1, "保存用户信息出错! ");
    }

    @Override
    public final void onSuccess(String json) throws JSONException {

	JSONObject json_obj = new JSONObject(json);
	activity.hideProgress();
	if (json_obj.has("error_code")) {
	    HandlerUtil.sendMessage(activity.handler, 1, json_obj.get("error_msg"));
	} else {
	    // A reply without "res", or a successful one without "avatar", throws JSONException to the
	    // caller.
	    int status = json_obj.getInt("res");
	    if (1 == status) {
		/* 保存成功 */
		HandlerUtil.sendMessage(activity.handler, 1, "保存用户信息成功! ");
		String photoPath = json_obj.getString("avatar");
		// Queued after the success toast, so the toast is handled before the screen finishes.
		HandlerUtil.sendMessage(activity.handler, 11, photoPath);
	    } else {
		HandlerUtil.sendMessage(activity.handler, 1, "保存用户信息失败! ");
	    }
	}
    }

}
