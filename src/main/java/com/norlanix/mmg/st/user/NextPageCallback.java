/*
 * Handles the reply for a further goods page. Success parses it with parseGoodsResponse and posts
 * code 36 to onGoodsPageLoaded. Failure posts code 8, so the failure is shown on the handler's
 * thread.
 */
package com.norlanix.mmg.st.user;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class NextPageCallback implements RequestCallback {

    final CollectActivity activity;

    NextPageCallback(CollectActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onFailure() {
	HandlerUtil.sendMessage(activity.messageHandler, 8);
    }

    @Override
    public final void onSuccess(String json) throws JSONException {
	ArrayList goods = activity.parseGoodsResponse(json);
	HandlerUtil.sendMessage(activity.messageHandler, 36, goods);
    }

}
