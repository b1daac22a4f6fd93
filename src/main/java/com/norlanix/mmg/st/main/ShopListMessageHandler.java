/*
 * Routes image load results to the shop list. Code -9999 goes to handleImageLoaded and 13 to
 * handleImageFailed, each with the whole Message; other codes are ignored.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

final class ShopListMessageHandler extends Handler {

	final ShopListActivity activity;
	
	ShopListMessageHandler(ShopListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (-9999 == msg.what)
		{
			ShopListActivity.handleImageLoaded(this.activity, msg);			
		}		
		else if (13 == msg.what)
		{
			ShopListActivity.handleImageFailed(this.activity, msg);
		}
	}
}
