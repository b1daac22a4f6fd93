package com.norlanix.mmg.st.main;

import org.json.JSONException;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * 解析广告数据并通知刷新。
 */
final class MainAdsCallback implements RequestCallback {

	final MainActivity activity;

	MainAdsCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onSuccess(String content) throws JSONException {
		// adList is assigned before message 28, so initAdGallery sees the new list.
		activity.adList = MainActivity.parseAds(content);
		HandlerUtil.sendMessage(activity.dataHandler, 28);
	}

}
