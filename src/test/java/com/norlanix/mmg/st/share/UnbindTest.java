package com.norlanix.mmg.st.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.setting.SettingActivity;
import com.norlanix.mmg.st.user.LoginActivity;
import com.norlanix.util.PrefUtil;

import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UnbindTest extends ServerTestBase {

	private String login() {
		Context app = RuntimeEnvironment.getApplication();
		String token = server.tokenFor(1);
		PrefUtil.putString(app, "pref.access_token", token);
		PrefUtil.putString(app, "pref.login_userid", "1");
		PrefUtil.putString(app, "pref.login_username", "xiaoming");
		return token;
	}

	@Test
	public void sinaRowUnbindsSina() {
		login();
		SettingActivity settings = launch(SettingActivity.class);
		settings.findViewById(R.id.btn_unbind_sina_more).performClick();
		waitForToast("解除微博账号绑定成功! ");
		assertFalse(server.bound(1).contains("sina"));
	}

	@Test
	public void qqRowUnbindsTencentAndReportsWhenNothingIsBound() {
		String token = login();
		SettingActivity settings = launch(SettingActivity.class);
		settings.findViewById(R.id.btn_unbind_qq_more).performClick();
		waitForToast("解除微博账号绑定失败! ");

		server.bindAnswer(token, "tencent");
		settings.findViewById(R.id.btn_unbind_qq_more).performClick();
		waitForToast("解除微博账号绑定成功! ");
		assertEquals(Set.of("sina"), server.bound(1));
	}

	@Test
	public void loggedOutRowsOpenLogin() {
		SettingActivity settings = launch(SettingActivity.class);
		settings.findViewById(R.id.btn_unbind_sina_more).performClick();
		waitForStart(settings, LoginActivity.class);
		settings.findViewById(R.id.btn_unbind_qq_more).performClick();
		waitForStart(settings, LoginActivity.class);
		assertTrue(server.bound(1).contains("sina"));
	}
}
