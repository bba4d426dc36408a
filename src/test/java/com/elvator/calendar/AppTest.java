package com.elvator.calendar;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.SpeechManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.calendar.service.SpeechServiceStandIn;

/**
 * Runs a test as the app runs on a Chinese-locale device, with the device's speech service (the stand-in)
 * bound, and drives screens the way a user does: keys, and touches on a gesture view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public abstract class AppTest {

	@Before
	public void bindSpeech() throws Exception {
		Field instance = SpeechManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SpeechServiceStandIn.SPOKEN.clear();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
				SpeechServiceStandIn.class), Robolectric.setupService(SpeechServiceStandIn.class).onBind(null));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view a screen reads touch gestures from. */
	protected static View gestures(Activity activity) {
		return activity.findViewById(com.elvator.calendar.kc.R.id.v_ges_observer);
	}

	/** The lines spoken so far, then forgets them. */
	protected static List<String> spoken() {
		idle(3000);
		List<String> lines = new ArrayList<String>(SpeechServiceStandIn.SPOKEN);
		SpeechServiceStandIn.SPOKEN.clear();
		return lines;
	}

	protected static String lastSpoken() {
		List<String> lines = spoken();
		return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
	}

	protected static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Presses and releases a key on the activity's window. */
	protected static void key(Activity activity, int keyCode) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		activity.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
		idle(10);
	}

	/** Enter held until the key repeats as a long press, then released. */
	protected static void longEnter(Activity activity) {
		long now = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0);
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, now + 500, 1, KeyEvent.FLAG_LONG_PRESS));
		activity.dispatchKeyEvent(new KeyEvent(now, now + 600, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
		idle(10);
	}

	/** One finger moving by (dx, dy) px within 100 ms. */
	protected static void swipe(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = 300, y = 500;
		touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(view, t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(view, t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy);
		idle(500);
	}

	/** count quick taps, then the double-tap timeout passes. */
	protected static void tap(View view, int count) {
		for (int i = 0; i < count; i++) {
			long t = SystemClock.uptimeMillis();
			touch(view, t, t, MotionEvent.ACTION_DOWN, 300, 500);
			touch(view, t, t + 30, MotionEvent.ACTION_UP, 300, 500);
			idle(100);
		}
		idle(500);
	}

	protected static void touch(View view, long down, long at, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
