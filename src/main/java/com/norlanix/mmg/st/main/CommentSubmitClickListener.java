/*
 * Submit button listener for CommentActivity: submitComment runs only when validateInput returns
 * true, so invalid input sends nothing.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class CommentSubmitClickListener implements View.OnClickListener {
	final CommentActivity activity;

	CommentSubmitClickListener(CommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		boolean validate = activity.validateInput();//检查评论是否valid
		if (validate) {
			CommentActivity.submitComment(activity);
		}
	}
}
