/*
 * Gives shop tests two ways into the detail screen. One taps a row of the list opened from the
 * main screen, after waiting for the first 10 rows and the first two icons. The other launches the
 * detail with fixed extras. Tapping a row stores the started intent in opened, so a test can later
 * hand the detail's result back to the list.
 */
package com.norlanix.mmg.st.shop;

import android.content.Intent;
import android.widget.ListView;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.ServerTestBase;
import com.norlanix.mmg.st.bean.ShopItem;
import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.mmg.st.main.ShopDetailActivity;
import com.norlanix.mmg.st.main.ShopListActivity;

/** Opens the shop screens as the app does. */
abstract class ShopScreens extends ServerTestBase {
	/**
	 * Set only by openDetail(list, i); needed to deliver the detail's result back to the list.
	 */
	Intent opened;

	ShopListActivity openList() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.btn_bottom_shop).performClick();
		ShopListActivity list = follow(waitForStart(main, ShopListActivity.class));
		waitFor("first page", () -> rows(list) == 10 && item(list, 0).icon != null && item(list, 1).icon != null);
		return list;
	}

	static ShopItem item(ShopListActivity list, int i) {
		// Adapter position 0 is a header, so shop i sits at i + 1.
		return (ShopItem) listView(list).getAdapter().getItem(i + 1);
	}

	ShopDetailActivity openDetail(ShopListActivity list, int i) throws Exception {
		ListView lv = listView(list);
		// The same header offset applies to both the position and the id passed to the click.
		lv.performItemClick(row(list, i), i + 1, i + 1);
		opened = waitForStart(list, ShopDetailActivity.class);
		return follow(opened);
	}

	/** The extras ShopListActivity.openShopDetail sends for a shop. */
	ShopDetailActivity openDetail(int id, int like, int fav) {
		// Level, logo, name and empty info are fixed here, so tests that check the real name go
		// through the list.
		Intent intent = new Intent(app, ShopDetailActivity.class).putExtra("id", id).putExtra("like", like)
				.putExtra("collection", fav).putExtra("level_bg", R.drawable.bg_level_1).putExtra("level_num", 1)
				.putExtra("logo", "no_Image").putExtra("name", "店" + id).putExtra("info", "").putExtra("pos", 0);
		return launch(ShopDetailActivity.class, intent);
	}
}
