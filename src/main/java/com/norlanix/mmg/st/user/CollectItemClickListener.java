/*
 * Opens the detail screen for the tapped row of CollectActivity.shopList. Taps at or past the end
 * of the list are clamped to its last item, and taps on an empty or null list do nothing.
 */
package com.norlanix.mmg.st.user;

import android.view.View;
import android.widget.AdapterView;

import com.norlanix.mmg.st.bean.ShopItem;

final class CollectItemClickListener implements AdapterView.OnItemClickListener {

    final CollectActivity activity;

    CollectItemClickListener(CollectActivity activity) {

	this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	if (activity.shopList != null && activity.shopList.size() > 0) {
	    if (position >= activity.shopList.size()) {
		// The expression reduces to size - 1, so any overflow maps to the last item; for example,
		// size 10 and position 11 give 11 - 2 = 9.
		position = position - (position - activity.shopList.size() + 1);
	    }
	    ShopItem shopItem = (ShopItem) activity.shopList.get(position);
	    activity.openShopDetail(shopItem, position);
	}
    }
}
