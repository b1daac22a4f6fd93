/*
 * Handles clicks on the about-us screen. The send-SMS button opens an SMS composer with a
 * promotional message already filled in. The back button finishes the activity with RESULT_OK.
 */
package com.norlanix.mmg.st.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlanix.mmg.st.R;
import com.norlanix.util.ToastUtil;

/**
 * 关于我们页面的点击事件监听器
 *
 */
final class AboutUsClickListener implements View.OnClickListener {
	final AboutUsActivity activity;

	AboutUsClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The SMS button is disabled on every click so repeat taps are ignored while the composer
		// opens. Only the SMS branch turns it back on; the back branch leaves it off because the
		// activity finishes.
		activity.sendSmsButton.setEnabled(false);
		activity.sendSmsButton.setClickable(false);

		if (v.getId() == R.id.btn_sendsms_aboutus) {
			//短信内容
        	String smsContent = "示例应用有大量的经典、流行、时尚的精美图片和商品，可以喜欢和评论，并能直接链接电商平台，为用户购买时尚潮流产品提供方便。 http://www.app.example/logs/app/street/android";
        	
        	//开始调用短信应用 
        	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:")); 
        	intent.putExtra("sms_body", smsContent); 
        	intent.setType("vnd.android-dir/mms-sms"); 
        	// ActivityNotFoundException means no installed app accepts this intent. A toast
        	// reports it, and the button is still re-enabled below.
        	try {
        		activity.startActivity(intent);
        	} catch (ActivityNotFoundException e) {
        		ToastUtil.show(activity, "打开短信失败!!");
        	}
		
            activity.sendSmsButton.setEnabled(true);
            activity.sendSmsButton.setClickable(true);
		} else if (v.getId() == R.id.btn_back_titlebar) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
