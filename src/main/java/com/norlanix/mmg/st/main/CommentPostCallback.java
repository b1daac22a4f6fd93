/*
 * Handles the server reply to a comment post. Once the reply parses, the activity's progress
 * indicator is hidden, and a toast is queued as message 1 on the activity's handler. A res of 1
 * also returns the launching intent with result code 1 and closes the screen.
 */
package com.norlanix.mmg.st.main;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.PostRequestCallback;

final class CommentPostCallback implements PostRequestCallback {

	final CommentActivity activity;
	
	CommentPostCallback(CommentActivity activity)
	{
		this.activity = activity;
	}	
	
	@Override
	public void onSuccess(String result) throws JSONException {
		
		// parse result
		JSONObject jObj = new JSONObject(result);

		this.activity.hideProgress();
		
		// A reply carrying error_code shows its error_msg text and leaves the activity open.
		if (jObj.has("error_code")) {
			HandlerUtil.sendMessage(activity.handler, 1,
					jObj.get("error_msg"));
		} else {
		
			if (1 == jObj.getInt("res"))
			{
				HandlerUtil.sendMessage(this.activity.handler, 1, "发表评论成功! ");
				// An empty Bundle is put into the intent, so the caller gets result code 1 with no
				// added extras.
				Intent intent = activity.getIntent();
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				activity.setResult(1, intent);
				activity.finish();
			}
			else
			{
				HandlerUtil.sendMessage(this.activity.handler, 1, "发表评论失败! ");
			}			
		}
	}

	@Override
	public void onFailure() {
		this.activity.hideProgress();
		
		HandlerUtil.sendMessage(this.activity.handler, 1, "发表评论失败! ");		
	}
}
