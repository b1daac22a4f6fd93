/*
 * Handles the reply to the first-page search request sent by SearchResultActivity.loadData. On
 * failure it hides the results and spinner and turns loadingText into a tap-to-retry prompt. On
 * success it parses the JSON into GoodsPo items and posts them to the activity's handler as
 * message 6. ResultHandler then builds the waterfall from that message.
 */
package com.norlanix.mmg.st.search;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import com.norlanix.util.HandlerUtil;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.po.GoodsPo;
import com.norlanix.mmg.st.utils.RequestCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一页搜索结果回调
 */
final class FirstPageCallback implements RequestCallback {
	final SearchResultActivity activity;

	FirstPageCallback(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		// 重试点击图片
		activity.waterFallScrollView.setVisibility(View.GONE);
		activity.loadingImage.setVisibility(View.GONE);
		// 设置刷新图标可点击
		SpannableString ss = new SpannableString("a请点击重试");
		// The leading "a" is a placeholder that the ImageSpan over range 0 to 1 replaces with the
		// refresh icon. setBounds to the intrinsic size is needed, or the drawable is drawn at
		// zero size.
		Drawable drawable = activity.resources
				.getDrawable(R.drawable.image_refresh);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		activity.loadingText.setText(ss);
		activity.loadingText.setVisibility(View.VISIBLE);
		// Tapping the prompt posts message 7, and ResultHandler answers it by calling loadData
		// again.
		activity.loadingText.setOnClickListener(new RefreshClickListener(
				activity));
	}

	@Override
	public final void onSuccess(String jsonString) throws JSONException {
		ArrayList<GoodsPo> dataList = new ArrayList<GoodsPo>();
		// A null or empty body, or a "list" equal to the empty string, still posts message 6 with
		// an empty list, which ResultHandler shows as no content. A missing "list" or a non-array
		// value throws JSONException, and nothing is posted.
		if (jsonString != null && !"".equals(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (!"".equals(jsonObject.get("list"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						GoodsPo po = new GoodsPo();
						// Each JSON key is copied to the setter paired with it here, e.g. love_num
						// into sold and save_time into shopId. getInt and getString throw when an
						// item lacks a key.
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
		HandlerUtil.sendMessage(activity.handler, 6, dataList);
	}
}
