/*
 * Maps a tapped list row to its shop item, adjusting for the pull-to-refresh header row, and opens
 * that shop's detail.
 */
package com.norlanix.mmg.st.main;

import android.view.View;
import android.widget.AdapterView;

import com.norlanix.mmg.st.bean.ShopItem;

/**
 * 打开当前列表项目。
 */
final class ShopListItemClickListener implements AdapterView.OnItemClickListener {

	final ShopListActivity activity;

	ShopListItemClickListener(ShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		if (activity.items != null && activity.items.size() > 0) {
			// 减去刷新
			// 头部
			if (position >= activity.items.size()) {
				position = position - (position - activity.items.size() + 1);
			} else {
				position--;
			}
			final ShopItem shop = (ShopItem) activity.items.get(position);
			ShopListActivity.openShopDetail(activity, shop, position);
		}
	}
}
