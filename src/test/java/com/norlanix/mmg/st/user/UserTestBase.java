/*
 * Helpers shared by the login and profile tests, built on ServerTestBase's app start, activity
 * following and server access. fromBottomBar sets the third-party-login pref, taps the collect
 * button and keeps the new screen's controller in opened. favourites first logs user 1 in and adds
 * favourites, then goes the same way.
 */
package com.norlanix.mmg.st.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.util.PrefUtil;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

abstract class UserTestBase extends ServerTestBase {
	/**
	 * Replaced by every fromBottomBar call, so a test that needs to pause or resume this screen
	 * later copies it first.
	 */
	ActivityController<?> opened;

	/** The favourites count line without the spaces its HTML leaves. */
	static String count(CollectActivity collect) {
		// \s removes every whitespace character, so spaces and line breaks between the number and
		// the words vanish before the comparison.
		return text(collect, R.id.text_num).replaceAll("\\s", "");
	}

	/** Starts the app, taps the main screen's bottom-bar collect button and opens the screen it starts (its controller stays in opened). */
	<T extends Activity> T fromBottomBar(Class<T> screen, String thirdPartyLogin) throws Exception {
		MainActivity main = startApp();
		// Written after startApp and before the tap, so the screen about to open reads this value.
		PrefUtil.putString(app, "pref.is_display_thirdpartlogin", thirdPartyLogin);
		main.findViewById(R.id.btn_bottom_collect).performClick();
		// Builds the screen from the intent that main started and runs it up to resumed.
		opened = Robolectric.buildActivity(screen, waitForStart(main, screen)).setup();
		return screen.cast(opened.get());
	}

	/** The favourites screen of user 1 (logged in), with favourites from..to added. */
	CollectActivity favourites(String type, int from, int to) throws Exception {
		String token = login(1);
		// from and to are both inclusive; when from is greater than to, as in (0, -1), nothing is
		// added.
		for (int id = from; id <= to; id++)
			fetch("/api.php/v2/fav/fav_add/" + type + "/" + id + "?access_token=" + token);
		return fromBottomBar(CollectActivity.class, "1");
	}

	/** The login prefs and the stored token belong to that user. */
	void assertLoggedIn(int id) {
		Map<String, String> u = server.user(id);
		assertEquals(List.of(u.get("id"), u.get("username"), u.get("gender"), u.get("signature")), List.of(pref("pref.login_userid"),
				pref("pref.login_username"), pref("pref.login_gender"), pref("pref.login_signature")));
		// The stored token must map to that same user on the server.
		assertEquals(Integer.valueOf(id), server.userOf(pref("pref.access_token")));
	}
}
