/*
 * Handles the reply to a like request for ProductDetailActivity: progress is hidden on every path,
 * and each outcome is posted as a code 1 text message to uiHandler.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class LikeProductCallback implements RequestCallback {
	final ProductDetailActivity activity;

	LikeProductCallback(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		this.activity.hideProgress();
		HandlerUtil.sendMessage(this.activity.uiHandler, 1, "设置喜欢宝贝失败! ");
	}

	@Override
	public final void onSuccess(String result) throws JSONException {
		JSONObject objs = new JSONObject(result);

		this.activity.hideProgress();

		if (objs.has("error_code")) {
			HandlerUtil.sendMessage(this.activity.uiHandler, 1, objs
					.get("error_msg"));
		} else {
			int res = objs.getInt("res");
			// Only a non-error reply with res 1 also posts the bare code 26; any other res is
			// reported as a failed like.
			if (1 == res) {
				HandlerUtil.sendMessage(this.activity.uiHandler, 1, "设置喜欢宝贝成功! ");
				HandlerUtil.sendMessage(this.activity.uiHandler, 26);
			} else {
				HandlerUtil.sendMessage(this.activity.uiHandler, 1, "设置喜欢宝贝失败! ");
			}
		}
	}
}
