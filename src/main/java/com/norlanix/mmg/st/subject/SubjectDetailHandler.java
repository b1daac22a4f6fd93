/*
 * Dispatches detail-screen messages, mostly to static helpers of SubjectDetailActivity. Code 6
 * shows the first goods page, 9 appends goods, 8 shows the footer reload and 7 reloads the detail.
 * Code 34 reports that the detail has loaded, 31 toasts message.obj and 16 shows the footer with
 * loading text.
 */
package com.norlanix.mmg.st.subject;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norlanix.mmg.st.R;
import com.norlanix.util.ToastUtil;

import java.util.ArrayList;

final class SubjectDetailHandler extends Handler {
	final SubjectDetailActivity activity;

	SubjectDetailHandler(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (8 == message.what) {
			SubjectDetailActivity.showFooterReload(activity);
		} else if (9 == message.what) {
			SubjectDetailActivity.appendGoods(activity, (ArrayList) message.obj);
		} else if (7 == message.what) {
			activity.loadActivityDetail();
		} else if (6 == message.what) {
			SubjectDetailActivity.showGoods(activity, (ArrayList) message.obj);
		} else if (34 == message.what) {
			SubjectDetailActivity.onDetailLoaded(activity);
		} else if (31 == message.what) {
			ToastUtil.show(activity, message.obj.toString());
		} else if (16 == message.what) {
			activity.footerText.setText(activity.resources
					.getString(R.string.text_loading));
			activity.footerView.setVisibility(View.VISIBLE);
		} else if (26 == message.what) {
			// Message 26 counts one more like: hasChanged records that the count moved, and the
			// button shows the new total, for example 4 becomes 5.
			activity.hasChanged = true;
			activity.likeNum++;
			activity.likeButton
					.setText(String.valueOf(activity.likeNum));
		}
	}
}
