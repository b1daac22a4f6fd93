/*
 * Full-screen loading screen that shows a tip text and a frame-animated loading image. The tip
 * comes from the "progressbar_tip" intent extra, read in initData, and falls back to the loading
 * string in initView. onPreDraw starts the animation, the options menu callbacks return true
 * without adding items, and onBackAction does nothing.
 */
package com.norlanix.mmg.st.main;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.Menu;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlanix.activity.BaseActivity;
import com.norlanix.mmg.st.R;

public class ProgressBarActivity extends BaseActivity implements ViewTreeObserver.OnPreDrawListener {
	
	TextView tipText;
	ImageView loadingImage;
	String tip;
	
	public ProgressBarActivity() {
		super();
		this.tip = null;
	}

	@Override
	public final void initData() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("progressbar_tip")) {
			this.tip = intent.getStringExtra("progressbar_tip");
		}
	}

	@Override
	public final void initView() {
		this.setContentView(R.layout.activity_progressbar);
    	this.tipText = (TextView)this.findViewById(R.id.text_loading_progressbar);
    	this.loadingImage = (ImageView)this.findViewById(R.id.image_loading_progressbar);
    	this.loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
    	
    	// A missing or empty extra both lead to the default loading text.
    	if (this.tip == null || this.tip.length() == 0) {
    		this.tip = this.getResources().getString(R.string.text_loading);
    	}
    	this.tipText.setText(this.tip);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return true;
	}

	@Override
	public final void onBackAction() {
		
	}

	@Override
	public final void onReload() {
		
	}

	@Override
	public boolean onPreDraw() {
		((AnimationDrawable)this.loadingImage.getBackground()).start();
		return true;
	}
}
