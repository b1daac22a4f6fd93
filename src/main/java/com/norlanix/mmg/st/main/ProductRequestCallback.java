/*
 * Handles the product detail request. A failure or a server error posts code 23 with a message
 * text to uiHandler, while a reply without an error is parsed into the activity by
 * parseProductDetail before the bare code 20 is posted.
 */
package com.norlanix.mmg.st.main;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：ProductRequestCallback<br>
 * 描述：获取商品详情回调消息处理器<br>
 */
final class ProductRequestCallback implements RequestCallback {
    final ProductDetailActivity activity;//商品详情

    ProductRequestCallback(ProductDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        HandlerUtil.sendMessage(activity.uiHandler, 23, activity
                .getString(R.string.text_requestproduct_error));
    }

    @Override
    public final void onSuccess(String result) throws JSONException {
        JSONObject objs = new JSONObject(result);//String->JSON
        if (objs.has("error_code")) {
            HandlerUtil.sendMessage(activity.uiHandler, 23, objs.getString("error_msg"));
        } else {
            // Parsing runs before message 20 is sent, so the activity's product fields are already
            // filled when that message is handled.
            ProductDetailActivity.parseProductDetail(activity, result);
            HandlerUtil.sendMessage(activity.uiHandler, 20);
        }
    }
}
