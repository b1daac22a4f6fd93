/*
 * Routes taps on the settings screen's bottom bar. Shop opens the shop list for a result with
 * request code 1, and subject opens the subject list. Main finishes the settings screen.
 * Favourites needs a stored login id. The "more" button also uses this listener but hits the
 * default case, since settings is the current screen.
 */
package com.norlanix.mmg.st.setting;

import android.view.View;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.ShopListActivity;
import com.norlanix.mmg.st.subject.SubjectListActivity;
import com.norlanix.mmg.st.user.CollectActivity;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.PrefUtil;

// 底部工具条上各个按钮的响应事件监听器
final class BottomBarClickListener implements View.OnClickListener {

	private final SettingActivity activity;

	public BottomBarClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_bottom_shop:
			ActivityNavigator.startForResult(activity, ShopListActivity.class, 1);
			break;
		case R.id.btn_bottom_sujbect:
			ActivityNavigator.start(activity, SubjectListActivity.class);
			break;
		case R.id.btn_bottom_main:
			activity.finish();
			break;
		case R.id.btn_bottom_collect:// 收藏夹
			String userid = PrefUtil.getString(activity, "pref.login_userid");
			// A null or empty stored user id counts as not logged in, so the login screen opens
			// instead of favourites.
			if (null != userid && userid.length() > 0) {
				ActivityNavigator.start(activity, CollectActivity.class);
			} else {
				ActivityNavigator.start(activity, LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

}
