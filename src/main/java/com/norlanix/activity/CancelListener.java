/*
 * Dialog button listener that only dismisses the dialog; the stored activity is never read.
 */
package com.norlanix.activity;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(BaseActivity baseActivity) {
		this.owner = baseActivity;
	}

	final BaseActivity owner;

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}
