package com.norlanix.mmg.st.main;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * Posts to handler: message 6 with the parsed list on success, or 8 on failure.
 */
final class ShopListDataCallback implements RequestCallback {
	
	final ShopListActivity activity;
	
	ShopListDataCallback(ShopListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// data from server
		ArrayList data = ShopListActivity.parseShopList(this.activity, result);

		HandlerUtil.sendMessage(this.activity.handler, 6, data);
	}

	@Override
	public void onFailure() {
		HandlerUtil.sendMessage(this.activity.handler, 8);
	}
}
