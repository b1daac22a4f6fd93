/*
 * Handles the taps on the profile-edit screen. Back finishes with RESULT_OK. The photo button
 * opens SelectPhotoSource with request code 1, the save button validates and then saves, and
 * logout clears the session before finishing.
 */
package com.norlanix.mmg.st.user;

import android.app.Activity;
import android.view.View;

import com.norlanix.util.ActivityNavigator;
import com.norlanix.mmg.st.R;

final class EditUserInfoClickListener implements View.OnClickListener {

    final EditUserInfoActivity activity;

    EditUserInfoClickListener(EditUserInfoActivity activity) {

	this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
	/* 返回按钮 */
	if (v.getId() == R.id.btn_back_titlebar) {
	    activity.setResult(Activity.RESULT_OK);
	    activity.finish();
	} else if (v.getId() == R.id.btn_editphoto_edituserinfo) {
	    ActivityNavigator.startForResult(activity, SelectPhotoSource.class, 1);
	} else if (v.getId() == R.id.btn_option2_titlebar) {
	    /* 检查用户输入 */
	    if (!activity.validateInput()) {
		// The save runs only when validateInput returns false.
		activity.verifyAccessAndSave();
	    }
	} else if (v.getId() == R.id.btn_loginout_edituserinfo) {
	    activity.logOut();
	    // logOut runs first, so the session is already cleared when the screen finishes.
	    activity.finishWithResult();
	}

    }

}
