package com.norlanix.mmg.st.main;

import java.util.ArrayList;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ResultCallback;

/**
 * 获取商品分类结果回调。
 */
final class MainCategoryCallback implements ResultCallback {

	final MainActivity activity;

	MainCategoryCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCategoriesLoaded(String jsonString) throws JSONException {
		// Parsed on the callback's thread. Message 47 hands the list to dataHandler, which starts
		// the image downloads.
		final ArrayList cates = MainActivity.parseCategories(jsonString);
		HandlerUtil.sendMessage(activity.dataHandler, 47, cates);
	}
}
