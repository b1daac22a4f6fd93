package com.norlanix.mmg.st.main;

import com.norlanix.view.WaterFallView;

/**
 * Waterfall view hook; every load request goes to loadMore.
 */
final class ShopDetailLoadMoreHandler implements WaterFallView.DataHandler {
		
	final ShopDetailActivity activity;
	
	ShopDetailLoadMoreHandler(ShopDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void loadMore() {
		// load
		ShopDetailActivity.loadMore(this.activity);		
	}
}
