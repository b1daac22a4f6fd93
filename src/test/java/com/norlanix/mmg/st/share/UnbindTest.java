/*
 * Tests the settings screen's two unbind rows against the stub server, which keeps a set of bound
 * platforms per user in bound(). Logged in, each row unbinds its platform, and a row for a
 * platform that is not bound shows the failure toast. Logged out, both rows open the login screen
 * and the server's bindings stay as they were.
 */
package com.norlanix.mmg.st.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.setting.SettingActivity;
import com.norlanix.mmg.st.user.LoginActivity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UnbindTest extends ServerTestBase {
	@Test
	public void rowsUnbindTheirPlatformAndReportWhenNothingIsBound() {
		String token = login(1);
		SettingActivity settings = launch(SettingActivity.class);
		settings.findViewById(R.id.btn_unbind_qq_more).performClick();
		// User 1 starts with only sina bound, so unbinding tencent fails.
		waitForToast("解除微博账号绑定失败! ");

		// Called only for its side effect of binding tencent for this token on the server.
		server.bindAnswer(token, "tencent");
		settings.findViewById(R.id.btn_unbind_qq_more).performClick();
		waitForToast("解除微博账号绑定成功! ");
		assertEquals(Set.of("sina"), server.bound(1));

		// Clears earlier toasts so the next wait cannot match the identical success toast already
		// shown.
		ShadowToast.reset();
		settings.findViewById(R.id.btn_unbind_sina_more).performClick();
		waitForToast("解除微博账号绑定成功! ");
		assertEquals(Set.of(), server.bound(1));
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
