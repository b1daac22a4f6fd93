/*
 * Receives the first goods page. Success parses the JSON and posts code 35, so showGoodsList runs
 * on the handler's thread. Failure calls activity.onError directly, without going through the
 * handler.
 */
package com.norlanix.mmg.st.user;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

final class FirstPageCallback implements RequestCallback {

    final CollectActivity activity;

    FirstPageCallback(CollectActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onFailure() {
	activity.onError();
    }

    @Override
    public final void onSuccess(String json) throws JSONException {
	ArrayList goods = activity.parseGoodsResponse(json);
	HandlerUtil.sendMessage(activity.messageHandler, 35, goods);
    }

}
