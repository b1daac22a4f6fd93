/*
 * Retry click listener for a SubjectListActivity; each click posts 7 to listHandler and leaves the
 * reload to that handler.
 */
package com.norlanix.mmg.st.subject;

import android.view.View;

import com.norlanix.util.HandlerUtil;

final class ListRetryClickListener implements View.OnClickListener {
	final SubjectListActivity activity;

	ListRetryClickListener(SubjectListActivity subjectlistactivity) {
		super();
		activity = subjectlistactivity;
	}

	@Override
	public final void onClick(View view) {
		HandlerUtil.sendMessage(activity.listHandler, 7);
	}
}
