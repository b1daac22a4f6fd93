/*
 * Turns the reply to a share post into user feedback on the share activity. Once the reply parses,
 * progress is hidden and message 1 carries a toast. Binding-related error codes also reopen
 * binding through openBindBlog for the activity's thirdParty, and success adds message 26.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.PostRequestCallback;

final class ShareCallback implements PostRequestCallback {

	final ShareActivity activity;
	
	ShareCallback(ShareActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) throws JSONException {
			// parse result
		JSONObject jObj = new JSONObject(result);
		
		this.activity.hideProgress();
		
		if (jObj.has("error_code")) {
			// Codes 20505 and 20507 only show a toast, and any other code gets the generic failure
			// text.
			int code = jObj.getInt("error_code");
			// Codes 20502, 20503 and 20506 restart binding for the same platform through
			// openBindBlog after the notice.
			if (20502 == code)	// 未绑定账号
			{
				HandlerUtil.sendMessage(activity.handler, 1, "您还未绑定该微薄账号, 请先绑定再分享! ");
				ShareActivity.openBindBlog(activity, activity.thirdParty);
			}
			else if (20503 == code || 20506 == code)
			{
				HandlerUtil.sendMessage(activity.handler, 1, "请重新绑定微薄账号! ");
				ShareActivity.openBindBlog(activity, activity.thirdParty);			
			}
			else if (20505 == code)	// 分享内容太长
			{
				HandlerUtil.sendMessage(activity.handler, 1, "分享内容太长【最大长度为130个字符】! ");
			}
			else if (20507 == code)	// 分享内容重复
			{
				HandlerUtil.sendMessage(activity.handler, 1, "分享内容重复，不能连续发表重复的内容! ");
			}
			else
			{
				HandlerUtil.sendMessage(activity.handler, 1, "分享失败! ");
			}
		}
		else
			{
			// Success needs res to be present and equal to 1. A missing res falls through to the
			// failure toast instead of throwing.
			if (jObj.has("res") && 1 == jObj.getInt("res"))
			{
				// alert success
				HandlerUtil.sendMessage(activity.handler, 1, "分享成功! ");
				HandlerUtil.sendMessage(activity.handler, 26);
			}
			else
			{
				HandlerUtil.sendMessage(activity.handler, 1, "分享失败! ");
			}			
		}
	}

	@Override
	public void onFailure() {
		this.activity.hideProgress();
		
		HandlerUtil.sendMessage(activity.handler, 1, "分享失败! ");		
	}
}
