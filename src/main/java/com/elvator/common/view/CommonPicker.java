/*
 * A TextView that holds one value from an integer range or a string array and moves it by key
 * presses, step and page calls, or typed digits, speaking each new value through SpeechManager.
 * setRange, setRangeWithSteps or setValues must be called first; until then count is -1 and value
 * changes are ignored. Typed digits gather in inputNumber and commit after a 3-second timeout, on
 * the pound key, or at once when no further digit could still give a value in range. An optional
 * pending action is posted once the spoken value finishes, and any newer value change cancels it.
 */
package com.elvator.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.FeedbackSound;
import com.elvator.common.SpeechManager;

public class CommonPicker extends TextView {
	private Handler handler = new Handler();
	private Runnable pendingAction;
	private boolean hasPendingAction;
	/**
	 * pendingLock and timeoutLock serve only as monitors for the pending-action state and the
	 * timeout state.
	 */
	private Object pendingLock = new byte[0];
	private int pendingDelay;
	
	private int currentIndex;
	private int minValue;
	private int maxValue;
	/**
	 * Number of values; -1 until a range is set, which makes setCurrentValue do nothing.
	 */
	private int count;
	private int smallStep;
	private int largeStep;
	private boolean circulation;
	private String[] values;
	
	private KeyLongPressHandler keyHandler = new KeyLongPressHandler();
	
	private OnValueChangedListener valueChangedListener = null;
	private OnValueOverRangeListener overRangeListener = null;
	private OnValueSetListener valueSetListener = null;
	
	private int inputNumber = 0;
	private boolean inputPending = false;
	private Handler timeoutHandler = new Handler();
	private Runnable timeoutTask = null;
	
	private Object timeoutLock = new byte[0];
	
	private void speakValue(String text) {
		if (text == null)
			text = getValueString();
		
		// The callback checks identity so that an action replaced or cancelled while speech was
		// running is not posted.
		if (pendingAction != null) {
			final Runnable action = pendingAction;
			// once speaking has finished, schedule the pending action if it is still current
			SpeechManager.getInstance().speak(text, new Runnable() {
				
				@Override
				public void run() {
					synchronized (pendingLock) {
						if (pendingAction == action) {
							handler.postDelayed(pendingAction, pendingDelay);
							hasPendingAction = true;
						}
					}
				}
			});
		} else {
			SpeechManager.getInstance().speak(text);
		}
	}
	
	private class ConfirmTimeoutTask implements Runnable {
		@Override
		public void run() {
			synchronized (timeoutLock) {
				// Identity check: a task that cancelTimeout or a newer digit has replaced does
				// nothing if it still runs.
				if (timeoutTask == this) {
					commitInput();
					timeoutTask = null;
				}
			}
		}
	}
	
	private void initDefaults() {
		this.circulation = false;
		this.count = -1;
		smallStep = 10;
		largeStep = 25;
	}
	
	public static interface OnValueChangedListener {
		public String getValueText(int oldSelected, int newSelected);
	}
	
	public static interface OnValueOverRangeListener {
		public String getOverRangeText(boolean overMax, boolean circulation);
	}
	
	public static interface OnValueSetListener {
		public void onValueSet(int minValue, int size, int currentIndex);
	}
	
	private void applyValues(String[] values, int size, int minValue,
			int currentIndex, int smallStep, int largeStep) {
		this.values = values;
		count = size;
		this.minValue = minValue;
		// For example, minValue 1 and size 10 give maxValue 10. For a string array minValue is 0,
		// so the index matches the array position.
		maxValue = minValue + count - 1;
		
		this.smallStep = smallStep;
		this.largeStep = largeStep;
		setCurrentValue(currentIndex);
		
		if (valueSetListener != null)
			valueSetListener.onValueSet(minValue, size, currentIndex);
	}
	
