/*
 * Settings screen. initView binds the rows and the bottom bar, fills each row's shared title and
 * icon sub-views, and attaches delegate listeners. Row clicks go to SettingClickListener and bar
 * clicks go to BottomBarClickListener. Results from background work come back as messages to
 * SettingHandler, which shows toasts and the update dialog. The dialog field holds the clear-cache
 * confirmation dialog so its button listeners can dismiss it.
 */
package com.norlanix.mmg.st.setting;

import android.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;
import com.norlanix.util.AppInfo;

/**
 * 设置中心
 */
public class SettingActivity extends BaseActivity {

	// 标题文本框
	TextView titleView;
	// 版本监测按钮
	RelativeLayout versionButton;
	// 反馈按钮
	RelativeLayout feedbackButton;
	// 推荐本应用按钮
	RelativeLayout recommendButton;
	// 清除缓存按钮
	RelativeLayout clearCacheButton;
	// 关于我们按钮
	RelativeLayout aboutUsButton;
	// 解除新浪微博绑定按钮
	RelativeLayout unbindSinaButton;
	// 解除QQ绑定按钮
	RelativeLayout unbindQqButton;
	// 版本信息文本框
	TextView versionText;
	// 对话框
	AlertDialog dialog;

	/**
	 * Assigns every view field that the listeners read, so it must run before any click. Each cast
	 * assumes the view type used in activity_setting.
	 */
	@Override
	public final void initView() {
		// The layout must be set first, or the findViewById calls below find nothing.
		setContentView(R.layout.activity_setting);

		// Each row is a RelativeLayout made from one shared item layout. Its title_view_item_more
		// and image_view_item_more children are looked up inside that row below, so the same ids
		// resolve to a different child in each row.
		titleView = (TextView) this.findViewById(R.id.text_titlebar);
		versionText = (TextView) this.findViewById(R.id.text_version_more);
		versionButton = (RelativeLayout) this.findViewById(R.id.btn_version_more);
		feedbackButton = (RelativeLayout) this.findViewById(R.id.btn_feedback_more);
		recommendButton = (RelativeLayout) this.findViewById(R.id.btn_recommend_more);
		clearCacheButton = (RelativeLayout) this.findViewById(R.id.btn_clearcache_more);
		aboutUsButton = (RelativeLayout) this.findViewById(R.id.btn_aboutus_more);
		unbindSinaButton = (RelativeLayout) this.findViewById(R.id.btn_unbind_sina_more);
		unbindQqButton = (RelativeLayout) this.findViewById(R.id.btn_unbind_qq_more);
		titleView.setText(getString(R.string.text_setting));

		// All five bar buttons share one listener instance, which tells them apart by view id.
		ImageButton shopIconButton = (ImageButton) findViewById(R.id.btn_bottom_shop);
		ImageButton subjectIconButton = (ImageButton) findViewById(R.id.btn_bottom_sujbect);
		ImageButton mainIconButton = (ImageButton) findViewById(R.id.btn_bottom_main);
		ImageButton collectIconButton = (ImageButton) findViewById(R.id.btn_bottom_collect);
		ImageButton moreIconButton = (ImageButton) findViewById(R.id.btn_bottom_more);

		// 设置底部bar上的各个按钮的响应事件监听器
		BottomBarClickListener bottomBarListener = new BottomBarClickListener(this);
		shopIconButton.setOnClickListener(bottomBarListener);
		subjectIconButton.setOnClickListener(bottomBarListener);
		mainIconButton.setOnClickListener(bottomBarListener);
		collectIconButton.setOnClickListener(bottomBarListener);
		moreIconButton.setOnClickListener(bottomBarListener);
		// Marks "more" as the current tab. Its click does nothing in BottomBarClickListener.
		moreIconButton.setSelected(true);

		// The version name is read for the app's own package id, and the label is prefixed with
		// the "current version" text.
		versionText.setText("当前版本" + AppInfo.getVersionName(this, "com.norlanix.mmg.st"));

		((TextView) versionButton.findViewById(R.id.title_view_item_more)).setText(getText(R.string.text_btn_version));
		((TextView) feedbackButton.findViewById(R.id.title_view_item_more)).setText(getText(R.string.text_btn_feedback));
		((TextView) recommendButton.findViewById(R.id.title_view_item_more)).setText(getText(R.string.text_btn_recommend));
		((TextView) clearCacheButton.findViewById(R.id.title_view_item_more)).setText(getText(R.string.text_btn_clearcache));
		((TextView) aboutUsButton.findViewById(R.id.title_view_item_more)).setText(getText(R.string.text_btn_aboutus));
		((TextView) unbindSinaButton.findViewById(R.id.title_view_item_more)).setText(getText(R.string.text_btn_unbind_sina));
		((TextView) unbindQqButton.findViewById(R.id.title_view_item_more)).setText(getText(R.string.text_btn_unbind_qq));

		((ImageView) versionButton.findViewById(R.id.image_view_item_more)).setBackgroundResource(R.drawable.icon_version);
		((ImageView) feedbackButton.findViewById(R.id.image_view_item_more)).setBackgroundResource(R.drawable.icon_feedback);
		((ImageView) recommendButton.findViewById(R.id.image_view_item_more)).setBackgroundResource(R.drawable.icon_remmend);
		((ImageView) clearCacheButton.findViewById(R.id.image_view_item_more)).setBackgroundResource(R.drawable.icon_clearcache);
		((ImageView) aboutUsButton.findViewById(R.id.image_view_item_more)).setBackgroundResource(R.drawable.icon_aboutsu);
		((ImageView) unbindSinaButton.findViewById(R.id.image_view_item_more)).setBackgroundResource(R.drawable.icon_unbind_sina);
		((ImageView) unbindQqButton.findViewById(R.id.image_view_item_more)).setBackgroundResource(R.drawable.icon_unbind_qq);

		// 按钮的监听器
		versionButton.setOnClickListener(itemClickListener);
		// itemClickListener and handler are field initializers declared at the end of the class.
		// Java runs them during construction, so both are already set when initView uses them.
		feedbackButton.setOnClickListener(itemClickListener);
		recommendButton.setOnClickListener(itemClickListener);
		clearCacheButton.setOnClickListener(itemClickListener);
		aboutUsButton.setOnClickListener(itemClickListener);
		unbindSinaButton.setOnClickListener(itemClickListener);
		unbindQqButton.setOnClickListener(itemClickListener);
	}

	/**
	 * Left empty, because this screen loads nothing when it opens.
	 */
	@Override
	public final void initData() {
	}

	/**
	 * Back only finishes the screen; no result is set.
	 */
	@Override
	public final void onBackAction() {
		finish();
	}

	@Override
	public final void onReload() {
	}

	/**
	 * Keeps the dialog in the field so both button listeners can dismiss it. Confirmation is wired
	 * to the neutral button, not the positive one.
	 */
	protected final void showClearCacheDialog() {
		dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要清除所有缓存数据?")
				.setNeutralButton("确定", new ClearCacheDialogListener(this))
				.setNegativeButton("取消", new CancelDialogListener(this))
				.show();
	}

	// 委托handler
	SettingHandler handler = new SettingHandler(this);
	// 委托点击监听器
	SettingClickListener itemClickListener = new SettingClickListener(this);

}
