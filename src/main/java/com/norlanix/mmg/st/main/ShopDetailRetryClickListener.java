/*
 * Retry click listener for a ShopDetailActivity; the handler field is read at click time, and the
 * reload itself is left to that handler.
 */
package com.norlanix.mmg.st.main;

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
		HandlerUtil.sendMessage(this.activity.handler, 7);
	}	
}
