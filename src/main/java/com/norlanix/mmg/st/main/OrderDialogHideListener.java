/*
 * Animation listener that completes hiding a ProductListActivity's order dialog; start and repeat
 * events are ignored, and only the end event touches the view.
 */
package com.norlanix.mmg.st.main;

import android.view.View;
import android.view.animation.Animation;

final class OrderDialogHideListener implements Animation.AnimationListener {
	/**
	 * orderDialog is read through this reference when the animation ends, so it must be set by
	 * then.
	 */
	final ProductListActivity activity;

	OrderDialogHideListener(ProductListActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Hides orderDialog only once the animation ends. INVISIBLE keeps its layout space.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.orderDialog.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
