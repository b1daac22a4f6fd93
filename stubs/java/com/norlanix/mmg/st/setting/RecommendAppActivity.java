// Stand-in for the recommended-apps ad wall (an ad service's screen): a plain page with a title bar
// and a back button that closes it. The settings row "推荐应用" opens it.
package com.norlanix.mmg.st.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;

public class RecommendAppActivity extends BaseActivity {

	@Override
	public final void initData() {
	}

	@Override
	public final void initView() {
		setContentView(R.layout.activity_recommendapp);
		((TextView) findViewById(R.id.text_titlebar)).setText(getText(R.string.text_btn_recommend));
		ImageButton backButton = (ImageButton) findViewById(R.id.btn_back_titlebar);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public final void onBackAction() {
		finish();
	}

	@Override
	public final void onReload() {
	}
}
