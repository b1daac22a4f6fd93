/*
 * Delivers one page of comments to ProductDetailActivity's uiHandler: code 9 with the page number
 * in arg1 and the parsed list in obj, or a bare code 8 on failure.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.po.CommentPo;
import com.norlanix.mmg.st.utils.RequestCallback;

import java.util.ArrayList;

import org.json.JSONException;

final class CommentPageCallback implements RequestCallback {

	final ProductDetailActivity activity;
	private final int page;

	CommentPageCallback(ProductDetailActivity activity, int page) {
		super();
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onFailure() {
		HandlerUtil.sendMessage(this.activity.uiHandler, 8);
	}

	@Override
	public final void onSuccess(String result) throws JSONException {
		ArrayList<CommentPo> comments = ProductDetailActivity
				.parseComments(result);

		Handler handler = this.activity.uiHandler;

		Message msg = handler.obtainMessage();
		msg.what = 9;
		// The page given at construction travels in arg1, so the receiving handler gets the page
		// number together with the list.
		msg.arg1 = this.page;
		msg.obj = comments;

		handler.sendMessage(msg);
	}
}
