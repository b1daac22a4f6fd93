package com.norlanix.mmg.st.main;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * Data request callback: the parsed list goes out as message 6, while a failure calls showRetry
 * directly.
 */
final class ShopDetailDataCallback implements RequestCallback {

	final ShopDetailActivity activity;
	
	ShopDetailDataCallback(ShopDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// format data from sever
		ArrayList data = ShopDetailActivity.parseGoodsResponse(this.activity, result);
		// send msg to update
		HandlerUtil.sendMessage(activity.handler, 6, data);
	}

	@Override
	public void onFailure() {
		ShopDetailActivity.showRetry(this.activity);
	}
}
