package com.norlanix.mmg.st.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.util.PrefUtil;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts from the main screen with the prefs the start stores (system config, an anonymous token). */
abstract class UserTestBase extends ServerTestBase {
	ActivityController<?> opened;

	static void put(String key, String value) {
		PrefUtil.putString(RuntimeEnvironment.getApplication(), key, value);
	}

	static String pref(String key) {
		return PrefUtil.getString(RuntimeEnvironment.getApplication(), key);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().replaceAll("\\s", "");
	}

	/** Taps the main screen's bottom-bar collect button and opens the screen it starts (its controller stays in opened). */
	<T extends Activity> T fromBottomBar(Class<T> screen, String thirdPartyLogin) {
		put("pref.host_url_image_prefix", server.base() + "/img/");
		put("pref.is_display_thirdpartlogin", thirdPartyLogin);
		if (pref("pref.access_token").isEmpty())
			put("pref.access_token", server.tokenFor(0));
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.btn_bottom_collect).performClick();
		opened = Robolectric.buildActivity(screen, waitForStart(main, screen)).setup();
		return screen.cast(opened.get());
	}

	/** The favourites screen of user 1 (logged in as LoginResultCallback stores it), with favourites from..to added. */
	CollectActivity favourites(String type, int from, int to) throws Exception {
		put("pref.access_token", server.tokenFor(1));
		for (String key : new String[]{"id", "username", "gender", "avatar", "signature"})
			put("pref.login_" + (key.equals("id") ? "userid" : key), server.user(1).get(key));
		for (int id = from; id <= to; id++)
			new URL(server.base() + "/api.php/v2/fav/fav_add/" + type + "/" + id + "?access_token="
					+ pref("pref.access_token")).openStream().close();
		return fromBottomBar(CollectActivity.class, "1");
	}

	/** The login prefs and the stored token belong to that user. */
	void assertLoggedIn(int id) {
		Map<String, String> u = server.user(id);
		assertEquals(List.of(u.get("id"), u.get("username"), u.get("gender"), u.get("signature")), List.of(pref("pref.login_userid"),
				pref("pref.login_username"), pref("pref.login_gender"), pref("pref.login_signature")));
		assertEquals(Integer.valueOf(id), server.userOf(pref("pref.access_token")));
	}
}
