/*
 * Handles menu item taps. It reads the tapped entry from goodsAdapter, logs an analytics event
 * with the category name, and opens ProductListActivity for that category sorted by newest, with
 * request code 1.
 */
package com.norlanix.mmg.st.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.mmg.st.main.adapter.AttentionAdapter;

/**
 * 菜单点击事件。
 */
final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	MainMenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// The position is bounds-checked against goodsAdapter, whose items are read with AttentionAdapter.
		if (activity.goodsAdapter != null && position < activity.goodsAdapter.getCount()) {
			// Fields come from AttentionAdapter.keys: index 2 holds the category name and index 4
			// the category id. A missing key yields null, which is put into the bundle and the
			// event as is.
			final HashMap<String, String> item = (HashMap<String, String>) activity.goodsAdapter.getItem(position);

			// 友盟事件统计
			com.umeng.analytics.MobclickAgent.onEvent(activity, "MENU_MODULE", item.get(AttentionAdapter.keys[2]));

			final Bundle bundle = new Bundle();
			bundle.putString("tag_order", "new");
			bundle.putString("goodscateid", item.get(AttentionAdapter.keys[4]));
			bundle.putString("goodscatename", item.get(AttentionAdapter.keys[2]));
			ActivityNavigator.startForResult(activity, ProductListActivity.class, 1, bundle);
		}
	}
}
