package com.norlanix.mmg.st.subject;

import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.HandlerUtil;

import org.json.JSONException;

final class DetailListCallback implements RequestCallback {
	final SubjectDetailActivity activity;

	DetailListCallback(SubjectDetailActivity detailactivity) {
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
