/*
 * Sends a click on whichever view this is registered with to the product list activity's
 * handleBack.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class ProductListClickListener implements View.OnClickListener {

	final ProductListActivity activity;
	
	ProductListClickListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.handleBack();
	}
}
