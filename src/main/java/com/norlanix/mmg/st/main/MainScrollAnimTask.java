/*
 * Animates the sliding content panel by stepping its left margin. The background thread publishes
 * params[0] pixels per step and sleeps between steps, while onProgressUpdate applies each step on
 * the UI thread, clamped between -rightMargin and 0. touchLocked makes a run that starts during
 * another one return at once, and initialPage records the last direction.
 */
package com.norlanix.mmg.st.main;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

final class MainScrollAnimTask extends AsyncTask<Integer, Integer, Void> {

	final MainActivity activity;

	MainScrollAnimTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		if (!activity.touchLocked) {
			activity.touchLocked = true;

			// Step count is rightMargin divided by the step size, rounded up: margin 240 with step
			// 50 gives 5 steps, step 60 gives 4.
			final int n = activity.rightMargin % Math.abs(params[0]) == 0 ? activity.rightMargin / Math.abs(params[0]) : activity.rightMargin / Math.abs(params[0]) + 1;

			// Pause per step is 10000 / rightMargin milliseconds, truncated; a margin of 240 gives
			// 41 ms.
			long sleep = (int) (10000f / Math.abs(activity.rightMargin));
			for (int i = 0; i < n; i++) {
				publishProgress(params[0]);
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Positive steps move the content right toward margin 0 and map to 1, negative steps
			// map to 2.
			final int direction = params[0] > 0 ? 1 : 2;
			if (direction != activity.initialPage) {
				activity.initialPage = direction;
			}

			activity.touchLocked = false;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		final RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) activity.contentView.getLayoutParams();
		if (values[0] > 0) {
			if (activity.inputMethodManager.isActive()) {
				activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
			}
			// Moving right also hides the soft keyboard; the margin never goes above 0.
			contentParams.leftMargin = Math.min(contentParams.leftMargin + values[0], 0);
		} else {
			contentParams.leftMargin = Math.max(contentParams.leftMargin + values[0], -activity.rightMargin);
		}
		activity.contentView.setLayoutParams(contentParams);
	}
}
