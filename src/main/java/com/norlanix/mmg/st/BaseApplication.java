/*
 * Stores the application object in a static field on creation so code in this package can reach
 * it.
 */
package com.norlanix.mmg.st;

import android.app.Application;

import com.norlanix.mmg.st.utils.AppConstants;

public class BaseApplication extends Application implements AppConstants {

	static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		this.instance = this;
	}
}
