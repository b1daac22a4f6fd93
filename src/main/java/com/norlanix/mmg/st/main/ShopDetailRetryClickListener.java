package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.view.View;

import com.norlanix.util.HandlerUtil;

/**
 * Any click posts message 7, which the handler answers with loadFirstPage.
 */
final class ShopDetailRetryClickListener implements View.OnClickListener {
	
	final ShopDetailActivity activity;
	
	ShopDetailRetryClickListener(ShopDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Handler handler = this.activity.handler;
		
		HandlerUtil.sendMessage(handler, 7);
	}	
}
