/*
 * Application subclass holding one shared Object array that components can set and read later
 * through the application object.
 */
package com.elvator.calendar.view.tools;

import android.app.Application;

public class MyApplication extends Application {
	private Object[] args;
	
	public void setArgs(Object... args) {
		this.args = args;
	}
	public Object[] getArgs() {
		return args;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
