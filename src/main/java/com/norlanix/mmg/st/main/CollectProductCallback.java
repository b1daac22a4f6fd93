/*
 * Handles the reply to an add-collect request: it hides progress, then reports a server error, a
 * new collection, a duplicate or a failure as code 1 text messages to the activity's uiHandler.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class CollectProductCallback implements RequestCallback {
	final ProductDetailActivity activity;

	CollectProductCallback(ProductDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		this.activity.hideProgress();
		HandlerUtil.sendMessage(this.activity.uiHandler, 1, "收藏宝贝失败! ");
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
			// A non-error reply must contain both res and add_num, because getInt throws
			// JSONException when either is missing.
			int addNum = objs.getInt("add_num");
			if (1 == res) {
				// res 1 with add_num 1 means newly added, which logs an analytics event and posts
				// code 40 with "1"; res 1 with any other add_num is reported as already collected.
				if (1 == addNum) {
					//record event for collection
					com.umeng.analytics.MobclickAgent.onEvent(this.activity, "COLLECTION_EVENT",
							"宝贝");
					HandlerUtil.sendMessage(this.activity.uiHandler, 1, "收藏宝贝成功! ");
					HandlerUtil.sendMessage(this.activity.uiHandler, 40, "1");
				} else {
					HandlerUtil.sendMessage(this.activity.uiHandler, 1,
							"您已经收藏过该宝贝了! ");
				}
			} else {
				HandlerUtil.sendMessage(this.activity.uiHandler, 1, "收藏宝贝失败! ");
			}
		}
	}
}
