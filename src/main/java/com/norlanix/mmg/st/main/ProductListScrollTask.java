/*
 * Animates the sliding content panel of the product list. The background thread steps the panel by
 * a fixed amount and sleeps between steps, while onProgressUpdate moves contentView's left margin
 * on the UI thread. The activity's isBusy flag stops a second run from sliding while one is in
 * progress. When the slide lands on a page other than initialPage, the new page is recorded and
 * message 43 or 45 is posted.
 */
package com.norlanix.mmg.st.main;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.norlanix.util.HandlerUtil;

final class ProductListScrollTask extends AsyncTask<Integer, Integer, Void>	{
	final ProductListActivity activity;
	
	ProductListScrollTask(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Integer... params) {
		// run only when no slide is in progress
		if (!this.activity.isBusy)
		{
			this.activity.isBusy = true;
			
			// positive step slides to page 1, otherwise to page 2
			int target = params[0] > 0 ? 1 : 2;
			if (2 == target && this.activity.isOrderDialogShown)
			{
				HandlerUtil.sendMessage(this.activity.requestHandler, 46);
			}
			
			int times;
			// times is menuOffset divided by the step, rounded up. With menuOffset 300 and step 40
			// it is 8, so the last step overshoots and relies on the clamp in onProgressUpdate.
			if (this.activity.menuOffset % java.lang.Math.abs(params[0]) == 0)
			{
				times = this.activity.menuOffset / java.lang.Math.abs(params[0]);
			}
			else
			{
				times = this.activity.menuOffset / java.lang.Math.abs(params[0]) + 1;
			}
			
			// The delay per step is 10000 divided by menuOffset, in whole milliseconds; a
			// menuOffset of 300 gives 33 ms.
			int milliseconds = (int) (10000.0F / java.lang.Math.abs(this.activity.menuOffset));
			for (int i = 0; i < times; i ++)
			{
				this.publishProgress(params[0]);
				try {
					Thread.sleep(milliseconds);		// sleep
				} catch (InterruptedException e) {
					e.printStackTrace();
				}							
			}			
			
			//slide done, cache current status and fire event
			if (target != this.activity.initialPage)
			{
				this.activity.initialPage = target;

				if (2 == this.activity.initialPage)
				{
					HandlerUtil.sendMessage(this.activity.requestHandler, 43);
				}
				else
				{
					HandlerUtil.sendMessage(this.activity.requestHandler, 45);
				}
			}
			
			this.activity.isBusy = false;	

		}		
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... params) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.contentView
				.getLayoutParams();
		// Positive steps stop at margin 0 and negative steps stop at -menuOffset, so the margin
		// stays within that range.
		if (params[0] > 0) {
			layoutParams.leftMargin = java.lang.Math.min(
					layoutParams.leftMargin + params[0], 0);
		}else
		{
			layoutParams.leftMargin = java.lang.Math.max(
					layoutParams.leftMargin + params[0], -this.activity.menuOffset);
		}

		// set new postion
		activity.contentView.setLayoutParams(layoutParams);
	}	
}
