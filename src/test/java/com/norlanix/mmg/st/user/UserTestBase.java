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

/** The main screen as the start leaves it (system config and an anonymous token stored), optionally with a logged-in user. */
abstract class UserTestBase extends ServerTestBase {
	ActivityController<?> opened;

	void configure(String thirdParty) {
		put("pref.host_url_image_prefix", server.base() + "/img/");
		put("pref.is_display_thirdpartlogin", thirdParty);
		put("pref.access_token", server.tokenFor(0));
	}

	void logIn(int id) {
		put("pref.access_token", server.tokenFor(id));
		for (String key : new String[]{"id", "username", "gender", "avatar", "signature"})
			put("pref.login_" + (key.equals("id") ? "userid" : key), server.user(id).get(key));
	}

	static void put(String key, String value) {
		PrefUtil.putString(RuntimeEnvironment.getApplication(), key, value);
	}

	static String pref(String key) {
		return PrefUtil.getString(RuntimeEnvironment.getApplication(), key);
	}

	/** The login prefs and the stored token belong to that user. */
	void assertLoggedIn(int id) {
		Map<String, String> u = server.user(id);
		assertEquals(List.of(u.get("id"), u.get("username"), u.get("gender"), u.get("signature")), List.of(pref("pref.login_userid"),
				pref("pref.login_username"), pref("pref.login_gender"), pref("pref.login_signature")));
		assertEquals(Integer.valueOf(id), server.userOf(pref("pref.access_token")));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().replaceAll("\\s", "");
	}

	/** Taps the main screen's bottom-bar collect button and opens the screen it starts (its controller stays in opened). */
	<T extends Activity> T fromBottomBar(Class<T> screen) {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.btn_bottom_collect).performClick();
		opened = Robolectric.buildActivity(screen, waitForStart(main, screen)).setup();
		return screen.cast(opened.get());
	}

	/** The favourites screen of user 1, who first adds the favourites from..to of that type through the API. */
	CollectActivity favourites(String type, int from, int to) throws Exception {
		configure("1");
		logIn(1);
		for (int id = from; id <= to; id++)
			new URL(server.base() + "/api.php/v2/fav/fav_add/" + type + "/" + id + "?access_token="
					+ pref("pref.access_token")).openStream().close();
		return fromBottomBar(CollectActivity.class);
	}
}
