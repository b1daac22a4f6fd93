/*
 * Each click on its view asks the shop detail activity to load the next page.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class ShopDetailClickListener implements View.OnClickListener {

	final ShopDetailActivity activity;
	
	ShopDetailClickListener(ShopDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.loadNextPage();
	}
}
