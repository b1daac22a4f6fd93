/*
 * Turns the collection check reply into message 40 on the shop detail handler, with "1" when res
 * is 1 and "0" otherwise. A failed request also sends "0", so the state reads as not collected.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class ShopDetailFavoriteCheckCallback implements RequestCallback {

	final ShopDetailActivity activity;
	
	ShopDetailFavoriteCheckCallback(ShopDetailActivity activity)
	{
		this.activity = activity;
	}	
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// parse result
		JSONObject jObj = new JSONObject(result);
		
		if (1 == jObj.getInt("res"))
		{
			HandlerUtil.sendMessage(this.activity.handler, 40, "1");
		}
		else
		{
			HandlerUtil.sendMessage(this.activity.handler, 40, "0");
		}		
	}

	@Override
	public void onFailure() {
		HandlerUtil.sendMessage(this.activity.handler, 40, "0");		
	}
	
}
