/*
 * Handles the share screen's messages. Code 1 shows its payload as a toast, 26 finishes the
 * activity, and any other code is dropped.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

final class ShareActivityHandler extends Handler {

	final ShareActivity activity;
	
	ShareActivityHandler(ShareActivity activity)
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
