/*
 * Receives the subject detail request result: failure shows the detail activity's retry state, and
 * success hands the parsed goods page to the activity's handler.
 */
package com.norlanix.mmg.st.subject;

import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.HandlerUtil;

import org.json.JSONException;

final class DetailDataCallback implements RequestCallback {
	final SubjectDetailActivity activity;

	DetailDataCallback(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void onFailure() {
		SubjectDetailActivity.showRetry(activity);
	}

	@Override
	public final void onSuccess(String s) throws JSONException {
		// Posts the parsed page as message 6 to uiHandler; a JSONException from parsing propagates
		// and no message is sent.
		HandlerUtil.sendMessage(activity.uiHandler, 6, SubjectDetailActivity.parseGoodsPage(activity, s));
	}
}
