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
	    ArrayList l = (ArrayList) msg.obj;
	    activity.showGoodsList(l);
	    break;
	}
	case 36: {
	    ArrayList l = (ArrayList) msg.obj;
	    activity.onGoodsPageLoaded(l);
	    break;
	}
	case 37: {
	    ArrayList l = (ArrayList) msg.obj;
	    activity.onShopListLoaded(l);
	    break;
	}
	case 38: {
	    ArrayList l = (ArrayList) msg.obj;
	    activity.onShopPageLoaded(l);
	    break;
	}
	default:
	    break;
	}

    }

}
