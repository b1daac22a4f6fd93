/*
 * Refresh callback for a SubjectListActivity: success posts 32 with the list from
 * ListLoadCallback.parseList, and failure posts 33 with a retry text, both to listHandler.
 */
package com.norlanix.mmg.st.subject;

import org.json.JSONException;

import com.norlanix.mmg.st.utils.RequestCallback;
import com.norlanix.util.HandlerUtil;

final class ListRefreshCallback implements RequestCallback {
	final SubjectListActivity activity;

	ListRefreshCallback(SubjectListActivity subjectlistactivity) {
		super();
		activity = subjectlistactivity;
	}

	@Override
	public final void onFailure() {
		HandlerUtil.sendMessage(activity.listHandler, 33, "加载失败!请重新!");
	}

	@Override
	public final void onSuccess(String s) throws JSONException {
		// A JSONException from parseList escapes before anything is posted.
		HandlerUtil.sendMessage(activity.listHandler, 32,
				ListLoadCallback.parseList(activity, s));
	}
}
