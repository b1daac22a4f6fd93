package com.norlanix.mmg.st.main;

import android.view.View;

/**
 * Toggles the order dialog: an open dialog is hidden; otherwise showOrderDialog runs.
 */
final class ProductListToggleClickListener implements View.OnClickListener {

	final ProductListActivity activity;
	
	ProductListToggleClickListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// order dialog is shown: hide it
		if (this.activity.isOrderDialogShown)
		{
			activity.hideOrderDialog();			
		}
		else
		{
			ProductListActivity.showOrderDialog(this.activity);
		}
	}
}
