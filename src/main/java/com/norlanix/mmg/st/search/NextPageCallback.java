/*
 * Handles the reply to a next-page request sent by LoadMoreHandler or RetryClickListener. Failure
 * posts message 8, so ResultHandler shows a tap-to-retry footer. Success parses the goods list the
 * same way as FirstPageCallback and posts it as message 9, which appends it and advances page.
 */
package com.norlanix.mmg.st.search;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.po.GoodsPo;
import com.norlanix.mmg.st.utils.RequestCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下一页搜索结果回调
 */
final class NextPageCallback implements RequestCallback {
	final SearchResultActivity activity;

	NextPageCallback(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		HandlerUtil.sendMessage(activity.handler, 8);
	}

	/**
	 * A null or empty body, or an empty-string "list", posts an empty list, which ResultHandler
	 * treats as the end of the data. A missing key throws JSONException, and nothing is posted.
	 */
	@Override
	public final void onSuccess(String jsonString) throws JSONException {
		ArrayList<GoodsPo> dataList = new ArrayList<GoodsPo>();
		if (jsonString != null && !"".equals(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (!"".equals(jsonObject.get("list"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						GoodsPo po = new GoodsPo();
						po.setId(item.getInt("id"));
						po.setName(item.getString("name"));
						po.setPrice(item.getString("price"));
						po.setImage(item.getString("pic"));
						po.setUnit(item.getString("description"));
						po.setSold(item.getInt("love_num"));
						po.setStock(item.getInt("comment_num"));
						po.setShopId(item.getInt("save_time"));
						po.setWidth(item.getInt("width"));
						po.setHeight(item.getInt("height"));
						dataList.add(po);
					}
				}
			}
		}
		HandlerUtil.sendMessage(activity.handler, 9, dataList);
	}
}
