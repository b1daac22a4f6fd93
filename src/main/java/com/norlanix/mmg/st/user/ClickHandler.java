package com.norlanix.mmg.st.user;

import android.view.View;

class ClickHandler implements View.OnClickListener {

    final QuickLoginActivity activity;

    ClickHandler(QuickLoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View view) {
	this.activity.goBackOrFinish();
    }

}
