package com.elvator.common;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Base of the library's key-driven forms: the keys that confirm, and the text that says what the
 * form is, spoken again by the Menu key.
 */
public class TouchFormActivity extends Activity {
	/**
	 * Passed to CallHelper.call as the place a call is made from.
	 */
	protected int callSource = 0;
	protected String enterString = null;

	protected int getConfirmKeyCode() {
		return KeyEvent.KEYCODE_ENTER;
	}

	protected int getAltConfirmKeyCode() {
		return KeyEvent.KEYCODE_DPAD_CENTER;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && enterString != null) {
			SpeechManager.getInstance().speak(enterString);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
