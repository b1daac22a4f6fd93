package com.norlanix.mmg.st.main;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * Parses like the data callback; the list goes to handler as message 9. A failure lets the
 * next scroll ask for the same page again.
 */
final class ShopListLoadCallback implements RequestCallback {

	final ShopListActivity activity;
	
	ShopListLoadCallback(ShopListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// data from server
		ArrayList data = ShopListActivity.parseShopList(this.activity, result);
		
		HandlerUtil.sendMessage(this.activity.handler, 9, data);			
	}

	@Override
	public void onFailure() {
		this.activity.page = this.activity.page - 1;
		this.activity.hasMore = true;
		HandlerUtil.sendMessage(this.activity.handler, 31, "加载失败!请重新!");
	}
}
