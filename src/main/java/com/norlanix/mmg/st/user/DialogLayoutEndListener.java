/*
 * Hides CollectActivity.dialogLayout once the animation it is attached to ends, so the layout
 * stays visible while the animation plays and then takes no space.
 */
package com.norlanix.mmg.st.user;

import android.view.View;
import android.view.animation.Animation;

final class DialogLayoutEndListener implements Animation.AnimationListener {

    final CollectActivity activity;

    DialogLayoutEndListener(CollectActivity activity) {

	this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
	// GONE, not INVISIBLE, so the layout is also dropped from measurement.
	activity.dialogLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
