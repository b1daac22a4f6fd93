/*
 * Handles username and password login. The three third-party buttons are shown only when a
 * preference allows it. After validateInput passes, doLogin builds one GET URL that carries the
 * credentials, the stored access token, the app version and device identifiers. It sends that URL
 * through AccessTokenGetRequest, and LoginResultCallback handles the reply. Returning from request
 * code 1 closes this screen once a user id has been stored.
 */
package com.norlanix.mmg.st.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.AppInfo;
import com.norlanix.util.DeviceInfo;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

	// 消息 handler
	Handler handler = new LoginHandler(this);
	// 标题文本框
	TextView titleText;
	// 返回按钮
	ImageButton backButton;
	// 用户名输入框
	EditText usernameEdit;
	// 密码输入框
	EditText passwordEdit;
	// 登录按钮
	Button loginButton;
	// 新浪微博登录按钮
	Button sinaButton;
	// 淘宝登录按钮
	Button taobaoButton;
	// QQ登录按钮
	Button qqButton;

	@Override
	public final void initData() {
	}

	@Override
	public final void initView() {
		setContentView(R.layout.activity_login);

		titleText = (TextView) findViewById(R.id.text_titlebar);
		backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
		usernameEdit = (EditText) findViewById(R.id.edit_username_login);
		passwordEdit = (EditText) findViewById(R.id.edit_password_login);
		loginButton = (Button) findViewById(R.id.btn_login_login);
		sinaButton = (Button) findViewById(R.id.btn_sinaweibu_login);
		taobaoButton = (Button) findViewById(R.id.btn_taobao_login);
		qqButton = (Button) findViewById(R.id.btn_qq_login);

		titleText.setText("用户登录");
		backButton.setVisibility(View.VISIBLE);

		// One listener serves all five buttons, so it must branch on the clicked view.
		LoginClickListener clickListener = new LoginClickListener(this);
		backButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		sinaButton.setOnClickListener(clickListener);
		taobaoButton.setOnClickListener(clickListener);
		qqButton.setOnClickListener(clickListener);

		// 是否显示第三方平台登录
		if (!"1".equals(PrefUtil.getString(this, "pref.is_display_thirdpartlogin"))) {
			// Any value other than "1", including the "" of an unset key, hides all three buttons
			// together.
			sinaButton.setVisibility(View.GONE);
			taobaoButton.setVisibility(View.GONE);
			qqButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查用户输入
	 * 
	 * @return 输入有误时为 true
	 */
	final boolean validateInput() {
		// The username is trimmed here and in doLogin, so surrounding spaces are dropped.
		if (usernameEdit.getText().toString().trim().length() == 0) {
			HandlerUtil.sendMessage(handler, 1, "请输入用户名! ");
			return true;
		}
		// The password is not trimmed, so spaces count as input and are sent unchanged.
		if (passwordEdit.getText().toString().length() == 0) {
			HandlerUtil.sendMessage(handler, 1, "请输入密码! ");
			return true;
		}
		return false;
	}

	/**
	 * 用户名密码登录
	 */
	static void doLogin(LoginActivity activity) {
		// The network check comes first, so no progress dialog is shown when offline.
		if (!activity.networkAvailable) {
			HandlerUtil.sendMessage(activity.handler, 1, activity.getString(R.string.text_nonetwork));
			return;
		}
		activity.showProgress("正在登录，请稍等...");
		// Both credentials are Uri.encode'd, so characters such as & or = cannot split the query.
		String url = "https://www.shop.example/api.php".concat("/v2/user/login").concat("?username=").concat(Uri.encode(activity.usernameEdit.getText().toString().trim())).concat("&password=").concat(Uri.encode(activity.passwordEdit.getText().toString()));
		// vvid is "android_" plus the version name, or just "android_" when the package lookup
		// fails. phone_number is always sent empty. The token is not encoded. The device values
		// are "" when they cannot be read.
		url = url.concat("&access_token=").concat(PrefUtil.getString(activity, "pref.access_token")).concat("&vvid=").concat("android_".concat(AppInfo.getVersionName(activity, "com.norlanix.mmg.st"))).concat("&imei=").concat(DeviceInfo.getImei(activity)).concat("&phone_number=");
		url = url.concat("&sim_number=").concat(DeviceInfo.getSimNumber(activity)).concat("&imsi=").concat(DeviceInfo.getImsi(activity));
		new AccessTokenGetRequest(activity, url, new LoginResultCallback(activity), true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 快速登录返回: 已登录则关闭登录页
		if (requestCode == 1) {
			// The result code is ignored. The screen closes only when a non-empty user id is
			// stored, so a cancelled quick login leaves it open.
			String userid = PrefUtil.getString(this, "pref.login_userid");
			if (null != userid && userid.length() > 0) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public final void onBackAction() {
		// A back press also reports RESULT_OK, even when no login happened.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void onReload() {
	}
}
