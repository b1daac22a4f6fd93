/*
 * Request callback for the next goods page of a ShopDetailActivity; the outcome is handed to the
 * activity's handler as a message rather than applied here.
 */
package com.norlanix.mmg.st.main;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * Parses like the data callback, but posts message 9 on success and 8 on failure.
 */
final class ShopDetailNextPageCallback implements RequestCallback {

	final ShopDetailActivity activity;
	
	ShopDetailNextPageCallback(ShopDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// A JSONException from parsing propagates out before any message is sent, so neither 9 nor
		// 8 is posted.
		ArrayList data = ShopDetailActivity.parseGoodsResponse(this.activity, result);

		HandlerUtil.sendMessage(this.activity.handler, 9, data);
	}

	@Override
	public void onFailure() {
		HandlerUtil.sendMessage(this.activity.handler, 8);
	}
}
