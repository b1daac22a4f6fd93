package com.norlanix.mmg.st.main;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

import java.util.ArrayList;

import org.json.JSONException;

final class ProductListCallback implements RequestCallback {
	final ProductListActivity activity;//商品列表

	ProductListCallback(ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		ProductListActivity.showRetry(activity);
	}

	@Override
	public final void onSuccess(String result) throws JSONException {
		// The list is parsed here and then posted as message 6, with the list in obj. Failure goes
		// through showRetry instead.
		ArrayList products = ProductListActivity
				.parseGoodsList(result);

		HandlerUtil.sendMessage(this.activity.requestHandler, 6, products);//商品列表
	}
}
