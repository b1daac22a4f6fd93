/*
 * Shows and edits the logged-in user's profile, stored in preferences, and uploads changes.
 * initView wires the views to one shared click listener and posts message 7 to the
 * EditUserInfoHandler. populateUserInfo fills the fields from preferences and starts an avatar
 * download that reports back to the same handler. Saving runs in two steps, each with a progress
 * dialog: verifyAccessAndSave sends a GET with the stored access token, then submitUserInfo posts
 * a multipart form. A newly picked avatar path arrives through onActivityResult and is kept in
 * avatarUrl until submission. logOut only clears the stored login keys and does not finish the
 * screen.
 */
package com.norlanix.mmg.st.user;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.mmg.st.utils.AccessTokenPostRequest;
import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.ImageDownloadTask;
import com.norlanix.util.PrefUtil;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 编辑用户信息
 */
public class EditUserInfoActivity extends BaseActivity {

	// 消息 handler
	Handler handler = new EditUserInfoHandler(this);
	// 标题文本框
	TextView titleText;
	// 返回按钮
	ImageButton backButton;
	// 保存按钮
	Button saveButton;
	// 头像行
	View avatarLayout;
	// 用户名输入框
	EditText nameEdit;
	// 签名输入框
	EditText signatureEdit;
	// 性别
	RadioGroup genderGroup;
	// 退出登录按钮
	Button logoutButton;
	// 新选择的头像的本地路径, 未选择时为 null
	String avatarUrl;

	@Override
	public final void initData() {
	}

	@Override
	public final void initView() {
		setContentView(R.layout.activity_edituserinfo);

		titleText = (TextView) findViewById(R.id.text_titlebar);
		backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
		saveButton = (Button) findViewById(R.id.btn_option2_titlebar);
		avatarLayout = findViewById(R.id.btn_editphoto_edituserinfo);
		nameEdit = (EditText) findViewById(R.id.edit_username_edituserinfo);
		signatureEdit = (EditText) findViewById(R.id.edit_signature_edituserinfo);
		genderGroup = (RadioGroup) findViewById(R.id.radio_gender_edituserinfo);
		logoutButton = (Button) findViewById(R.id.btn_loginout_edituserinfo);

		titleText.setText("个人资料");
		backButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		((TextView) avatarLayout.findViewById(R.id.title_view_item_more)).setText("修改头像");

		// A single listener serves all four views, so it must tell them apart by the clicked view.
		EditUserInfoClickListener clickListener = new EditUserInfoClickListener(this);
		backButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		avatarLayout.setOnClickListener(clickListener);
		logoutButton.setOnClickListener(clickListener);

		// 显示用户信息
		HandlerUtil.sendMessage(handler, 7);
	}

	/**
	 * 显示已保存的用户信息, 并下载头像
	 */
	final void populateUserInfo() {
		// PrefUtil.getString returns "" for a missing key, so after logOut the fields are empty
		// rather than null.
		nameEdit.setText(PrefUtil.getString(this, "pref.login_username"));
		signatureEdit.setText(PrefUtil.getString(this, "pref.login_signature"));
		String gender = PrefUtil.getString(this, "pref.login_gender");
		// Gender is stored as "m" or "f". Any other value, including "", leaves the radio group as
		// the layout defines it.
		if ("m".equals(gender)) {
			genderGroup.check(R.id.radio_boy_edituserinfo);
		} else if ("f".equals(gender)) {
			genderGroup.check(R.id.radio_gril_edituserinfo);
		}
		String avatar = PrefUtil.getString(this, "pref.login_avatar");
		String fileDir = FileUtils.getStoragePath(this, null);
		// avatar is never null because of the "" default. fileDir is null when external storage is
		// not mounted, and then no download starts and no toast is shown, because msg is null.
		if (avatar.length() > 0 && fileDir != null) {
			// The local file name is the last path segment of the stored avatar path, for example
			// "u/7/a.jpg" gives "a.jpg". The remote address is the image prefix plus the whole
			// stored path. If that file already exists, ImageDownloadTask reports it without
			// downloading.
			String downloadDir = fileDir.concat(imagesDir).concat("avatar").concat(File.separator);
			String fileName = avatar.substring(avatar.lastIndexOf("/") + 1);
			String imagePrefix = PrefUtil.getString(this, "pref.host_url_image_prefix");
			new ImageDownloadTask(imagePrefix.concat(avatar), downloadDir, fileName, handler, "avatar", networkAvailable).start();
		}
	}

