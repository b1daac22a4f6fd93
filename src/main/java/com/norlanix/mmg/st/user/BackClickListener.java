/*
 * Forwards every click, whichever view it comes from, to the activity's goBackOrFinish.
 */
package com.norlanix.mmg.st.user;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final QuickLoginActivity activity;

    BackClickListener(QuickLoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View view) {
	this.activity.goBackOrFinish();
    }

}
