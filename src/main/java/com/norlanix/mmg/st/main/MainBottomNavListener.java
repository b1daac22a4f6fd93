/*
 * Routes clicks on the four bottom-bar buttons by view id to the shop list, subject list,
 * favorites or settings screen, each started for result with request code 1. The favorites button
 * first reads the stored login user id and sends users without one to the login screen instead.
 * Clicks from any other view id fall through the switch and do nothing.
 */
package com.norlanix.mmg.st.main;

import android.view.View;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.PrefUtil;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.setting.SettingActivity;
import com.norlanix.mmg.st.subject.SubjectListActivity;
import com.norlanix.mmg.st.user.CollectActivity;
import com.norlanix.mmg.st.user.LoginActivity;

final class MainBottomNavListener implements View.OnClickListener {

	final MainActivity activity;

	MainBottomNavListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_bottom_shop:
				ActivityNavigator.startForResult(activity, ShopListActivity.class, 1);
				break;
			case R.id.btn_bottom_sujbect:
				ActivityNavigator.startForResult(activity, SubjectListActivity.class, 1);
				break;
			case R.id.btn_bottom_collect:
				// 验证用户是否登录，没有登录的话就跳到登录页面，登录了就跳到收藏页面
				final String loginUserId = PrefUtil.getString(activity, "pref.login_userid");
				if (loginUserId != null && loginUserId.length() > 0) {
					ActivityNavigator.startForResult(activity, CollectActivity.class, 1);
				} else {
					ActivityNavigator.startForResult(activity, LoginActivity.class, 1);
				}
				break;
			case R.id.btn_bottom_more:
				ActivityNavigator.startForResult(activity, SettingActivity.class, 1);
				break;
		}
	}
}
