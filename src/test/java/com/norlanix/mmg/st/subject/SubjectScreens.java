package com.norlanix.mmg.st.subject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.main.LoadingActivity;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.utils.GetGoodCateDataActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens the subject and search screens from the app's start and plays the user's gestures on them. */
abstract class SubjectScreens extends ServerTestBase {
	MainActivity startApp() throws Exception {
		Activity sync = follow(waitForStart(launch(LoadingActivity.class), GetGoodCateDataActivity.class));
		return follow(waitForStart(sync, MainActivity.class));
	}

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
		AdapterView<?> ads = main.findViewById(R.id.gallery_ad);
		waitFor("ads", () -> ads.getOnItemClickListener() != null);
		ads.performItemClick(null, position, position);
		return follow(waitForStart(main, screen));
	}

	static ListView listView(Activity list) {
		return list.findViewById(R.id.pull_list_item);
	}

	static int rows(Activity list) {
		ListView lv = listView(list);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(Activity list, int i) {
		ListView lv = listView(list);
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	static List<View> tiles(Activity screen) {
		ViewGroup container = screen.findViewById(R.id.waterFallScrollView_container);
		List<View> out = new ArrayList<>();
		for (int c = 0; c < container.getChildCount(); c++)
			for (int i = 0; i < ((ViewGroup) container.getChildAt(c)).getChildCount(); i++)
				out.add(((ViewGroup) container.getChildAt(c)).getChildAt(i));
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void scrollToBottom(Activity screen) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ScrollView scroll = screen.findViewById(R.id.waterFallScrollView_productlist);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
	}

	static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(lv, 300, 200);
	}

	static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int k = 1; k <= 10; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * k / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 50, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void hit(String path) throws Exception {
		new java.net.URL(server.base() + path).openStream().close();
	}
}
