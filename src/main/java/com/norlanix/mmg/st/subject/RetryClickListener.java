/*
 * Retries the detail load on click by posting message 7 to uiHandler; SubjectDetailHandler maps 7
 * to loadActivityDetail.
 */
package com.norlanix.mmg.st.subject;

import android.view.View;

import com.norlanix.util.HandlerUtil;

final class RetryClickListener implements View.OnClickListener {
	final SubjectDetailActivity activity;

	RetryClickListener(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void onClick(View view) {
		HandlerUtil.sendMessage(activity.uiHandler, 7);
	}
}
