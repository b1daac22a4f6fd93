/*
 * Answers the waterfall view's request for more items on the product list.
 */
package com.norlanix.mmg.st.main;

import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;
import com.norlanix.view.WaterFallView;

final class ProductListLoadMoreHandler implements WaterFallView.DataHandler {

	final ProductListActivity activity;
	
	ProductListLoadMoreHandler(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void loadMore() {
		// no more pages: tell the user
		if (activity.isLastPage)
		{
			ToastUtil.show(activity, activity.resources.getString(R.string.text_loaddatacomplete));
		}
		else
		{
			// isLoading is set before loadNextPage runs, so scroll events that come while a page
			// is in flight are dropped. Nothing here clears the flag again.
			if (!activity.isLoading)
			{
				activity.isLoading = true;
				
				// else fetch more data
				ProductListActivity.loadNextPage(activity);
			}
		}
	}
}
