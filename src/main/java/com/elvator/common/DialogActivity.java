/*
 * Shows a prompt that the user confirms or cancels by gesture or key, and reports the choice
 * through the activity result. The intent's MIME type picks the dialog kind: Delete when absent,
 * or Call, Alarm or one further type. The extras supply the shown prompt, an optional separate
 * spoken prompt, a text size and, for Call, a phone number. onCreate builds the prompt and
 * registers the gestures, and every resume speaks it again. Confirming either dials or returns
 * RESULT_OK, cancelling returns RESULT_CANCELED, and both close the screen.
 */
package com.elvator.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureHandler.GestureAction;
import com.elvator.common.gesture.GestureRecognizer.GestureInfo;

@TargetApi(15)
public class DialogActivity extends TouchFormActivity {
	String type = null;
	String phoneNumber = null;
	/**
	 * The value -1 means no TextSize extra was passed, so the layout's own size is kept.
	 */
	float textSize = -1;
	private String promptString = null;
	private String speakPromptString = null;

	GestureHandler gestureHandler = null;

	@Override
	public void onBackPressed() {
		SpeechManager.getInstance().speakNow(getString(R.string.cancel_return));
		// Matches gesture 3; setResult has to run before super.onBackPressed finishes the
		// activity, or the result is not delivered.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_activity);

		Intent callingintent = getIntent();
		textSize = callingintent.getIntExtra("TextSize", -1);
		type = callingintent.getType();
		if (type == null) {
			type = "Delete";
		}
		// 唤醒屏幕
		if (type.equals("Alarm")) {
			Window window = getWindow();
			window.addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD);
			window.addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		promptString = callingintent.getStringExtra("PromptString");
		speakPromptString = callingintent.getStringExtra("PromptStringForSpeak");

		View gestureView = findViewById(R.id.linearlayout);
		TextView promptView = findViewById(R.id.text);

		// A Delete prompt gets the stroke_right_to_con hint appended, or a default question when
		// none was passed; the spoken prompt gets the hint only when it was given.
		if (type.equals("Delete")) {
			if (promptString != null) {
				promptString += getString(R.string.stroke_right_to_con);
			} else {
				promptString = getString(R.string.are_you_sure_del);
			}
			if (speakPromptString != null) {
				speakPromptString += getString(R.string.stroke_right_to_con);
			}
		} else if (type.equals("Call")) {
			phoneNumber = callingintent.getStringExtra("PhoneNumber");
			promptString += getString(R.string.right_stroke_call);
			if (speakPromptString != null) {
				speakPromptString += getString(R.string.stroke_right_to_con);
			}
		} else if (type.equals("Weiboregister")) {
			promptString += getString(R.string.stroke_right_to_con);
			if (speakPromptString != null) {
				speakPromptString += getString(R.string.stroke_right_to_con);
			}
		}
		promptView.setText(promptString);
		if (textSize != -1) {
			promptView.setTextSize(textSize);
		}
		enterString = getString(R.string.confirmdialog_w) + "," + promptString;

		gestureHandler = new GestureHandler(this, gestureView);
		// With the default gestures off, only the three gestures registered below respond.
		gestureHandler.setDefaultGesturesEnabled(false);
		gestureHandler.registerGesture(4, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo gestureInfo) {
				// For Call, dialing happens only with a non-empty number and no result is set, so
				// the caller receives the default RESULT_CANCELED.
				if (type.equals("Call")) {
					if (phoneNumber.length() > 0) {
						CallHelper.call(DialogActivity.this, callSource, phoneNumber, -1);
					}
				} else {
					SpeechManager.getInstance().speak(getString(R.string.ok));
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		});
		gestureHandler.registerGesture(3, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo gestureInfo) {
				SpeechManager.getInstance().speakNow(getString(R.string.cancel_return));
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		gestureHandler.registerGesture(20, new GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo gestureInfo) {
				// Repeats the displayed prompt, not the separate spoken one.
				if (promptString != null)
					SpeechManager.getInstance().speak("[n1]" + promptString);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The two confirm keys behave exactly like gesture 4 and consume the event; other keys go
		// to the superclass.
		if (keyCode == getConfirmKeyCode() || keyCode == getAltConfirmKeyCode()) {
			if (type.equals("Call")) {
				if (phoneNumber.length() > 0) {
					CallHelper.call(DialogActivity.this, callSource, phoneNumber, -1);
				}
			} else {
				SpeechManager.getInstance().speak(getString(R.string.ok));
				setResult(Activity.RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, and prefers the spoken prompt over the
		// displayed one.
		if (speakPromptString != null) {
			SpeechManager.getInstance().speak("[n1]" + speakPromptString);
		} else if (promptString != null) {
			SpeechManager.getInstance().speak("[n1]" + promptString);
		}
	}

}
