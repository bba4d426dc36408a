/*
 * Stand-in for the maker's app usage tracking service, which is outside this app; it does nothing.
 */
package com.elvator.common;

import android.app.Activity;

public class AppTracker {
	public AppTracker(String appName, String tag, Activity activity) {
	}
	
	public void start() {
	}
	
	public void onActivityResultOk() {
	}
}