	/**
	 * 检查用户输入
	 * 
	 * @return 输入有误时为 true
	 */
	final boolean validateInput() {
		// A name of only spaces counts as empty. A true result means the caller must not save.
		if (nameEdit.getText().toString().trim().length() == 0) {
			HandlerUtil.sendMessage(handler, 1, "用户名不能为空! ");
			return true;
		}
		return false;
	}

	/**
	 * 检查 access token, 通过后提交用户信息 (消息 22)
	 */
	final void verifyAccessAndSave() {
		if (!networkAvailable) {
			HandlerUtil.sendMessage(handler, 1, getString(R.string.text_nonetwork));
			return;
		}
		showProgress("正在保存用户信息，请稍等...");
		// The token is appended without URL encoding.
		String url = "https://www.shop.example/api.php".concat("/v2/user/info").concat("?access_token=").concat(PrefUtil.getString(this, "pref.access_token"));
		new AccessTokenGetRequest(this, url, new SaveUserInfoSimpleCallback(this));
	}

	/**
	 * 提交用户信息
	 */
	final void submitUserInfo() {
		String accessToken = PrefUtil.getString(this, "pref.access_token");
		// If neither radio button is checked, gender stays "" and is still sent as an empty text
		// part.
		String gender = "";
		int selectedGenderId = genderGroup.getCheckedRadioButtonId();
		if (R.id.radio_boy_edituserinfo == selectedGenderId) {
			gender = "m";
		} else if (R.id.radio_gril_edituserinfo == selectedGenderId) {
			gender = "f";
		}
		ContentType text = ContentType.create("text/plain", "UTF-8");
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addTextBody("access_token", accessToken, text);
		builder.addTextBody("username", nameEdit.getText().toString().trim(), text);
		builder.addTextBody("signature", signatureEdit.getText().toString().trim(), text);
		builder.addTextBody("gender", gender, text);
		// The avatar part is added only when a new photo was picked. It is always labelled as a
		// JPEG named facephoto.jpg, whatever the picked file is. The file at avatarUrl must still
		// exist when the entity is written.
		if (avatarUrl != null) {
			builder.addBinaryBody("avatar", new File(avatarUrl), ContentType.create("image/jpeg"), "facephoto.jpg");
		}
		HttpEntity entity = builder.build();
		// The token is sent both as a query parameter and as the access_token form field.
		String url = "https://www.shop.example/api.php".concat("/v2/user/edit").concat("?access_token=").concat(accessToken);
		new AccessTokenPostRequest(this, url, entity, new SaveUserInfoJsonCallback(this));
	}

	/**
	 * 退出登录
	 */
	final void logOut() {
		// A null value removes the key, so a later getString yields "". LoginActivity takes an
		// empty user id to mean that no one is logged in.
		PrefUtil.putString(this, "pref.login_userid", null);
		PrefUtil.putString(this, "pref.login_username", null);
		PrefUtil.putString(this, "pref.login_gender", null);
		PrefUtil.putString(this, "pref.login_avatar", null);
		PrefUtil.putString(this, "pref.login_signature", null);
		PrefUtil.putString(this, "pref.access_token", null);
		PrefUtil.putBoolean(this, "pref.is_quicklogin", false);
	}

	/**
	 * This sets the same RESULT_OK as onBackAction, so the caller cannot tell a save from a back
	 * press by the result code.
	 */
	final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择头像返回
		if (requestCode == 1 && resultCode == RESULT_FIRST_USER && data != null) {
			avatarUrl = data.getStringExtra("photo_path");
			// This is posted with the same code that ImageDownloadTask uses for a finished
			// download, with the path as obj but without that task's data Bundle.
			HandlerUtil.sendMessage(handler, -9999, avatarUrl);
		}
	}

	@Override
	public final void onBackAction() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void onReload() {
	}
}
