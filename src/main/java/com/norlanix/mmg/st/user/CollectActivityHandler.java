/*
 * Routes message codes posted by CollectActivity's callbacks and listeners to the matching
 * CollectActivity UI method, on the thread this Handler belongs to. Code 7 reloads the current
 * tab, 8 reports a failed load, 16 shows the footer spinner and 31 toasts msg.obj. Codes 35/36
 * deliver the first and next goods pages, and 37/38 the first and next shop pages.
 */
package com.norlanix.mmg.st.user;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

import java.util.ArrayList;

final class CollectActivityHandler extends Handler {

    final CollectActivity activity;

    CollectActivityHandler(CollectActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

	switch (msg.what) {
	case 7: {
	    /* 加载第一页数据 */
	    activity.loadCurrentTab();
	    break;
	}
	case 8: {
	    activity.onLoadFailed();
	    break;
	}
	case 16: {
	    activity.showWaterFooterLoading();
	    break;
	}
	case 31: {
	    ToastUtil.show(activity, msg.obj.toString());
	    break;
	}
	case 35: {
	    // For codes 35 to 38, msg.obj must be an ArrayList or the cast throws.
	    activity.showGoodsList((ArrayList) msg.obj);
	    break;
	}
	case 36: {
	    activity.onGoodsPageLoaded((ArrayList) msg.obj);
	    break;
	}
	case 37: {
	    activity.onShopListLoaded((ArrayList) msg.obj);
	    break;
	}
	case 38: {
	    activity.onShopPageLoaded((ArrayList) msg.obj);
	    break;
	}
	default:
	    break;
	}

    }

}
