package com.norlanix.mmg.st.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.norlanix.mmg.st.ServerTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app from its launcher screen and follows the screens it opens, as the system would. */
public abstract class MainTestBase extends ServerTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();

	/** The screen this one starts next (the progress overlay is passed over). */
	protected Intent nextScreen(Activity from) {
		Intent[] found = new Intent[1];
		waitFor("a screen started by " + from.getClass().getSimpleName(), () -> {
			Intent next;
			while ((next = shadowOf(from).getNextStartedActivity()) != null)
				if (!next.getComponent().getClassName().equals(ProgressBarActivity.class.getName())) {
					found[0] = next;
					return true;
				}
			return false;
		});
		return found[0];
	}

	/** Follows the start flow from this screen (the splash, or a later one) until the main screen opens. */
	protected MainActivity startFrom(Activity screen) throws Exception {
		while (!(screen instanceof MainActivity))
			screen = follow(nextScreen(screen));
		return (MainActivity) screen;
	}

	/** Launches the splash and follows the start flow to the main screen. */
	protected MainActivity startApp() throws Exception {
		return startFrom(launch(LoadingActivity.class));
	}

	protected void networkDown() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected AlertDialog waitForDialog() {
		waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static void press(AlertDialog dialog, String label) {
		for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			Button b = dialog.getButton(which);
			if (b != null && label.equals(b.getText().toString())) {
				b.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}
}
