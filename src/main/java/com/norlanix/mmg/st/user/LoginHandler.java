/*
 * Shows msg.obj as a toast for message code 1 on the handler's thread; every other code is
 * ignored.
 */
package com.norlanix.mmg.st.user;

import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

final class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

	if (1 == msg.what) {
	    ToastUtil.show(activity, msg.obj.toString());
	}

    }

}
