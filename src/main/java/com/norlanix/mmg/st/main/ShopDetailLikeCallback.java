/*
 * Connects the like request on the shop detail screen to the activity. The raw reply string goes
 * unparsed to handleLikeResult, and the failure toast travels as message 31 on the activity's
 * handler.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class ShopDetailLikeCallback implements RequestCallback {

	final ShopDetailActivity activity;
	
	ShopDetailLikeCallback(ShopDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// Success is handed entirely to handleLikeResult; only failure hides progress and toasts here.
		ShopDetailActivity.handleLikeResult(this.activity, result);
	}

	@Override
	public void onFailure() {
		this.activity.hideProgress();
		
		HandlerUtil.sendMessage(this.activity.handler, 31, "设置喜欢失败!");		
	}
}
