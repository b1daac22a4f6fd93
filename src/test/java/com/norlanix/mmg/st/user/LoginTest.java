/*
 * Robolectric tests of the login screen, reached through the main screen's bottom-bar collect
 * button. Each test sets the third-party-login pref and then drives the screen, either through
 * submit or through the Sina button. It then checks the toasts, the activity result and the login
 * prefs against the server's user table. The quick-login test also plays the WebView's part: it
 * fires page starts on the WebView client and calls the androidHandle bridge, as the page's script
 * would.
 */
package com.norlanix.mmg.st.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.norlanix.mmg.st.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends UserTestBase {

	/**
	 * Fills both fields and taps the login button. It is static and package-visible so that
	 * ProfileTest can log in again through the same path.
	 */
	static void submit(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.edit_username_login)).setText(name);
		((EditText) login.findViewById(R.id.edit_password_login)).setText(password);
		login.findViewById(R.id.btn_login_login).performClick();
	}

	@Test
	public void loginWithNameAndPasswordStoresTheUser() throws Exception {
		// "1" shows the third-party buttons. The other two tests show this: with "0" the Sina
		// button is gone, and with "1" the QQ button is visible.
		LoginActivity login = fromBottomBar(LoginActivity.class, "1");
		submit(login, "xiaoming", "123456");
		// The login answer is awaited by polling, so the result code and prefs are read only after
		// the screen has finished.
		waitFor("login closes", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertLoggedIn(1);
		waitForToast("登录成功! ");
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		LoginActivity login = fromBottomBar(LoginActivity.class, "0");
		assertEquals(View.GONE, login.findViewById(R.id.btn_sinaweibu_login).getVisibility());
		// A name that is only a space must count as empty, so the screen has to trim the name
		// before it checks it.
		submit(login, " ", "123456");
		waitForToast("请输入用户名! ");
		submit(login, "xiaoming", "");
		waitForToast("请输入密码! ");
		// None of the refused attempts may start another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		submit(login, "xiaoming", "654321");
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", pref("pref.login_userid"));
	}

	@Test
	public void quickLoginStoresTheUserAndClosesLogin() throws Exception {
		LoginActivity login = fromBottomBar(LoginActivity.class, "1");
		assertEquals(View.VISIBLE, login.findViewById(R.id.btn_qq_login).getVisibility());
		login.findViewById(R.id.btn_sinaweibu_login).performClick();
		Intent page = waitForStart(login, QuickLoginActivity.class);
		assertTrue(page.getStringExtra("url").startsWith("https://") && page.getStringExtra("url").contains("/v2/oauth/connect/sina?access_token="));
		QuickLoginActivity quick = follow(page);
		WebView web = quick.findViewById(R.id.webview_showeb);
		// a page of another site that the login page led to can't log anybody in
		String token = pref("pref.access_token");
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/login", null);
		callBridge(web, "androidHandle", "login", "{\"res\":\"is_login\",\"access_token\":\"other\",\"user\":{\"id\":\"2\",\"username\":\"x\",\"gender\":\"m\",\"avatar\":\"\",\"signature\":\"\"}}");
		// Gives posted work 100 ms to run. The quick-login screen must still be open afterwards.
		idle(100);
		assertFalse(quick.isFinishing());
		assertEquals(token, pref("pref.access_token"));
		// Back on the connect URL that the login screen started with, the server's own answer is
		// accepted.
		shadowOf(web).getWebViewClient().onPageStarted(web, page.getStringExtra("url"), null);
		callBridge(web, "androidHandle", "login", server.connectAnswer(token, "sina"));
		waitFor("quick login closes", quick::isFinishing);
		assertLoggedIn(1);
		// The stored token must not appear in any log message.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(pref("pref.access_token"))));
		// Robolectric does not pass a finished activity's result to its caller, so the test hands
		// it over before checking that the login screen finishes too.
		shadowOf(login).receiveResult(page, shadowOf(quick).getResultCode(), shadowOf(quick).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
