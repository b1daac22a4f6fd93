/*
 * Serves as both the goods-category sync callback and a Handler that leaves the sync screen.
 * Success or failure first updates the stored sync time or posts an error text to the owner's
 * handler, then sends empty message 0 to this handler. handleMessage then starts MainActivity and
 * finishes the owner on this handler's looper.
 */
package com.norlanix.mmg.st.utils;

import android.os.Handler;
import android.os.Message;

import com.norlanix.mmg.st.main.MainActivity;
import com.norlanix.util.ActivityNavigator;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;

final class GoodCateDataHandler extends Handler
    implements RequestCallback
{
	final GetGoodCateDataActivity owner;

    GoodCateDataHandler(GetGoodCateDataActivity activity)
    {
        super();
        owner = activity;
    }

    // Runs on the request's worker thread: the move on to the main screen is posted to this handler
    public final void onSuccess(String content)
    {
        // Only non-empty content copies the server's last-update time into the client's. An empty
        // body is reported like a failure, but navigation still follows.
        if(content != null && content.length() > 0)
            PrefUtil.putLong(owner, "pref.client_sync_goods_cat_lastupdate", PrefUtil.getLong(owner, "pref.server_sync_goods_cat_lastupdate"));
        else
            HandlerUtil.sendMessage(owner.handler, 1, "商品分类同步失败! ");
        sendEmptyMessage(0);
    }

    public final void onFailure()
    {
        HandlerUtil.sendMessage(owner.handler, 1, "商品分类同步失败! ");
        sendEmptyMessage(0);
    }

    /**
     * Every message, whatever its what, leads to the main screen.
     */
    public final void handleMessage(Message msg)
    {
        ActivityNavigator.start(owner, MainActivity.class);
        owner.finish();
    }

}
