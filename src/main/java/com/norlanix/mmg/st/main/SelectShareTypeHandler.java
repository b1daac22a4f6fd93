/*
 * Runs on the share type activity's handler. Message 1 toasts the text of its payload, message 26
 * finishes the activity, and other codes are ignored.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

final class SelectShareTypeHandler extends Handler {
	
	final SelectShareTypeActivity activity;
	
	SelectShareTypeHandler(SelectShareTypeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (1 == msg.what)	// show message
		{
			ToastUtil.show(this.activity, msg.obj.toString());
		}
		else if (26 == msg.what)
		{
			this.activity.finish();
		}			
	}
}