	private void setCurrentValue(int value) {
		if (count != -1) {
			cancelPending();
			
			// A move of exactly one place plays the line-switch sound.
			if (Math.abs(value - currentIndex) == 1) {
				FeedbackSound.play(FeedbackSound.EffectType.EFFECT_TYPE_LINE_SWITCH);
			}
			
			int oldIndex = currentIndex;
			String valueText = null;
			int target = value;
			// Out-of-range targets wrap when circulation is on and are clamped otherwise. Wrapping
			// with minValue 1 and count 10: 12 gives 1 + (11 % 10 + 10) % 10 = 2, and 0 gives 1 +
			// (-1 % 10 + 10) % 10 = 10.
			if (value < minValue || value > maxValue) {
				if (circulation) {
					// wrap around into [minValue, maxValue]
					target = minValue + ((value - minValue) % count + count)
							% count;
				}
			}
			currentIndex = Math.max(minValue, Math.min(maxValue, target));
			updateText();
			
			if (valueChangedListener != null)
				valueText = valueChangedListener.getValueText(oldIndex,
						currentIndex);
			// Crossing an end speaks the over-range text when the listener gives one. Otherwise it
			// speaks the change listener's text, and with no text at all the plain value string.
			if (overRangeListener != null) {
				String text = null;
				if (value < minValue)
					text = overRangeListener.getOverRangeText(false,
							circulation);
				else if (value > maxValue)
					text = overRangeListener.getOverRangeText(true, circulation);
				
				if (text == null)
					text = valueText;
				speakValue(text);
			} else
				speakValue(valueText);
		}
	}
	
	private void updateText() {
		if (values != null)
			setText(values[currentIndex]);
		else
			setText("" + currentIndex);
	}
	
