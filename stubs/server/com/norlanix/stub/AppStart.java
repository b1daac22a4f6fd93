/*
 * Stand-in for the Android host (README's start command): Robolectric plays the device. It starts the API stand-in,
 * launches the manifest's launcher activity, runs the main looper with its clock keeping pace with real time, starts
 * each activity the app starts, and stops once the app rests on the main screen. For each screen it prints the activity's name and visible texts and writes a PNG
 * under target/screens/. It asserts nothing and is not part of the test suite.
 */
package com.norlanix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static final String HOME = "com.norlanix.mmg.st.main.MainActivity";
	private final List<Activity> stack = new ArrayList<>();
	private int shots;

	@Test
	public void run() throws Exception {
		// Draw frames as a device does. Without this, Robolectric never draws the views and fakes view animations:
		// it clears an animation when it ends, but ViewGroup.finishAnimatingView never runs. A child removed while
		// animating (for example, the ad Gallery's replaced ImageView with its fade_in) then stays in the parent's
		// disappearing children and is drawn over the current child in every later draw.
		ShadowView.setUseRealDrawTraversals(true);
		ApiServer server = ApiServer.start();
		System.setProperty("api.host", server.base());
		System.out.println("API stand-in at " + server.base());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		warmUpGraphics();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launch);
		long quietSince = System.currentTimeMillis();
		// Unlike a device, the run ends after 90 seconds, or once MainActivity is on top with no
		// activity start or finish for over 4 seconds.
		long end = quietSince + 90000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			boolean moved = false;
			for (Activity a : new ArrayList<>(stack)) {
				Intent next;
				while ((next = shadowOf(a).getNextStartedActivity()) != null) {
					show(top());
					// Unlike Android, the activity that asked for the start is not paused or
					// stopped, and intent flags and launch modes are ignored: every start adds a
					// new instance.
					start(next);
					moved = true;
				}
				Intent service;
				while ((service = shadowOf(app).getNextStartedService()) != null)
					System.out.println("service started: " + service);
				if (a.isFinishing()) {
					// Unlike Android, a finishing activity is only dropped from the list, not
					// destroyed, and the one beneath it gets no onResume.
					stack.remove(a);
					moved = true;
				}
			}
			if (moved)
				quietSince = System.currentTimeMillis();
			Activity top = top();
			if (top == null)
				break;
			if (HOME.equals(top.getClass().getName()) && System.currentTimeMillis() - quietSince > 4000)
				break;
			Thread.sleep(20);
		}
		if (top() != null)
			show(top());
		server.stop();
	}

	/** The native graphics library looks up its Java classes once, on first use: do that on the main thread, not in a worker's decode. */
	private static void warmUpGraphics() {
		Bitmap probe = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		probe.compress(Bitmap.CompressFormat.PNG, 100, png);
		android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
		probe.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(16));
	}

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private void start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("start " + screen.getName());
		stack.add(Robolectric.buildActivity(screen, intent).setup().get());
	}

	private void show(Activity a) throws Exception {
		if (a == null)
			return;
		System.out.println("== screen " + a.getClass().getName());
		View root = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.add("[dialog]");
			collect(dialog.getWindow().getDecorView(), texts);
		}
		for (String t : texts)
			System.out.println("   " + t);
		File dir = new File("target/screens");
		dir.mkdirs();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(dir, String.format("%02d_%s.png", ++shots, a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot " + png.getPath());
	}

	private static void collect(View v, List<String> texts) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
