/*
 * Applies EditUserInfoActivity's UI updates posted as message codes. 7 fills the form, -9999
 * decodes a local image file into the avatar view, 1 toasts msg.obj, 22 starts the next submission
 * step and 11 commits the saved profile. Committing writes the name, signature, avatar and gender
 * into preferences and finishes with result 1.
 */
package com.norlanix.mmg.st.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norlanix.util.PrefUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class EditUserInfoHandler extends Handler {

    final EditUserInfoActivity activity;

    EditUserInfoHandler(EditUserInfoActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

	// Code 7 is tested on its own, outside the chain below, so it never reaches any other branch.
	if (7 == msg.what) {
	    activity.populateUserInfo();
	}

	// An empty path or a file that does not exist is ignored, and the avatar is left unchanged.
	if (-9999 == msg.what) {
	    String photoPath = msg.obj.toString();
	    if (photoPath == null || photoPath.length() <= 0) {
	    } else {
		File photoFile = new File(photoPath);
		if (photoFile.exists()) {
		    BitmapFactory.Options opt = new BitmapFactory.Options();
		    opt.inJustDecodeBounds = false;
		    opt.inDither = false; // Disable Dithering mode
		    opt.inPurgeable = true; // Tell to gc that whether it needs free memory, the Bitmap can be cleared
		    opt.inInputShareable = true; // Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		    // A 32 KB scratch buffer for the decoder.
		    opt.inTempStorage = new byte[32 * 1024];
		    FileInputStream fs = null;
		    try {
			fs = new FileInputStream(photoFile);
		    } catch (FileNotFoundException e) {
			e.printStackTrace();
		    }
		    Bitmap bitmap = null;
		    // fs stays null when the file cannot be opened, so decoding is skipped; the finally
		    // block closes the stream whether or not decoding threw.
		    if (fs != null) {
			try {
			    bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
			} catch (IOException e) {
			    e.printStackTrace();
			} finally {
			    if (fs != null) {
				try {
				    fs.close();
				} catch (IOException e) {
				    e.printStackTrace();
				}
			    }
			}
		    }
		    // A failed decode leaves bitmap null and the avatar as it was.
		    if (bitmap != null) {
			ImageView avatarImageView = (ImageView) activity.avatarLayout.findViewById(R.id.image_view_item_more);
			avatarImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		    }
		}
	    }
	} else if (1 == msg.what) {
	    ToastUtil.show(activity, msg.obj.toString());
	} else if (11 == msg.what) {

	    /* 保存更改的用户信息 */
	    PrefUtil.putString(activity, "pref.login_username", activity.nameEdit.getText().toString().trim());
	    PrefUtil.putString(activity, "pref.login_signature", activity.signatureEdit.getText().toString().trim());
	    String avatarPath = msg.obj.toString();
	    // The avatar preference is written only when activity.avatarUrl is set and the server
	    // returned a non-empty path; otherwise the stored avatar is kept.
	    if (activity.avatarUrl == null || "".equals(avatarPath)) {
	    } else {
		PrefUtil.putString(activity, "pref.login_avatar", avatarPath);
	    }

	    // The two radio buttons map to "m" and "f"; no selection stores an empty string.
	    int selectedGenderId = activity.genderGroup.getCheckedRadioButtonId();
	    if (R.id.radio_boy_edituserinfo == selectedGenderId) {
		PrefUtil.putString(activity, "pref.login_gender", "m");
	    } else if (R.id.radio_gril_edituserinfo == selectedGenderId) {
		PrefUtil.putString(activity, "pref.login_gender", "f");
	    } else {
		PrefUtil.putString(activity, "pref.login_gender", "");
	    }

	    // Result code 1 differs from the RESULT_OK (-1) that the back button returns.
	    activity.setResult(1);
	    activity.finish();
	} else if (22 == msg.what) {
	    // Code 22 arrives after SaveUserInfoSimpleCallback succeeds.
	    activity.submitUserInfo();
	}

    }

}
