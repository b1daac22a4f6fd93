/*
 * A loading screen that, during view setup, requests the goods-category detail with the stored
 * access token through AccessTokenGetRequest and gives the reply to GoodCateDataHandler. Back,
 * data init and reload are no-ops.
 */
package com.norlanix.mmg.st.utils;

import android.os.Handler;
import android.util.Log;

import com.norlanix.util.PrefUtil;
import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;

public class GetGoodCateDataActivity extends BaseActivity
{
	/**
	 * Created in the constructor, so it binds to the thread that creates the activity;
	 * ToastHandler shows obj as a toast for what=1.
	 */
	Handler handler;

    public GetGoodCateDataActivity()
    {
        handler = new ToastHandler(this);
    }

    @Override
    public final void onBackAction()
    {
    }

    @Override
    public final void initData()
    {
    }

    @Override
    public final void initView()
    {
        setContentView(R.layout.activity_loading);
        String url = "https://www.shop.example/api.php".concat("/v2/goods_cat/detail").concat("?access_token=").concat(PrefUtil.getString(this, "pref.access_token"));
        Log.i("GetGoodCateDataActivity", (new StringBuilder("\u8BF7\u6C42\u5546\u54C1\u5206\u7C7B\u6570\u636Eurl..")).append(url.substring(0, url.indexOf("?"))).toString());
        // The request starts itself in its constructor, so no reference to it is kept.
        new AccessTokenGetRequest(this, url, new GoodCateDataHandler(this), true);
    }

    @Override
    public final void onReload()
    {
    }
}
