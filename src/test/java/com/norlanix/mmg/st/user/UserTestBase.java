package com.norlanix.mmg.st.user;

import android.app.Activity;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.util.PrefUtil;

import java.net.URL;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** The main screen as the start leaves it (system config stored, an anonymous token), optionally with a logged-in user. */
abstract class UserTestBase extends ServerTestBase {

	void configure(String thirdParty) {
		put("pref.host_url_image_prefix", server.base() + "/img/");
		put("pref.is_display_thirdpartlogin", thirdParty);
		put("pref.access_token", server.tokenFor(0));
	}

	void logIn(int id) {
		Map<String, String> u = server.user(id);
		put("pref.access_token", server.tokenFor(id));
		put("pref.login_userid", u.get("id"));
		put("pref.login_username", u.get("username"));
		put("pref.login_gender", u.get("gender"));
		put("pref.login_avatar", u.get("avatar"));
		put("pref.login_signature", u.get("signature"));
	}

	static void put(String key, String value) {
		PrefUtil.putString(RuntimeEnvironment.getApplication(), key, value);
	}

	static String pref(String key) {
		return PrefUtil.getString(RuntimeEnvironment.getApplication(), key);
	}

	/** Taps the main screen's bottom-bar collect button and opens the screen it starts. */
	<T extends Activity> T fromBottomBar(Class<T> screen) throws Exception {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.btn_bottom_collect).performClick();
		return follow(waitForStart(main, screen));
	}

	/** Adds favourites through the API, as the detail screens' collect buttons do. */
	void addFavourites(String type, int from, int to) throws Exception {
		String token = pref("pref.access_token");
		for (int id = from; id <= to; id++)
			new URL(server.base() + "/api.php/v2/fav/fav_add/" + type + "/" + id + "?access_token=" + token).openStream().close();
	}
}
