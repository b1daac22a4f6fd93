/*
 * Reports the outcome of an unbind request through messages on the activity's requestHandler.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class SelectShareTypeUnbindCallback implements RequestCallback {

	final SelectShareTypeActivity activity;
	
	SelectShareTypeUnbindCallback(SelectShareTypeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) throws JSONException {
		// to json
		JSONObject jObj = new JSONObject(result);		
		
		this.activity.hideProgress();
		
		// A reply with error_code toasts its error_msg. Otherwise the boolean res decides, and
		// only a true value also posts message 26 after the success toast.
		if (jObj.has("error_code")) {
			HandlerUtil.sendMessage(activity.requestHandler, 1,
					jObj.get("error_msg"));
		} else {
			if (jObj.getBoolean("res"))		// 解除微博账号绑定成功
			{
				HandlerUtil.sendMessage(activity.requestHandler, 1, "解除微博账号绑定成功! ");
				HandlerUtil.sendMessage(activity.requestHandler, 26);
			}
			else
			{
				HandlerUtil.sendMessage(activity.requestHandler, 1,
						"解除微博账号绑定失败! ");
			}
		}
	}

	@Override
	public void onFailure() {
		// Progress is hidden on a network failure as well, before the failure toast is sent.
		this.activity.hideProgress();
		
		HandlerUtil.sendMessage(activity.requestHandler, 1,
				"解除微博账号绑定失败! ");		
	}
}
