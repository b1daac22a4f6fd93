/*
 * Opens a shop detail screen for one item when a list entry is clicked. Each listener is created
 * with its owning ShopAdapter, one ShopItem and that item's position. On a click it copies the
 * item's counts, id, level values, icon, description, name and link into a Bundle and starts
 * ShopDetailActivity from the adapter's activity. If the item is not ready, it shows a toast
 * instead.
 */
package com.norlanix.mmg.st.main.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.StringUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.bean.ShopItem;
import com.norlanix.mmg.st.main.ShopDetailActivity;

final class ShopItemClickListener implements AdapterView.OnItemClickListener {

    final ShopAdapter owner;

    /**
     * The item and position are fixed at construction, and onItemClick ignores its own i and l
     * arguments, so this listener always reports the same item whichever row triggered it.
     */
    ShopItem item;
    int position;


    public ShopItemClickListener(ShopAdapter owner, ShopItem item , int position) {
                      this.owner=owner;

        this.item = item;
        this.position=position;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // A null item, or one whose icon StringUtil reports as empty, is treated as not yet
        // loaded, and no screen is opened.
        if(item != null && !StringUtil.isEmpty(item.icon)){
            Bundle bundle = new Bundle();
            bundle.putInt(ShopDetailActivity.EXTRA_COLLECTION, item.favNum);
            bundle.putInt(ShopDetailActivity.EXTRA_ID, item.id);
            bundle.putInt(ShopDetailActivity.EXTRA_LEVEL_BG,item.levelBg);
            bundle.putInt(ShopDetailActivity.EXTRA_LEVEL_NUM,item.levelBgNum);
            bundle.putInt(ShopDetailActivity.EXTRA_LIKE, item.likeNum);
            bundle.putString(ShopDetailActivity.EXTRA_LOGO, item.icon);
            bundle.putString(ShopDetailActivity.EXTRA_INFO, item.desc);
            bundle.putString(ShopDetailActivity.EXTRA_NAME, item.name);
            bundle.putString(ShopDetailActivity.EXTRA_WEB_URL,item.linkUrl);
            // The position travels under the literal key "pos", not one of ShopDetailActivity's
            // constants.
            bundle.putInt("pos",position);

            ActivityNavigator.startForResult(owner.activity, ShopDetailActivity.class, 1, bundle);
        } else {
            ToastUtil.show(owner.activity, "数据还没加载完呢,亲!");
        }
        return;
    }

}
