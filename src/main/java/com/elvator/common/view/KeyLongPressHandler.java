package com.elvator.common.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Splits a view's keys: a key held down for the long-press timeout goes to the long-press listener
 * (when it takes it, the key's further repeats and its release are consumed), every other key event
 * to the view's OnKeyListener. A key neither takes is left to the view.
 */
public class KeyLongPressHandler {
	public interface KeyLongPressListener {
		boolean onKeyLongPressed(View view, int keyCode, KeyEvent event);
	}
	
	private View.OnKeyListener keyListener;
	private KeyLongPressListener longPressListener;
	private int longPressedKey = KeyEvent.KEYCODE_UNKNOWN;
	
	public boolean handleKeyDown(View view, int keyCode, KeyEvent event) {
		if (event.getRepeatCount() == 0)
			longPressedKey = KeyEvent.KEYCODE_UNKNOWN;
		else if (longPressedKey == keyCode)
			return true;
		if (longPressListener != null && event.getRepeatCount() > 0 && (event.isLongPress()
				|| event.getEventTime() - event.getDownTime()
						>= ViewConfiguration.getLongPressTimeout())
				&& longPressListener.onKeyLongPressed(view, keyCode, event)) {
			longPressedKey = keyCode;
			return true;
		}
		return keyListener != null && keyListener.onKey(view, keyCode, event);
	}
	
	public boolean handleKeyUp(View view, int keyCode, KeyEvent event) {
		if (longPressedKey == keyCode) {
			longPressedKey = KeyEvent.KEYCODE_UNKNOWN;
			return true;
		}
		return keyListener != null && keyListener.onKey(view, keyCode, event);
	}
	
	public void setOnKeyListener(View.OnKeyListener listener) {
		keyListener = listener;
	}
	
	public void setOnKeyLongPressedListener(KeyLongPressListener listener) {
		longPressListener = listener;
	}
}
