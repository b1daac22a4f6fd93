/*
 * Handles the reply to removing a shop from the collection. Each toast goes to the shop detail
 * handler as message 31.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class ShopDetailCancelCollectCallback implements RequestCallback {

	final ShopDetailActivity activity;
	
	ShopDetailCancelCollectCallback(ShopDetailActivity activity)
	{
		this.activity = activity;
	}	
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// parse result
		JSONObject jObj = new JSONObject(result);
			
		this.activity.hideProgress();
		
		if (jObj.has("error_code")) {
			HandlerUtil.sendMessage(this.activity.handler, 31, 
					jObj.get("error_msg"));
		} 
		else
		{
			// On res 1 the local count drops by one and fromResult is set, then message 40 with
			// "0" updates the collection state. Any other res means the shop was not collected.
			if (1 == jObj.getInt("res"))	// 取消收藏好店成功
			{
				HandlerUtil.sendMessage(this.activity.handler, 31, "取消收藏好店成功! ");
				
				this.activity.collectionCount --;
				this.activity.fromResult = true;

				HandlerUtil.sendMessage(this.activity.handler, 40, "0");
			}
			else
			{
				HandlerUtil.sendMessage(this.activity.handler, 31, "您还未收藏该好店! ");
			}
		}		
	}

	@Override
	public void onFailure() {
		this.activity.hideProgress();
		
		HandlerUtil.sendMessage(this.activity.handler, 31, "取消收藏好店失败! ");		
	}
}
