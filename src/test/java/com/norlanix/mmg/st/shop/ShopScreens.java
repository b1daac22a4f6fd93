package com.norlanix.mmg.st.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.bean.ShopItem;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.main.ShopDetailActivity;
import com.norlanix.mmg.st.main.ShopListActivity;
import com.norlanix.util.PrefUtil;

import org.robolectric.RuntimeEnvironment;

/** Opens the shop screens as the app does and plays the user's gestures on them. */
abstract class ShopScreens extends ServerTestBase {
	final Context app = RuntimeEnvironment.getApplication();
	Intent opened;

	/** Runs the steps without a network, then brings it back. */
	void offline(Runnable steps) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		steps.run();
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	/** Requests from now on fail: nothing listens there. */
	static void serverDown() {
		System.setProperty("api.host", "http://127.0.0.1:1");
	}

	void serverUp() {
		System.setProperty("api.host", server.base());
	}

	void login(int user) {
		PrefUtil.putString(app, "pref.access_token", server.tokenFor(user));
		PrefUtil.putString(app, "pref.login_userid", String.valueOf(user));
		PrefUtil.putString(app, "pref.login_username", server.user(user).get("username"));
	}

	ShopListActivity openList() throws Exception {
		PrefUtil.putString(app, "pref.host_url_image_prefix", server.base() + "/img/");
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.btn_bottom_shop).performClick();
		ShopListActivity list = follow(waitForStart(main, ShopListActivity.class));
		waitFor("first page", () -> shops(list) == 10 && item(list, 0).icon != null && item(list, 1).icon != null);
		return list;
	}

	static ListView listView(ShopListActivity list) {
		return list.findViewById(R.id.pull_list_item);
	}

	static int shops(ShopListActivity list) {
		ListView lv = listView(list);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static ShopItem item(ShopListActivity list, int i) {
		return (ShopItem) listView(list).getAdapter().getItem(i + 1);
	}

	static View row(ShopListActivity list, int i) {
		ListView lv = listView(list);
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	ShopDetailActivity openDetail(ShopListActivity list, int i) throws Exception {
		ListView lv = listView(list);
		lv.performItemClick(row(list, i), i + 1, i + 1);
		opened = waitForStart(list, ShopDetailActivity.class);
		return follow(opened);
	}

	/** The extras ShopListActivity.openShopDetail sends for a shop. */
	ShopDetailActivity openDetail(int id, int like, int fav) {
		Intent intent = new Intent(app, ShopDetailActivity.class).putExtra("id", id).putExtra("like", like)
				.putExtra("collection", fav).putExtra("level_bg", R.drawable.bg_level_1).putExtra("level_num", 1)
				.putExtra("logo", "no_Image").putExtra("name", "店" + id).putExtra("info", "").putExtra("pos", 0);
		return launch(ShopDetailActivity.class, intent);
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
}
