/*
 * Applies the subject list's UI changes by message code. Code 6 fills the first page, 9 appends a
 * further page, 32 prepends pull-to-refresh results and 8 shows a clickable retry prompt. Codes 7,
 * 16, 30, 31 and 33 restart the first load, set footer text, start a refresh or show toasts. All
 * rows land in activity.listData, which the adapter displays.
 */
package com.norlanix.mmg.st.subject;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.subject.adapter.SubjectAdapter;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

final class ListMessageHandler extends Handler {
	final SubjectListActivity activity;

	ListMessageHandler(SubjectListActivity subjectlistactivity) {
		super();
		activity = subjectlistactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (7 == message.what) {
			activity.loadFirstPage();
		} else if (8 == message.what) {
			// The leading character is a placeholder that the refresh icon span covers on range 0
			// to 1; setBounds is needed because ImageSpan sizes the drawable from its bounds.
			SpannableString spannablestring = new SpannableString(
					"a请点击重试");
			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.image_refresh);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ImageSpan imagespan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			spannablestring.setSpan(imagespan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			activity.loadingImage.setVisibility(View.GONE);
			activity.loadingText.setText(spannablestring);
			activity.loadingText.setVisibility(View.VISIBLE);
			activity.loadingText.setOnClickListener(new ListRetryClickListener(
					activity));
		} else if (6 == message.what) {
			ArrayList arraylist = (ArrayList) message.obj;
			if (arraylist != null && arraylist.size() > 0) {
				LinkedList<HashMap<String, String>> linkedlist = SubjectListActivity
						.toMapList(arraylist);
				if (linkedlist != null && linkedlist.size() > 0) {
					activity.listData.addAll(linkedlist);
					// A new adapter is built and set for each first-page result, after the rows
					// are already in listData.
					activity.adapter = new SubjectAdapter(activity,
							activity.listData);
					activity.listView
							.setListItemHeight(activity.getResources()
									.getDimensionPixelSize(
											R.dimen.list_item_height));
					activity.listView.setAdapter(activity.adapter);
					activity.showState(false, false, null);
					// Fewer than 10 rows, the page size every request asks for, means there is no
					// further page.
					if (arraylist.size() < 10) {
						activity.showEndOfList();
					}
					activity.downloadImages(arraylist);
				}
				// Scroll, refresh and click listeners are attached only when a non-empty first
				// page arrives, so an empty result leaves no paging or refresh.
				activity.listView.setOnScrollListener(new SubjectListActivity.SubjectScrollListener(
						activity));
				activity.listView.setOnRefreshListener(new SubjectListActivity.SubjectRefreshListener(
						activity));
				activity.listView
						.setOnItemClickListener(new SubjectListActivity.SubjectItemClickListener(
								activity));
			} else {
				activity.showState(false,
						true,
						activity.resources
								.getString(R.string.text_nocontent));
			}
		} else if (9 == message.what) {
			ArrayList arraylist = (ArrayList) message.obj;
			if (arraylist != null && arraylist.size() > 0) {
				LinkedList<HashMap<String, String>> linkedlist = SubjectListActivity
						.toMapList(arraylist);
				activity.listData.addAll(linkedlist);
				activity.adapter.notifyDataSetChanged();
				// arg1 is the server's raw row count, so a full page whose rows were all dropped
				// as duplicates does not end the list.
				if (message.arg1 < 10) {
					activity.showEndOfList();
				}
				activity.downloadImages(arraylist);
			} else if (message.arg1 < 10) {
				activity.showEndOfList();
			}
			// Re-enables the scroll listener's next-page trigger whatever the result.
			activity.canLoad = true;
		} else if (16 == message.what) {
			activity.footerText.setText(activity.resources
					.getString(R.string.text_loading));
		} else if (30 == message.what) {
			activity.loadRefreshData();
		} else if (31 == message.what) {
			ToastUtil.show(activity, message.obj.toString());
		} else if (32 == message.what) {
			ArrayList arraylist = (ArrayList) message.obj;
			if (arraylist != null && arraylist.size() > 0) {
				LinkedList<HashMap<String, String>> linkedlist = SubjectListActivity
						.toMapList(arraylist);
				// Inserting from last to first keeps server order at the top: new rows a, b give
				// a, b, then the old rows.
				for (int i = linkedlist.size() - 1; i >= 0; i--) {
					activity.listData.addFirst(linkedlist.get(i));
				}
				activity.adapter.notifyDataSetInvalidated();
				activity.downloadImages(arraylist);
			} else {
				HandlerUtil.sendMessage(activity.listHandler, 31, "您现在已经是最新数据了!");
			}
			// The refresh indicator is closed in both branches.
			activity.listView.onRefreshComplete();
		} else if (33 == message.what) {
			ToastUtil.show(activity, message.obj.toString());
			activity.listView.onRefreshComplete();
		}
	}
}
