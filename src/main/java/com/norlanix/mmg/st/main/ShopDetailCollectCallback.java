/*
 * Handles the reply to adding a shop to the collection. Each toast goes to the shop detail handler
 * as message 31.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class ShopDetailCollectCallback implements RequestCallback {

	final ShopDetailActivity activity;
	
	ShopDetailCollectCallback(ShopDetailActivity activity)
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
		} else {
			
			// Both res and add_num are read before either is checked, so a reply without add_num
			// throws JSONException even when res is not 1.
			int res = jObj.getInt("res");
			int addNum = jObj.getInt("add_num");
			
			if (1 == res)
			{
				// An add_num of 1 means a new entry: an analytics event is logged, the count
				// rises, fromResult is set, and message 40 with "1" follows. Any other add_num
				// means the shop was already collected.
				if (1 == addNum)
				{
					// umeng event
			        com.umeng.analytics.MobclickAgent.onEvent(this.activity, "COLLECTION_EVENT", "宝贝");					
					
					HandlerUtil.sendMessage(this.activity.handler, 31, "收藏好店成功! ");
					
					this.activity.collectionCount ++;
					this.activity.fromResult = true;
					
					HandlerUtil.sendMessage(this.activity.handler, 40, "1");
				}
				else
				{
					HandlerUtil.sendMessage(this.activity.handler, 31, "您已经收藏过该好店了! ");
				}
			}
			else
			{
				HandlerUtil.sendMessage(this.activity.handler, 31, "收藏好店失败! ");
			}

		}		
	}

	@Override
	public void onFailure() {
		this.activity.hideProgress();
		
		HandlerUtil.sendMessage(this.activity.handler, 31, "收藏好店失败! ");		
	}
}
