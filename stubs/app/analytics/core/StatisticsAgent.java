/*
 * Stand-in for the usage-statistics SDK the screens report to; it records nothing.
 */
package app.analytics.core;

import android.app.Activity;

public class StatisticsAgent {
	public static void onResume(Activity activity) {
	}
	
	public static void onPause(Activity activity) {
	}
}
