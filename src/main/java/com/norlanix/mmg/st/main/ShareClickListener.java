/*
 * Dispatches the share screen's clicks by view id. The back button calls finishWithResult and the
 * share button calls share.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

import com.norlanix.mmg.st.R;

final class ShareClickListener implements View.OnClickListener {

	final ShareActivity activity;
	
	ShareClickListener(ShareActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// back
		if (R.id.btn_back_titlebar == v.getId()) {
			activity.finishWithResult();
		}
		// share
		else if (R.id.btn_share_share == v.getId())
		{
			// share runs only when validateContent returns false.
			if (!this.activity.validateContent())
			{
				ShareActivity.share(this.activity);
			}
		}
	}
}
