/*
 * Handles the reply to a cancel-collect request for ProductDetailActivity, hiding the progress
 * indicator on every path and posting the outcome as code 1 text messages to its uiHandler.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class CancelCollectCallback implements RequestCallback {
	final ProductDetailActivity activity;

	CancelCollectCallback(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		this.activity.hideProgress();
		HandlerUtil.sendMessage(this.activity.uiHandler, 1, "取消收藏宝贝失败! ");
	}

	@Override
	public final void onSuccess(String result) throws JSONException {
		JSONObject objs = new JSONObject(result);

		this.activity.hideProgress();

		// A server error_code takes priority and is reported as is; only otherwise is res read,
		// and res 1 also posts code 40 with "0", the not-collected value the bottom bar checks.
		if (objs.has("error_code")) {
			HandlerUtil.sendMessage(this.activity.uiHandler, 1, objs
					.get("error_msg"));
		} else {
			int res = objs.getInt("res");
			if (1 == res) {
				HandlerUtil.sendMessage(this.activity.uiHandler, 1, "取消收藏宝贝成功! ");
				HandlerUtil.sendMessage(this.activity.uiHandler, 40, "0");
			} else {
				HandlerUtil.sendMessage(this.activity.uiHandler, 1, "您还未收藏该宝贝! ");
			}
		}
	}
}
