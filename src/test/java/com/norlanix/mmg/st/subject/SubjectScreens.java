/*
 * Opens the subject list from the main screen's bottom bar, waiting for its first 10 rows, and
 * opens whatever an ad at a given position starts.
 */
package com.norlanix.mmg.st.subject;

import android.app.Activity;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.MainActivity;

/** Opens the subject and search screens from the app's start. */
abstract class SubjectScreens extends ServerTestBase {
	SubjectListActivity openList() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_bottom_sujbect).performClick();
		SubjectListActivity list = follow(waitForStart(main, SubjectListActivity.class));
		waitFor("first page", () -> rows(list) == 10);
		return list;
	}

	/** Taps the main screen's ad at this position and opens the screen it starts. */
	<T extends Activity> T openAd(int position, Class<T> screen) throws Exception {
		MainActivity main = startApp();
		// The banner click uses the position as both position and id.
		adBanner(main).performItemClick(null, position, position);
		return follow(waitForStart(main, screen));
	}
}
