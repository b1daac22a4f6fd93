/*
 * Dispatches taps on the settings rows by view id. Version check and the two unbind rows need the
 * network. With a connection they send a request that carries the stored access token, and a
 * callback reports back through the activity's handler. Without one, a what=1 message shows a
 * toast. Unbinding also needs a stored login id; otherwise the login screen opens for a result
 * with request code 1. The other rows just open screens or the clear-cache dialog.
 */
package com.norlanix.mmg.st.setting;

import android.view.View;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;

// 按钮点击响应事件的处理函数监听器
final class SettingClickListener implements View.OnClickListener {
	private final SettingActivity activity;

	public SettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_version_more == v.getId()) {
			// 版本监测
			if (activity.networkAvailable) {
				// VersionCheckCallback hides this progress in both onSuccess and onFailure.
				activity.showProgress("正在检查软件版本，请稍等...");
				// The URL is the API base plus /v1_1/assist/version_check?access_token= plus the
				// stored token. For example, token abc gives …/version_check?access_token=abc.
				String url = "https://www.app.example/api.php".concat("/v1_1/assist/version_check").concat("?access_token=")
						.concat(PrefUtil.getString(activity, "pref.access_token"));
				// The request object is not kept. Its outcome reaches the screen only through
				// VersionCheckCallback.
				new AccessTokenGetRequest(activity, url, new VersionCheckCallback(activity));
			} else {
				HandlerUtil.sendMessage(activity.handler, 1, activity.getString(R.string.text_nonetwork_version));
			}
		} else if (R.id.btn_feedback_more == v.getId()) {
			// 反馈
			ActivityNavigator.startForResult(activity, FeedbackActivity.class, 1);
		} else if (R.id.btn_recommend_more == v.getId()) {
			// 推荐应用
			ActivityNavigator.start(activity, RecommendAppActivity.class);
		} else if (R.id.btn_clearcache_more == v.getId()) {
			// 清除缓存
			activity.showClearCacheDialog();
		} else if (R.id.btn_aboutus_more == v.getId()) {
			// 关于我们
			ActivityNavigator.start(activity, AboutUsActivity.class);
		} else if (R.id.btn_unbind_sina_more == v.getId()) {
			// 解绑新浪微博
			String userid = PrefUtil.getString(activity, "pref.login_userid");
			if (null != userid && userid.length() > 0) {
				if (activity.networkAvailable) {
					activity.showProgress("正在解除微博账号绑定, 请稍等...");
					// Uses oauthPlatforms[0] in this Sina branch and oauthPlatforms[1] in the QQ
					// branch. Apart from that segment the URL is built the same way.
					String url = "https://www.app.example/api.php".concat("/v2/oauth/cancel_bind_user/").concat(SettingActivity.oauthPlatforms[0])
							.concat("?access_token=").concat(PrefUtil.getString(activity, "pref.access_token"));
					// Unlike the version check, this request passes an extra true argument.
					// UnbindCallback hides the progress and reports the result.
					new AccessTokenGetRequest(activity, url, new UnbindCallback(activity), true);
				} else {
					HandlerUtil.sendMessage(activity.handler, 1, activity.getText(R.string.text_nonetwork));
				}
			} else {
				ActivityNavigator.startForResult(activity, LoginActivity.class, 1);
			}
		} else if (R.id.btn_unbind_qq_more == v.getId()) {
			// 解绑QQ账号
			String userid = PrefUtil.getString(activity, "pref.login_userid");
			if (null != userid && userid.length() > 0) {
				if (activity.networkAvailable) {
					// The QQ branch shows the same progress text as the Weibo branch and uses the
					// same UnbindCallback.
					activity.showProgress("正在解除微博账号绑定, 请稍等...");
					String url = "https://www.app.example/api.php".concat("/v2/oauth/cancel_bind_user/").concat(SettingActivity.oauthPlatforms[1])
							.concat("?access_token=").concat(PrefUtil.getString(activity, "pref.access_token"));
					new AccessTokenGetRequest(activity, url, new UnbindCallback(activity), true);
				} else {
					HandlerUtil.sendMessage(activity.handler, 1, activity.getText(R.string.text_nonetwork));
				}
			} else {
				ActivityNavigator.startForResult(activity, LoginActivity.class, 1);
			}
		}
	}
}
