package app.debug;

import android.util.Log;

/**
 * Debug output to the Android log.
 */
public class DebugLog {
	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
