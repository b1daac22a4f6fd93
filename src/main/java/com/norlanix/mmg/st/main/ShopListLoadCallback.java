package com.norlanix.mmg.st.main;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * Parses like the data callback; the list goes to toastHandler as message 9.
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
		
		HandlerUtil.sendMessage(this.activity.toastHandler, 9, data);			
	}

	@Override
	public void onFailure() {
	}
}
