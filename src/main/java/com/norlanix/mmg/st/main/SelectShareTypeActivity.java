/*
 * Lists one row per entry of oauthPlatformNames, either as share targets or, when the "target"
 * extra is "unbind", as accounts to unbind. initData copies the intent extras into place, placeId,
 * content and target. initView then builds the rows and hands clicks to
 * SelectShareTypeItemClickListener and SelectShareTypeClickListener. cancelBind sends the unbind
 * request, whose outcome is handled by SelectShareTypeUnbindCallback or, offline, by
 * requestHandler. Back and the close path finish with RESULT_OK.
 */
package com.norlanix.mmg.st.main;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.adapter.TextListAdapter;
import com.norlanix.mmg.st.utils.AccessTokenGetRequest;
import com.norlanix.util.HandlerUtil;
import com.norlanix.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectShareTypeActivity extends BaseActivity {
	ImageButton closeButton;
	TextView titleText;
	ListView shareList;
	TextListAdapter shareAdapter;
	ArrayList shareItems;
	
	String place = "";
	String placeId = "";
	String content = "";
	String target = "";
	
	Handler requestHandler = new SelectShareTypeHandler(this);
	
	// asks the server to remove the account binding of the given platform
	static void cancelBind(SelectShareTypeActivity activity, String platform) {
		if (activity.networkAvailable) {
			activity.showProgress("正在解除微博账号绑定, 请稍等...");
			String url = "https://www.goods-app.example/api.php".concat("/v2/oauth/cancel_bind_user/").concat(platform)
					.concat("?access_token=").concat(PrefUtil.getString(activity, "pref.access_token"));
			new AccessTokenGetRequest(activity, url, new SelectShareTypeUnbindCallback(activity), true);
		} else {
			HandlerUtil.sendMessage(activity.requestHandler, 1, activity.getText(R.string.text_nonetwork));
		}
	}
	
	final void finishWithOk() {
		this.setResult(RESULT_OK);
		this.finish();
	}
	
	@Override
	public final void initData() {
		Bundle extras = this.getIntent().getExtras();
		if (extras.containsKey("place")) {
			this.place = extras.getString("place");
		}
		if (extras.containsKey("place_id")) {
			this.placeId = extras.getString("place_id");
		}
		if (extras.containsKey("content")) {
			this.content = extras.getString("content");
		}
		if (extras.containsKey("target")) {
			this.target = extras.getString("target");
		}
	}

	@Override
	public final void initView() {
		this.setContentView(R.layout.activity_selectsharetype);
		
		this.closeButton = (ImageButton)this.findViewById(R.id.btn_close_selectsharetype);
		this.titleText = (TextView)this.findViewById(R.id.title_selectsharetype);
		this.shareList = (ListView)this.findViewById(R.id.list_selectsharetype);
		
		if ("unbind".equals(this.target)) {
			this.titleText.setText("解除微博绑定");
		}
		
		// Each row is a map whose first adapter key holds an empty string and whose second holds
		// the label. The label's wording depends on whether target is "unbind".
		this.shareItems = new ArrayList();
		for (int i = 0; i < oauthPlatformNames.length; i++) {
			HashMap item = new HashMap();
			item.put(TextListAdapter.keys[0], "");
			if ("unbind".equals(this.target)) {
				item.put(TextListAdapter.keys[1], oauthPlatformNames[i] + "解除绑定");
			} else {
				item.put(TextListAdapter.keys[1], "分享到" + oauthPlatformNames[i]);
			}
			this.shareItems.add(item);
		}
		
		this.shareAdapter = new TextListAdapter(this, this.shareItems);
		this.shareList.setAdapter(this.shareAdapter);
		
		this.shareList.setOnItemClickListener(new SelectShareTypeItemClickListener(this));
		this.closeButton.setOnClickListener(new SelectShareTypeClickListener(this));
	}

	@Override
	public final void onBackAction() {
		this.finishWithOk();
	}

	@Override
	public final void onReload() {
		
	}
}
