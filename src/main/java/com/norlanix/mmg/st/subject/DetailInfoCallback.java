/*
 * Callback for a SubjectDetailActivity's detail request. A failure calls showRetry. A success lets
 * parseDetail fill the activity before message 34 goes to uiHandler, so a JSONException from
 * parsing posts nothing.
 */
package com.norlanix.mmg.st.subject;

import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.HandlerUtil;

import org.json.JSONException;

final class DetailInfoCallback implements RequestCallback {
	final SubjectDetailActivity activity;

	DetailInfoCallback(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void onFailure() {
		SubjectDetailActivity.showRetry(activity);
	}

	@Override
	public final void onSuccess(String result) throws JSONException {
		SubjectDetailActivity.parseDetail(activity, result);
		HandlerUtil.sendMessage(activity.uiHandler, 34);
	}
}
