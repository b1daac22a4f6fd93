/*
 * Handles the reply for a further shop page. Success parses it with parseShopResponse and posts
 * code 38 to onShopPageLoaded. Failure posts code 8 to onLoadFailed, so errors also reach the UI
 * through the handler.
 */
package com.norlanix.mmg.st.user;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class MoreCallback implements RequestCallback {

    final CollectActivity activity;

    MoreCallback(CollectActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onFailure() {
	HandlerUtil.sendMessage(activity.messageHandler, 8);
    }

    @Override
    public final void onSuccess(String json) throws JSONException {
	ArrayList shopList = activity.parseShopResponse(json);
	HandlerUtil.sendMessage(activity.messageHandler, 38, shopList);
    }

}
