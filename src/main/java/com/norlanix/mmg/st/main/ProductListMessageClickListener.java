/*
 * Turns a click into message 7 on the product list's requestHandler, with no payload, and leaves
 * the handler to act on it.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

import com.norlanix.util.HandlerUtil;

final class ProductListMessageClickListener implements View.OnClickListener {

	final ProductListActivity activity;
	
	ProductListMessageClickListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		HandlerUtil.sendMessage(this.activity.requestHandler, 7);
	}
}
