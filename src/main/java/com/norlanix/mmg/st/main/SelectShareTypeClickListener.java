/*
 * Any click on the view this is attached to calls finishWithOk on the share type activity.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

final class SelectShareTypeClickListener implements View.OnClickListener {

	final SelectShareTypeActivity activity;
	
	SelectShareTypeClickListener(SelectShareTypeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finishWithOk();
	}
}