	/**
	 * Returns whether digit entry was in progress, meaning a timeout was pending, and removes that
	 * timeout.
	 */
	private boolean cancelTimeout() {
		synchronized (timeoutLock) {
			if (timeoutTask == null)
				return false;
			timeoutHandler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		
		return true;
	}
	
	private void cancelPending() {
		SpeechManager.getInstance().stop();
		synchronized (pendingLock) {
			if (hasPendingAction)
				handler.removeCallbacks(pendingAction);
			pendingAction = null;
			hasPendingAction = false;
		}
	}
	
	private synchronized void inputDigit(int digit) {
		// A pending timeout means digits are being entered, so the new digit is appended;
		// otherwise entry starts over with it.
		if (cancelTimeout()) {
			inputNumber = inputNumber * 10 + digit;
		} else {
			inputNumber = digit;
		}
		
		inputPending = true;
		
		// Commits at once when neither another digit nor negation could still reach the range.
		// With range 0 to 20, typing 3 commits (30 > 20 and -3 < 0), while typing 1 waits because
		// 10 to 19 are still possible.
		if (inputNumber * 10 > maxValue && -inputNumber < minValue) {
			commitInput();
		} else {
			scheduleTimeout();
		}
	}
	
	private void negateInput() {
		// Negation applies only during digit entry and commits straight away.
		if (cancelTimeout()) {
			inputNumber = -inputNumber;
			commitInput();
		}
	}
	
	private boolean commitInput() {
		if (inputPending) {
			// An out-of-range number is not committed, and inputPending stays set.
			if (inputNumber >= minValue && inputNumber <= maxValue) {
				setCurrentValue(inputNumber);
				inputPending = false;
				
				return true;
			}
		}
		
		return false;
	}
	
	private void scheduleTimeout() {
		timeoutTask = new ConfirmTimeoutTask();
		timeoutHandler.postDelayed(timeoutTask, 3000);
	}
	
	public void moveBy(int delta) {
		setCurrentValue(currentIndex + delta);
	}
	
	public void setRange(int minValue, int size, int currentIndex) {
		// setRange always uses a small step of 10 and a large step of 25.
		setRangeWithSteps(minValue, size, currentIndex, 10, 25);
	}
	
	public void setRangeWithSteps(int minValue, int size, int currentIndex,
			int smallStep, int largeStep) {
		if (size <= 0)
			throw new IllegalArgumentException(
					"The size of picker must be larger than zero.");
		
		applyValues(null, size, minValue, currentIndex, smallStep, largeStep);
	}
	
	/**
	 * The wrapper runs the action at most once, and only while it is still the current
	 * pendingAction. A null action or a negative delay leaves the earlier setting as it is.
	 */
	public void setPendingAction(final Runnable action, int delay) {
		if (action != null && delay >= 0) {
			pendingDelay = delay;
			hasPendingAction = false;
			
			pendingAction = new Runnable() {
				@Override
				public void run() {
					synchronized (pendingLock) {
						if (pendingAction == this) {
							action.run();
							pendingAction = null;
						}
					}
				}
			};
		}
	}
	
	public void setValues(String[] values, int currentIndex, int smallStep,
			int largeStep) {
		if (values == null || values.length == 0)
			throw new IllegalArgumentException(
					"The size of picker must be larger than zero.");
		
		// For a string array the range starts at 0 and has one entry per string.
		applyValues(values, values.length, 0, currentIndex, smallStep, largeStep);
	}
	
	public synchronized boolean confirmInput() {
		// With no entry in progress this returns true without committing. Otherwise it returns
		// whether the typed number was in range and applied.
		return !cancelTimeout() || commitInput();
	}
	
	public synchronized boolean confirmAndClear() {
		boolean result = confirmInput();
		
		cancelPending();
		
		return result;
	}
	
	public void pageForward() {
		setCurrentValue(currentIndex + largeStep);
	}
	
	public void stepForward() {
		setCurrentValue(currentIndex + smallStep);
	}
	
	public void pageBackward() {
		setCurrentValue(currentIndex - largeStep);
	}
	
	public void stepBackward() {
		setCurrentValue(currentIndex - smallStep);
	}
	
	public int getValue() {
		return currentIndex;
	}
	
	public String getValueString() {
		if (values != null)
			return values[currentIndex];
		else
			return "" + currentIndex;
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The long-press handler sees each key first and may consume it.
		if (keyHandler.handleKeyDown(this, keyCode, event))
			return true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			moveBy(-1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveBy(1);
			break;
		default:
			return false;
		}// switch
		
		FeedbackSound.play(FeedbackSound.EffectType.EFFECT_TYPE_LINE_SWITCH);
		
		return true;
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyHandler.handleKeyUp(this, keyCode, event))
			return true;
		
		Log.d("xw", "keyCode:" + keyCode);
		int digit = -1;
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
			digit = 0;
			break;
		case KeyEvent.KEYCODE_1:
			digit = 1;
			break;
		case KeyEvent.KEYCODE_2:
			digit = 2;
			break;
		case KeyEvent.KEYCODE_3:
			digit = 3;
			break;
		case KeyEvent.KEYCODE_4:
			digit = 4;
			break;
		case KeyEvent.KEYCODE_5:
			digit = 5;
			break;
		case KeyEvent.KEYCODE_6:
			digit = 6;
			break;
		case KeyEvent.KEYCODE_7:
			digit = 7;
			break;
		case KeyEvent.KEYCODE_8:
			digit = 8;
			break;
		case KeyEvent.KEYCODE_9:
			digit = 9;
			break;
		case KeyEvent.KEYCODE_STAR:
			negateInput();
			return true;
		case KeyEvent.KEYCODE_POUND:
			confirmInput();
			return true;
		default:
			return false;
		}
		
		// Each digit is spoken before it is buffered.
		SpeechManager.getInstance().speak("" + digit);
		inputDigit(digit);
		return true;
	}
	
	public CommonPicker(Context context) {
		super(context);
		
		initDefaults();
	}
	
	public CommonPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initDefaults();
	}
	
	public CommonPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initDefaults();
	}
	
	public void setCirculation(boolean circulation) {
		this.circulation = circulation;
	}
	
	@Override
	public void setOnKeyListener(View.OnKeyListener l) {
		// Key listeners go to the long-press handler, not to the View itself.
		keyHandler.setOnKeyListener(l);
	}
	
	public void setOnKeyLongPressedListener(
			KeyLongPressHandler.KeyLongPressListener l) {
		keyHandler.setOnKeyLongPressedListener(l);
	}
	
	public void setOnValueChangedListener(OnValueChangedListener changedListener) {
		this.valueChangedListener = changedListener;
	}
	
	public void setOnValueOverRangeListener(OnValueOverRangeListener overRangeListener) {
		this.overRangeListener = overRangeListener;
	}
	
	public void setOnValueSetListener(
			OnValueSetListener valueSetListener) {
		this.valueSetListener = valueSetListener;
	}
}
