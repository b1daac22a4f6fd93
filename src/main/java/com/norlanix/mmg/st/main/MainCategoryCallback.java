package com.norlanix.mmg.st.main;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * 获取商品分类结果回调。
 */
final class MainCategoryCallback implements RequestCallback {

	final MainActivity activity;

	MainCategoryCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String jsonString) throws JSONException {
		// Parsed on the callback's thread. Message 47 hands the list to dataHandler, which builds
		// the grid and starts the image downloads.
		final ArrayList cates = MainActivity.parseGoodsCates(jsonString);
		HandlerUtil.sendMessage(activity.dataHandler, 47, cates);
	}

	@Override
	public void onFailure() {

	}
}
