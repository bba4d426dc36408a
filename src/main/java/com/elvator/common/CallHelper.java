package com.elvator.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.debug.DebugLog;

/**
 * Phone calls through Android's own dialer.
 */
public class CallHelper {
	/**
	 * Asks once, at the app's start, for the permission to place calls directly.
	 */
	public static void setup(Activity activity) {
		if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED)
			activity.requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 0);
	}
	
	/**
	 * Calls the number, or, without the permission to call, opens the dialer with it.
	 * callSource says where the call is made from (it is logged); requestCode -1 asks no result.
	 */
	static void call(Activity activity, int callSource, String number, int requestCode) {
		boolean permitted = activity.checkSelfPermission(Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED;
		Intent intent = new Intent(permitted ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
				Uri.fromParts("tel", number, null));
		DebugLog.log("CallHelper", "call from " + callSource);
		activity.startActivityForResult(intent, requestCode);
	}
}
