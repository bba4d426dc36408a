/*
 * A gesture action that finishes the activity handed to its constructor whenever its gesture
 * fires, and does nothing when that activity is null.
 */
package com.elvator.calendar.view.tools;

import android.app.Activity;
import android.view.MotionEvent;

import com.elvator.common.gesture.GestureHandler.GestureAction;
import com.elvator.common.gesture.GestureRecognizer.GestureInfo;

public class ActivityFinisher implements GestureAction {
	private Activity activity;
	public ActivityFinisher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onGesture(MotionEvent e, GestureInfo info) {
		if (activity != null) {
			activity.finish();
		}
	}
}
