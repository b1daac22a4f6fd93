/*
 * Common base for the app's screens. onCreate checks connectivity, then registers a connectivity
 * receiver and a close receiver, then calls the subclass's initData before its initView. Every
 * instance listens for the same close action, so sendCloseBroadcast finishes all live screens at
 * once; this is how the exit dialog quits. The back key and, when swipeBackEnabled is set, a
 * rightward swipe both route to the subclass's onBackAction. showProgress and hideProgress pair
 * through request code 2, and onDestroy unregisters both receivers.
 */
package com.norlanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.broadcastreceiver.CloseActivityReceiver;
import com.norlanix.mmg.st.broadcastreceiver.NetWorkStateChangeReceiver;
import com.norlanix.mmg.st.main.ProgressBarActivity;
import com.norlanix.mmg.st.utils.AppConstants;
import com.norlanix.mmg.st.utils.HttpUtil;

public abstract class BaseActivity extends Activity implements AppConstants {
	protected NetWorkStateChangeReceiver networkReceiver;
	CloseActivityReceiver closeReceiver;

	public boolean networkAvailable = false;

	/**
	 * Set during ACTION_MOVE once the swipe threshold is passed, and cleared when ACTION_UP fires
	 * the back action.
	 */
	private boolean swipeTriggered = false;
	private int touchStartX;
	private int touchStartY;

	public boolean swipeBackEnabled = false;

	protected boolean mAllowFullScreen;

	/**
	 * Any activity can send this; every BaseActivity that registered in onCreate receives it and
	 * finishes itself.
	 */
	public static void sendCloseBroadcast(Activity activity) {
		Intent doFinishIntent = new Intent();
		doFinishIntent
				.setAction("com.norlanix.mmg.st.broadcastreceiver.CloseActivityReceiver");
		activity.sendBroadcast(doFinishIntent);
	}

	public final void hideProgress() {
		// Closes the progress screen that showProgress started, since both use request code 2.
		finishActivity(2);
	}

	public final void showExitDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(
						new StringBuilder("确定要退出")
								.append(getString(R.string.app_name)).append("吗? ")
								.toString())
				.setPositiveButton("确定", new ExitConfirmListener(this, activity))
				.setNegativeButton("取消", new CancelListener(this)).show();
	}

	public final void showProgress(String text) {
		Intent progressIntent = new Intent(this, ProgressBarActivity.class);
		// Null or empty text leaves the extra out, so the progress screen gets no tip.
		if ((text != null) && (text.length() > 0)) {
			progressIntent.putExtra("progressbar_tip", text);
		}
		startActivityForResult(progressIntent, 2);
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void onBackAction();

	public abstract void onReload();

	// A rightward swipe of more than 150px that is more horizontal than
	// vertical triggers the back action when the finger is lifted.
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!swipeBackEnabled)
			return super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = (int) x;
			touchStartY = (int) y;
			break;
		case MotionEvent.ACTION_UP:
			if (swipeTriggered) {
				swipeTriggered = false;
				onBackAction();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) x;
			// Only rightward movement counts. For example, a start at x=100 and a move to x=260
			// gives 160, which is over 150; a vertical drift of 40 is then smaller than 160, so
			// the flag is set.
			if ((moveX - touchStartX) > 150) {
				int moveY = (int) y;
				if (Math.abs(moveY - touchStartY) < Math.abs(moveX
						- touchStartX)) {
					swipeTriggered = true;
				}
			}
			break;
		default:
			break;
		}
		// Events are always passed on, so child views still see touches that also form a swipe.
		return super.dispatchTouchEvent(ev);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkAvailable = HttpUtil.isNetworkAvailable(this);

		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkFilter.setPriority(1000);
		networkReceiver = new NetworkStateReceiver(this);
		registerReceiver(networkReceiver, networkFilter);

		IntentFilter closeFilter = new IntentFilter(
				"com.norlanix.mmg.st.broadcastreceiver.CloseActivityReceiver");
		closeReceiver = new FinishActivityReceiver(this);
		registerReceiver(closeReceiver, closeFilter);

		// initData must run first because subclass initView code reads fields it fills, such as
		// the source used to build a URL.
		this.initData();
		this.initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if it was created, matching the registrations in
		// onCreate.
		if (closeReceiver != null)
			unregisterReceiver(closeReceiver);
		if (networkReceiver != null)
			unregisterReceiver(networkReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			onBackAction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired here for every subclass screen.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
