/*
 * Relays a product list request to the activity's requestHandler. The reply is parsed by
 * parseGoodsList and posted as message 9 with the list. A failed request posts message 8 with no
 * payload.
 */
package com.norlanix.mmg.st.main;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

import java.util.ArrayList;

import org.json.JSONException;

final class ProductListDataCallback implements RequestCallback {

	final ProductListActivity activity;
	
	ProductListDataCallback(ProductListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) throws JSONException {
		// data from server
		ArrayList data = ProductListActivity.parseGoodsList(result);

		HandlerUtil.sendMessage(this.activity.requestHandler, 9, data);
	}

	@Override
	public void onFailure() {
		HandlerUtil.sendMessage(this.activity.requestHandler, 8);
	}
}
