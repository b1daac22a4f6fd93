/*
 * Shows a fixed about-us text with its declaration paragraph in red, plus a back button and a
 * send-SMS button that share one click listener built with this activity. onBackAction sets
 * RESULT_OK and finishes.
 */
package com.norlanix.mmg.st.setting;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;

public class AboutUsActivity extends BaseActivity {
	private ImageButton backButton;
	private TextView titleText;
	Button sendSmsButton;
	/**
	 * One listener instance serves both buttons, so it must tell them apart by the view it
	 * receives.
	 */
	View.OnClickListener clickListener = new AboutUsClickListener(this);

	@Override
	public final void initData() {
	}

	@Override
	public final void initView() {
		setContentView(R.layout.activity_aboutus);
		swipeBackEnabled = true;
		sendSmsButton = (Button) findViewById(R.id.btn_sendsms_aboutus);
		backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
		titleText = (TextView) findViewById(R.id.text_titlebar);
		SpannableString content = new SpannableString("\t\t街淘网是示例网络信息有限公司打造的以用户分享互动为主的精品导购网站和手机应用。站内和手机应用内有大量的经典、流行、时尚的精美图片，并使用时下流行的瀑布流的方式呈现，同时具有用户自行发布美图，把美图分享给好友，以及喜欢和评论的功能，并能直接链接电商平台，为用户购买时尚潮流产品，提供方便快捷的途径。网站秉承\u201c欢乐购，眯享受\u201d的原则为用户打造。\n\n声明：用户不得使用本软件，从事一切违反国家法律法规的活动。");
		// 声明部分用红色显示
		content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), 172, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(R.id.textview_about_us)).setText(content);
		sendSmsButton.setOnClickListener(clickListener);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(clickListener);
		titleText.setText(getText(R.string.text_aboutus));
	}

	@Override
	public final void onReload() {
	}

	@Override
	public final void onBackAction() {
		this.setResult(RESULT_OK);
		finish();
	}
}
