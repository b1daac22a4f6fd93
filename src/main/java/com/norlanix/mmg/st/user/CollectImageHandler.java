/*
 * Dispatches image-download results to the CollectActivity on the handler's thread. Message -9999
 * goes to onImageDownloaded and 13 goes to onImageFailed, which are the two codes
 * ImageDownloadTask sends. Any other code is ignored.
 */
package com.norlanix.mmg.st.user;

import android.os.Handler;
import android.os.Message;

final class CollectImageHandler extends Handler {

    final CollectActivity activity;

    CollectImageHandler(CollectActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

	// The whole Message is passed on, so the receiver can read obj and the data Bundle itself.
	if (-9999 == msg.what) {
	    activity.onImageDownloaded(msg);
	} else if (13 == msg.what) {
	    activity.onImageFailed(msg);
	}

    }

}
