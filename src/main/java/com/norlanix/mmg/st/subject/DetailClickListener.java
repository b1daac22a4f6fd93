package com.norlanix.mmg.st.subject;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
	final SubjectDetailActivity activity;

	DetailClickListener(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadMoreGoods();
	}
}
