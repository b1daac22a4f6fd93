/*
 * Callback for setting a like on a subject. On failure it hides the progress first and then posts
 * 31 with a failure text to uiHandler. On success it leaves everything to handleLikeResult.
 */
package com.norlanix.mmg.st.subject;

import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.HandlerUtil;

import org.json.JSONException;

final class LikeCallback implements RequestCallback {
	final SubjectDetailActivity activity;

	LikeCallback(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void onFailure() {
		activity.hideProgress();
		HandlerUtil.sendMessage(activity.uiHandler, 31, "设置喜欢失败!");
	}

	@Override
	public final void onSuccess(String s) throws JSONException {
		SubjectDetailActivity.handleLikeResult(activity, s);
	}
}
