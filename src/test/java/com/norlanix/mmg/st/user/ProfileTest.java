package com.norlanix.mmg.st.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ProfileTest extends UserTestBase {

	private EditUserInfoActivity openProfile(Activity collect) throws Exception {
		collect.findViewById(R.id.btn_option_titlebar).performClick();
		return follow(waitForStart(collect, EditUserInfoActivity.class));
	}

	private EditUserInfoActivity openProfile() throws Exception {
		configure("1");
		logIn(1);
		return openProfile(fromBottomBar(CollectActivity.class));
	}

	private static Drawable avatar(EditUserInfoActivity edit) {
		Drawable d = ((ImageView) edit.avatarLayout.findViewById(R.id.image_view_item_more)).getBackground();
		return d instanceof BitmapDrawable ? d : null;
	}

	/** Answers the crop request with a square bitmap and hands SelectPhotoSource's result back to the profile screen. */
	private String crop(EditUserInfoActivity edit, SelectPhotoSource select, Uri expected) {
		Drawable before = avatar(edit);
		IntentForResult crop = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(5, crop.requestCode);
		assertEquals(expected, crop.intent.getData());
		shadowOf(select).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_FIRST_USER, result);
		waitFor("new avatar shown", () -> avatar(edit) != null && avatar(edit) != before);
		return result.getStringExtra("photo_path");
	}

	@Test
	public void editedProfileAndGalleryAvatarAreSaved() throws Exception {
		EditUserInfoActivity edit = openProfile();
		EditText name = edit.findViewById(R.id.edit_username_edituserinfo);
		assertEquals("xiaoming", name.getText().toString());
		assertEquals("喜欢逛街的程序员", ((TextView) edit.findViewById(R.id.edit_signature_edituserinfo)).getText().toString());
		RadioGroup gender = edit.findViewById(R.id.radio_gender_edituserinfo);
		assertEquals(R.id.radio_boy_edituserinfo, gender.getCheckedRadioButtonId());
		waitFor("avatar from the server", () -> avatar(edit) != null);

		edit.avatarLayout.performClick();
		SelectPhotoSource select = follow(waitForStart(edit, SelectPhotoSource.class));
		select.findViewById(R.id.btn_openpicture_selectphotosoure).performClick();
		IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(3, gallery.requestCode);
		Intent wanted = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, wanted.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		String photo = crop(edit, select, picked);

		name.setText("xiaoming2");
		((EditText) edit.findViewById(R.id.edit_signature_edituserinfo)).setText("今天也要开心");
		gender.check(R.id.radio_gril_edituserinfo);
		edit.findViewById(R.id.btn_option2_titlebar).performClick();
		waitFor("profile saved", edit::isFinishing);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(edit).getResultCode());
		Map<String, String> user = server.user(1);
		assertEquals("xiaoming2", user.get("username"));
		assertEquals("今天也要开心", user.get("signature"));
		assertEquals("f", user.get("gender"));
		assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), server.image(user.get("avatar")));
		assertEquals("xiaoming2", pref("pref.login_username"));
		assertEquals("今天也要开心", pref("pref.login_signature"));
		assertEquals("f", pref("pref.login_gender"));
		assertEquals(user.get("avatar"), pref("pref.login_avatar"));
		waitForToast("保存用户信息成功! ");
	}

	@Test
	public void cameraPhotoIsCroppedFromItsFile() throws Exception {
		EditUserInfoActivity edit = openProfile();
		edit.avatarLayout.performClick();
		SelectPhotoSource select = follow(waitForStart(edit, SelectPhotoSource.class));
		select.findViewById(R.id.btn_takepicture_selectphotosoure).performClick();
		IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(4, camera.requestCode);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra("output");
		File shot = new File(output.getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(edit, select, output);
	}

	@Test
	public void invalidProfileIsRefused() throws Exception {
		EditUserInfoActivity edit = openProfile();
		EditText name = edit.findViewById(R.id.edit_username_edituserinfo);
		name.setText("  ");
		edit.findViewById(R.id.btn_option2_titlebar).performClick();
		waitForToast("用户名不能为空! ");
		assertNull(shadowOf(edit).getNextStartedActivity());
		name.setText("lili");
		edit.findViewById(R.id.btn_option2_titlebar).performClick();
		waitForToast("用户名已被使用");
		assertFalse(edit.isFinishing());
		assertEquals("xiaoming", server.user(1).get("username"));
		assertEquals("xiaoming", pref("pref.login_username"));
	}

	@Test
	public void logOutClearsTheUserAndFavouritesAskForLoginAgain() throws Exception {
		configure("1");
		logIn(1);
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.btn_bottom_collect).performClick();
		ActivityController<CollectActivity> favourites =
				Robolectric.buildActivity(CollectActivity.class, waitForStart(main, CollectActivity.class)).setup();
		CollectActivity collect = favourites.get();
		EditUserInfoActivity edit = openProfile(collect);
		favourites.pause();
		edit.findViewById(R.id.btn_loginout_edituserinfo).performClick();
		assertTrue(edit.isFinishing());
		for (String key : new String[]{"pref.login_userid", "pref.login_username", "pref.login_avatar", "pref.access_token"})
			assertEquals("", pref(key));
		shadowOf(collect).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		favourites.resume();
		LoginActivity login = follow(waitForStart(collect, LoginActivity.class));
		((EditText) login.findViewById(R.id.edit_username_login)).setText("lili");
		((EditText) login.findViewById(R.id.edit_password_login)).setText("654321");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor("login closes", login::isFinishing);
		favourites.pause().resume();
		TextView loading = collect.findViewById(R.id.text_loading);
		waitFor("lili's empty favourites", () -> loading.getText().toString().equals(collect.getString(R.string.text_nocontent)));
		assertEquals("当前收藏了 0 个宝贝", ((TextView) collect.findViewById(R.id.text_num)).getText().toString().replaceAll("\\s+", " "));
	}
}
