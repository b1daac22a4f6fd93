/*
 * Reports whether the product is already collected by posting code 40 to the activity's uiHandler:
 * "1" only when the reply's res is 1, and "0" for any other res or when the request fails.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class CheckCollectCallback implements RequestCallback {
	final ProductDetailActivity activity;

	CheckCollectCallback(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		HandlerUtil.sendMessage(this.activity.uiHandler, 40, "0");
	}

	@Override
	public final void onSuccess(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		int res = json.getInt("res");
		if (1 == res)
			HandlerUtil.sendMessage(this.activity.uiHandler, 40, "1");
		else
			HandlerUtil.sendMessage(this.activity.uiHandler, 40, "0");
	}
}
