/*
 * Base activity that wraps every screen in a shared header frame. onCreate inflates the frame, and
 * the overridden setContentView inflates a subclass layout into the frame's ViewStub. Subclasses
 * must therefore call it after super.onCreate and only once, because a ViewStub can be inflated
 * only once. onCreate also creates the gesture handler on the observer view, with gesture 3
 * finishing the activity. A long Enter or centre press returns to MainActivity, and releasing Menu
 * speaks headerText. Resume speaks getHeaderText and pause stops speech, and subclasses extend
 * both the header text and the key handling.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.ActivityFinisher;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeechManager;

public abstract class AbsHeaderActivity extends Activity {
	protected TextView headerLabel;

	protected View gestureObserverView;
	protected com.elvator.common.gesture.GestureHandler gestureDetector;
	/**
	 * Spoken when Menu is released. It stays empty unless a subclass sets it.
	 */
	protected String headerText = "";

	private void initGestures() {
		gestureDetector = new com.elvator.common.gesture.GestureHandler(this,
				gestureObserverView);
		gestureDetector.setListGestureEnabled(false);
		gestureDetector.registerGesture(3, new ActivityFinisher(this));
	}

	protected String getHeaderText() {
		return headerLabel.getText().toString();
	}
	
	protected void setHeaderText(int resId) {
		headerLabel.setText(resId);
	}
	
	protected void setHeaderText(String text) {
		headerLabel.setText(text);
	}

	public void applyTouchFormStyle() {
		int value = Settings.System.getInt(getContentResolver(), "ListTouchFormSet",
				ListTouchFormActivity.defaultForm);
		ListTouchFormActivity.currentForm = value;

		if (value == ListTouchFormActivity.secondForm) {
			headerLabel.setBackgroundResource(R.color.common_list_divider_2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This calls the Activity version directly, because this class's own setContentView looks
		// for the stub, which exists only once this frame is set.
		super.setContentView(R.layout.activity_with_header);

		headerLabel = findViewById(R.id.tv_label_head);

		gestureObserverView = findViewById(R.id.v_ges_observer);
		initGestures();
	}

	@Override
	public void setContentView(int resId) {
		ViewStub vs = findViewById(R.id.vs_content);
		vs.setLayoutResource(resId);
		vs.inflate();
	}

	/** Set when a long Enter went home, so that its release is not taken as a press as well. */
	private boolean wentHome;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The flag clears on the first key release of any key, which is the Enter release unless
		// another key is released in between.
		if (wentHome && event.getAction() == KeyEvent.ACTION_UP) {
			wentHome = false;
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tracking Enter and centre lets their long press reach onKeyLongPress.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Returning true consumes the press, so the short press is handled on key up, where
			// subclasses act on it.
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			Intent intent = new Intent(this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above MainActivity if it is already
			// in the task, instead of stacking a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			wentHome = true;
			return true;
		}

		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Alt with Menu is ignored here, plain Menu repeats headerText, and in both cases the key
		// still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_MENU && !event.isAltPressed()) {
			SpeechManager.getInstance().speak(headerText);
		}

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Speech is stopped before the base pause, so this screen's speech ends when the screen
		// leaves.
		SpeechManager.getInstance().stop();

		super.onPause();

		app.analytics.core.StatisticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// getHeaderText can be overridden, so subclasses extend what is spoken here, and their own
		// onResume can prepare state before calling this.
		SpeechManager.getInstance().speakFor(this, getHeaderText());

		app.analytics.core.StatisticsAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// Fullscreen is applied again each time the window regains focus.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
}
