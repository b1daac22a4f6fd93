/*
 * Lays out the sliding content and menu just before drawing. The content is stretched to the
 * screen width, and the menu is pinned flush to the right edge using its measured width, which is
 * also kept as rightMargin for the scroll animation. The work runs only while activity.sliding is
 * false and ends by calling markSliding.
 */
package com.norlanix.mmg.st.main;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norlanix.util.ScreenUtil;

final class MainPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final MainActivity activity;

	MainPreDrawListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		if (!activity.sliding) {
			activity.screenWidth = ScreenUtil.getScreenWidth(activity);

			activity.rightMargin = activity.menuView.getWidth();
			final RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) activity.contentView.getLayoutParams();
			final RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) activity.menuView.getLayoutParams();

			contentParams.width = activity.screenWidth;
			activity.contentView.setLayoutParams(contentParams);

			// Example: a 720-pixel screen and a 240-pixel menu give leftMargin 480, so the menu
			// fills the rightmost 240 pixels.
			menuParams.leftMargin = activity.screenWidth - activity.rightMargin;
			menuParams.width = activity.rightMargin;
			activity.menuView.setLayoutParams(menuParams);

			MainActivity.markSliding(activity);
		}
		// 必须返回true，否则UI显示不出来
		return true;
	}
}
