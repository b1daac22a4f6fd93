/*
 * Refresh request callback for a ShopListActivity: ShopListActivity.parseShopList turns the
 * response into a list, and the outcome goes to the activity's handler.
 */
package com.norlanix.mmg.st.main;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * Success posts the list as 32; failure posts 33 with a retry text, which also ends the refresh.
 */
final class ShopListRefreshCallback implements RequestCallback {

	final ShopListActivity activity;
	
	ShopListRefreshCallback(ShopListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// data from server
		ArrayList data = ShopListActivity.parseShopList(this.activity, result);

		// If parsing throws JSONException, nothing is posted, so neither 32 nor 33 reaches the
		// handler to end the refresh.
		HandlerUtil.sendMessage(this.activity.handler, 32, data);
	}

	@Override
	public void onFailure() {
		HandlerUtil.sendMessage(this.activity.handler, 33, "加载失败!请重新!");		
	}
}
