/*
 * Posts code 7 so that CollectActivity reloads its current tab from the handler's thread.
 */
package com.norlanix.mmg.st.user;

import android.view.View;

import com.norlanix.util.HandlerUtil;

final class RefreshClickListener implements View.OnClickListener {

    final CollectActivity activity;

    RefreshClickListener(CollectActivity activity) {

	this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

	HandlerUtil.sendMessage(activity.messageHandler, 7);
    }
}
