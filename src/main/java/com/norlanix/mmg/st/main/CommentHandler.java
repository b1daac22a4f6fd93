/*
 * Shows a message's text as a short toast on the comment screen when its what is 1, and ignores
 * every other what.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

final class CommentHandler extends Handler {
	
	final CommentActivity activity;
	
	CommentHandler(CommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (1 == msg.what) {
			ToastUtil.show(activity, msg.obj.toString());
		}
	}

}
