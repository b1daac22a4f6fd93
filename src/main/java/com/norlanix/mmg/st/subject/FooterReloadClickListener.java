/*
 * Footer click listener that calls loadMoreGoods on its SubjectDetailActivity directly rather than
 * posting through uiHandler.
 */
package com.norlanix.mmg.st.subject;

import android.view.View;

final class FooterReloadClickListener implements View.OnClickListener {
	final SubjectDetailActivity activity;

	FooterReloadClickListener(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadMoreGoods();
	}
}
