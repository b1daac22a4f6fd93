/*
 * Applies data updates to MainActivity's views on the handler's thread, picking the work by
 * message code. MainAdsCallback posts 28 and MainCategoryCallback posts 47 after parsing off this
 * thread, so adapters and views are only touched here. The ad banner advances one item per message
 * 29 and wraps to the start. The menu pass recomputes every item's selected flag from menuCates.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import com.norlanix.mmg.st.main.adapter.SelectAttentionAdapter;

/**
 * 数据更新界面更新。
 */
final class MainHandler extends Handler {

	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes: 28 builds the ad banner, 29 moves to the next ad, 9 refreshes goods, 43 updates
		// menu flags, 44 reloads goods, 47 builds the goods grid (obj is a list).
		if (28 == msg.what) {
			MainActivity.initAdGallery(activity);
		} else if (29 == msg.what) {
			// 使用Handler来操作，接收到后把 图片轮播的内容切换到下一个图片
			final int idx = activity.adGallery.getSelectedItemPosition();
			// Example: with 4 ads, selected 2 moves to 3 and selected 3 wraps to 0, so the banner
			// loops endlessly.
			if (idx < activity.adAdapter.getCount() - 1) {
				activity.adGallery.setSelection(idx + 1);
				MainActivity.onAdSelected(activity, idx + 1);
			} else {
				activity.adGallery.setSelection(0);
				MainActivity.onAdSelected(activity, 0);
			}
		} else if (9 == msg.what) {
			activity.goodsAdapter.notifyDataSetChanged();
			activity.resizeGrid();
			Log.i("MainActivity", "adapter.notifyDataSetChanged();............................................");
		} else if (43 == msg.what) {
			// 更新菜单项标志
			if (activity.menuAdapter != null && activity.menuAdapter.getCount() > 0) {
				for (int n = 0; n < activity.menuAdapter.getCount(); n++) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) activity.menuAdapter.getItem(n);
					// An item is flagged "1" only when its keys[3] value is "1" and hasMenu finds
					// it in menuCates by its keys[0] and keys[5] values. Every other item is reset
					// to "0", so stale flags are cleared on each pass.
					if ("1".equals(map.get(SelectAttentionAdapter.keys[3])) && MainActivity.hasMenu(activity.menuCates, map.get(SelectAttentionAdapter.keys[0]), map.get(SelectAttentionAdapter.keys[5]))) {
						map.put(SelectAttentionAdapter.keys[4], "1");
					} else {
						map.put(SelectAttentionAdapter.keys[4], "0");
					}
				}
				// Called once after the loop so the list redraws a single time for all flag
				// changes.
				activity.menuAdapter.notifyDataSetChanged();
			}
		} else if (44 == msg.what) {
			activity.refreshGoods();
		} else if (47 == msg.what) {
			MainActivity.initGoodsGrid(activity, (ArrayList) msg.obj);
		}
	}
}
