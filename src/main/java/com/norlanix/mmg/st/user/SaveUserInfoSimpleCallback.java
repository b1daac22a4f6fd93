/*
 * First step of a profile save. Failure hides the progress indicator and toasts an error. Success
 * posts code 22, and the progress indicator stays up for the next submission step.
 */
package com.norlanix.mmg.st.user;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class SaveUserInfoSimpleCallback implements RequestCallback {

    final EditUserInfoActivity activity;

    SaveUserInfoSimpleCallback(EditUserInfoActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onFailure() {
	activity.hideProgress();
	HandlerUtil.sendMessage(activity.handler, 1, "保存用户信息出错! ");
    }

    @Override
    public final void onSuccess(String json) {
	HandlerUtil.sendMessage(activity.handler, 22);
    }

}
