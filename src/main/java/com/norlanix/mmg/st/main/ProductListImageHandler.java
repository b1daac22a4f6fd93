/*
 * Updates the filter menu icons of ProductListActivity as downloads finish. The download tag is
 * matched against each filterAdapter group's KEYS[5] value, and the matching group's KEYS[2] is
 * set to the image path on message -9999 or to "no_Image" on message 13.
 */
package com.norlanix.mmg.st.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norlanix.mmg.st.main.adapter.MenuAdapter;

import java.util.HashMap;

/** 
 * 名称：ProductListImageHandler<br>
 * 描述：商品列表菜单图片消息处理器 <br>
 */
final class ProductListImageHandler extends Handler {
    final ProductListActivity activity;

    ProductListImageHandler(ProductListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (-9999 == msg.what) {
            Bundle bundle = msg.getData();

            // A success message without DOWNIMG_TAG in its bundle is ignored.
            if (bundle.containsKey("DOWNIMG_TAG")) {//下载标签对象
                String DOWNIMG_TAG = bundle
                        .getString("DOWNIMG_TAG");

                // A linear search over the groups updates and redraws only the first group whose
                // tag matches, so later groups with the same tag stay unchanged and an unmatched
                // tag changes nothing.
                for (int index = 0; index < activity.filterAdapter
                        .getGroupCount(); ++index) {
                    HashMap<String, Object> map = (HashMap<String, Object>) activity.filterAdapter
                            .getGroup(index);
                    if (DOWNIMG_TAG
                            .equals(map.get(MenuAdapter.KEYS[5]))) {
                        map.put(MenuAdapter.KEYS[2], msg.obj.toString());
                        activity.filterAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        else if (13 == msg.what) {
            // On failure the tag arrives in obj rather than in the bundle.
            String DOWNIMG_TAG = msg.obj.toString();

            for (int index = 0; index < activity.filterAdapter.getGroupCount(); ++index) {
                HashMap<String, Object> map = (HashMap<String, Object>) activity.filterAdapter.getGroup(index);
                if (DOWNIMG_TAG
                        .equals(map.get(MenuAdapter.KEYS[5]))) {
                    map.put(MenuAdapter.KEYS[2], "no_Image");
                    activity.filterAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
