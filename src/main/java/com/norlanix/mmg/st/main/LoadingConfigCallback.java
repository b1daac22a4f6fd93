/*
 * Handles the server's parameter-config response by copying five JSON fields into preferences and
 * then posting message 14 to the loading activity's handler, which LoadingHandler turns into the
 * version check. A failed request posts the same message, so start-up moves on without the config.
 */
package com.norlanix.mmg.st.main;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;
import com.norlanix.mmg.st.utils.RequestCallback;

/**
 * 获取参数配置请求结果回调。
 */
final class LoadingConfigCallback implements RequestCallback {

	final LoadingActivity activity;

	LoadingConfigCallback(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) throws JSONException {
		// A null or empty body skips storing but still advances. A missing key makes getString or
		// getLong throw JSONException before message 14 is sent, and any keys stored before it
		// stay written.
		if (content != null && content.length() > 0) {
			final JSONObject cfg = new JSONObject(content);

			// 图片访问地址
			PrefUtil.putString(activity, "pref.host_url_image_prefix", cfg.getString("images_url"));

			// 最新商品分类数据更新时间
			PrefUtil.putLong(activity, "pref.server_sync_goods_cat_lastupdate", cfg.getLong("sync_goods_cat"));

			// 链接图片访问地址
			PrefUtil.putString(activity, "pref.host_url_link_prefix", cfg.getString("link_images_url"));

			//淘宝联盟TTID
			PrefUtil.putString(activity, "pref.taobaoke_ttid", cfg.getString("api_ttid_mmg"));

			//是否显示第三平台登陆
			PrefUtil.putString(activity, "pref.is_display_thirdpartlogin", cfg.getString("is_display_thirdpartlogin"));
		}
		HandlerUtil.sendMessage(activity.handler, 14);
	}

	@Override
	public void onFailure() {
		HandlerUtil.sendMessage(activity.handler, 14);
	}

}
