/*
 * Dispatches messages to the product detail screen, switching on what. It toasts errors, shows the
 * product and then fetches its comments, shows the comment section, appends comment pages, raises
 * the like count, shows load errors and updates the collect state. For what 8 it turns the
 * load-more label into a retry button backed by RetryClickListener. The no-arg Handler constructor
 * ties it to the looper of the thread that creates it.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;

import java.util.ArrayList;

final class ProductDetailHandler extends Handler {
	
	final ProductDetailActivity activity;
	
	ProductDetailHandler(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (1 == msg.what) {
			ToastUtil.showLong(activity, msg.obj.toString());
		} else if (20 == msg.what) {
			ProductDetailActivity.showProductDetail(activity);
			activity.requestComments();
		} else if (21 == msg.what) {
			ProductDetailActivity.showCommentSection(activity);
		} else if (16 == msg.what) {
			activity.loadMoreText.setText(activity.getString(R.string.text_loading_comment));
		}
		
		// This second chain is separate from the first, but each what value appears once across
		// both, so a message still runs at most one branch.
		if (7 == msg.what) {
			activity.requestComments();
		} else if (8 == msg.what) {
			activity.loadMoreText.setText(activity.getString(R.string.text_clicktoloading));
			activity.loadMoreText.setOnClickListener(new RetryClickListener(this));
		} else if (9 == msg.what) {
			ProductDetailActivity.onMoreCommentsLoaded(activity, (ArrayList) msg.obj);
			// arg1 carries the page number of the batch just added.
			activity.currentPage = msg.arg1;
		} else if (26 == msg.what) {
			ProductDetailActivity.increaseLikeCount(activity);
		} else if (23 == msg.what) {
			ProductDetailActivity.showLoadError(activity, msg.obj.toString());
		} else if (40 == msg.what) {
			ProductDetailActivity.updateCollectState(activity, (String) msg.obj);
		}
	}

}
