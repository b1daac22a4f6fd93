/*
 * Callback for loading more goods on a SubjectDetailActivity: failure posts 8 to uiHandler,
 * success posts 9 with what parseGoodsPage returns, and a JSONException from parsing posts
 * neither.
 */
package com.norlanix.mmg.st.subject;

import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.HandlerUtil;

import org.json.JSONException;

final class DetailMoreCallback implements RequestCallback {
	final SubjectDetailActivity activity;

	DetailMoreCallback(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void onFailure() {
		HandlerUtil.sendMessage(activity.uiHandler, 8);
	}

	@Override
	public final void onSuccess(String s) throws JSONException {
		HandlerUtil.sendMessage(activity.uiHandler, 9, SubjectDetailActivity.parseGoodsPage(activity, s));
	}
}
