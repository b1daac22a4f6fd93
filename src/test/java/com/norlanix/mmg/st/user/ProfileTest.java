/*
 * Robolectric tests of the profile editor, opened from the favourites screen's title bar with user
 * 1 logged in. An avatar goes through two more screens: SelectPhotoSource, whose gallery or camera
 * request is answered by hand, and the crop request it then starts, which is answered with a
 * bitmap. Each result is passed back with receiveResult, because Robolectric does not deliver
 * results between activities. pick stores the SelectPhotoSource screen in select, and crop reads
 * that screen's next request and its result, so crop must follow pick. Saved edits are checked on
 * both the server's user record and the login prefs.
 */
package com.norlanix.mmg.st.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.norlanix.mmg.st.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ProfileTest extends UserTestBase {
	/**
	 * Set by pick and read by crop.
	 */
	private SelectPhotoSource select;

	/** The device's media scanner, which the system asks for the Uri of the camera's output file. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Ignores method and extras: any call answers with a file Uri of the path given in arg,
		 * under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Taps the favourites screen's title-bar option button and follows the EditUserInfoActivity it
	 * starts.
	 */
	private EditUserInfoActivity openProfile(Activity collect) throws Exception {
		collect.findViewById(R.id.btn_option_titlebar).performClick();
		return follow(waitForStart(collect, EditUserInfoActivity.class));
	}

	/**
	 * Null until the avatar row's image holds a BitmapDrawable, so the waits can tell a loaded
	 * bitmap from any other background.
	 */
	private static Drawable avatar(EditUserInfoActivity edit) {
		Drawable d = ((ImageView) edit.avatarLayout.findViewById(R.id.image_view_item_more)).getBackground();
		return d instanceof BitmapDrawable ? d : null;
	}

	/** Taps the avatar row and a source button of SelectPhotoSource; returns the request that button started. */
	private IntentForResult pick(EditUserInfoActivity edit, int button) throws Exception {
		edit.avatarLayout.performClick();
		select = follow(waitForStart(edit, SelectPhotoSource.class));
		select.findViewById(button).performClick();
		// Takes the request off the shadow's queue, so crop's next read sees the request that
		// follows it.
		return shadowOf(select).getNextStartedActivityForResult();
	}

	/** Answers the crop request with a bitmap, as the crop screen would, and passes the result on to the profile. */
	private String crop(EditUserInfoActivity edit, Uri source) {
		// The wait below needs a different drawable object, so an avatar that was already shown
		// does not count as the new one.
		Drawable before = avatar(edit);
		IntentForResult crop = shadowOf(select).getNextStartedActivityForResult();
		// The crop request must carry the chosen image as its data: the picked content Uri, or for
		// the camera its output Uri.
		assertEquals(source, crop.intent.getData());
		shadowOf(select).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
		Intent result = shadowOf(select).getResultIntent();
		// select was started by edit, so select's own intent stands in for the request that edit
		// sent.
		shadowOf(edit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), result);
		waitFor("new avatar shown", () -> avatar(edit) != null && avatar(edit) != before);
		// The file path of the saved crop. The first test compares its bytes with the uploaded
		// avatar.
		return result.getStringExtra("photo_path");
	}

	@Test
	public void editedProfileAndGalleryAvatarAreSaved() throws Exception {
		// From 0 to -1 adds no favourites, so only the login of user 1 matters here.
		EditUserInfoActivity edit = openProfile(favourites("goods", 0, -1));
		assertEquals("xiaoming", text(edit, R.id.edit_username_edituserinfo));
		assertEquals("喜欢逛街的程序员", text(edit, R.id.edit_signature_edituserinfo));
		RadioGroup gender = edit.findViewById(R.id.radio_gender_edituserinfo);
		assertEquals(R.id.radio_boy_edituserinfo, gender.getCheckedRadioButtonId());
		// Waiting for the server's avatar first makes it the before value inside crop.
		waitFor("avatar from the server", () -> avatar(edit) != null);

		IntentForResult gallery = pick(edit, R.id.btn_openpicture_selectphotosoure);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		String photo = crop(edit, picked);

		((EditText) edit.findViewById(R.id.edit_username_edituserinfo)).setText("xiaoming2");
		((EditText) edit.findViewById(R.id.edit_signature_edituserinfo)).setText("今天也要开心");
		// The girl button is stored as gender "f", as the expected list below shows.
		gender.check(R.id.radio_gril_edituserinfo);
		edit.findViewById(R.id.btn_option2_titlebar).performClick();
		waitFor("profile saved", edit::isFinishing);
		Map<String, String> user = server.user(1);
		// The avatar path is taken from the server, which names uploads itself. The checks are
		// that the prefs hold the same path and that the server's bytes equal the cropped file.
		List<String> saved = List.of("xiaoming2", "今天也要开心", "f", user.get("avatar"));
		assertEquals(saved, List.of(user.get("username"), user.get("signature"), user.get("gender"), user.get("avatar")));
		assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), server.image(user.get("avatar")));
		assertEquals(saved, List.of(pref("pref.login_username"), pref("pref.login_signature"), pref("pref.login_gender"),
				pref("pref.login_avatar")));
		waitForToast("保存用户信息成功! ");
	}

	@Test
	public void cameraPhotoIsCroppedFromItsFile() throws Exception {
		// Registers MediaScanner under the authority "media" so that the camera flow can ask it
		// for a Uri.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		EditUserInfoActivity edit = openProfile(favourites("goods", 0, -1));
		IntentForResult camera = pick(edit, R.id.btn_takepicture_selectphotosoure);
		Uri output = camera.intent.getParcelableExtra("output");
		// A camera that writes to the output Uri answers with no data, so the crop has to start
		// from that Uri.
		shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(edit, output);
	}

	@Test
	public void invalidProfileIsRefused() throws Exception {
		EditUserInfoActivity edit = openProfile(favourites("goods", 0, -1));
		EditText name = edit.findViewById(R.id.edit_username_edituserinfo);
		// A name of only spaces is refused on the device, and no screen is started.
		name.setText("  ");
		edit.findViewById(R.id.btn_option2_titlebar).performClick();
		waitForToast("用户名不能为空! ");
		assertNull(shadowOf(edit).getNextStartedActivity());
		// lili is user 2's name, as the last test's login shows, so the server refuses it and
		// neither its record nor the prefs change.
		name.setText("lili");
		edit.findViewById(R.id.btn_option2_titlebar).performClick();
		waitForToast("用户名已被使用");
		assertEquals("xiaoming", server.user(1).get("username"));
		assertEquals("xiaoming", pref("pref.login_username"));
	}

	@Test
	public void logOutClearsTheUserAndFavouritesAskForLoginAgain() throws Exception {
		CollectActivity collect = favourites("goods", 0, -1);
		// Kept so the test can pause and resume the favourites screen around the profile editor,
		// as the system would.
		ActivityController<?> favourites = opened;
		EditUserInfoActivity edit = openProfile(collect);
		// Paused as if hidden by the editor, so the resume below runs the screen's return logic
		// with the user logged out.
		favourites.pause();
		edit.findViewById(R.id.btn_loginout_edituserinfo).performClick();
		// Logging out finishes the editor at once, with nothing waited for, and empties all four
		// keys checked below.
		assertTrue(edit.isFinishing());
		for (String key : new String[]{"pref.login_userid", "pref.login_username", "pref.login_avatar", "pref.access_token"})
			assertEquals("", pref(key));
		shadowOf(collect).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		// On resume with nobody logged in, the favourites screen must start the login screen.
		favourites.resume();
		LoginActivity login = follow(waitForStart(collect, LoginActivity.class));
		LoginTest.submit(login, "lili", "654321");
		waitFor("login closes", login::isFinishing);
		assertLoggedIn(2);
		// A second pause and resume reloads the favourites, now for lili, who has none.
		favourites.pause().resume();
		waitFor("lili's empty favourites", () -> text(collect, R.id.text_loading).equals("暂无内容"));
		assertEquals("当前收藏了0个宝贝", count(collect));
	}
}
