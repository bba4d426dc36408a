/*
 * Lets the user pick a signed number of days from a start date and hears the resulting date. The
 * start date comes from MyApplication args[0], and the picker value is the offset in days. endDate
 * is kept at start plus lastValue by updateValue. A value change updates the display at once, but
 * moves endDate and speaks only after a 1200 ms pending action. Confirming by gesture or by the
 * center or enter key applies the value, sets the time to zero and opens DayInfoActivity.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.calendar.core.LunarDate;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureRecognizer;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.PickerHelper;

public class DateCalculatorIntervalInputActivity extends AbsDateIntervalCalculatorActivity {
	@Override
	protected String getHeaderText() {
		// The header appends the current offset text, such as the count with its before or after
		// word.
		return super.getHeaderText() + "," + getIntervalText();
	}
	
	/**
	 * Worked out once in onCreate, before endDate is ever shifted, so it always describes the
	 * start date.
	 */
	private String startDateSpeech;
	private LunarDate endDate;
	/**
	 * Days already applied to endDate. It starts at 0 because endDate starts equal to the start
	 * date.
	 */
	private int lastValue = 0;
	protected PickerHelper pickerHelper;

	private String getIntervalText() {
		int val = picker.getValue();
		// Only the magnitude is shown; the sign becomes a word. For example, -5 gives "5" plus the
		// before text, and 0 counts as after.
		String text = "" + Math.abs(val);
		if (val < 0) {
			text += getString(R.string.date_interval_before);
		} else {
			text += getString(R.string.date_interval_after);
		}
		return text;
	}
	
	private void shiftEndDate(int diff) {
		endDate.addDays(diff);
		showEnd(endDate);
	}
	
	private String describeInterval() {
		int val = picker.getValue();
		// A value still waiting for its pending update is applied, so the end date matches it.
		updateValue(val);
		// The format is chosen by sign, and the same start and end speech fill both variants.
		return String.format(getString(val < 0 ? R.string.date_calculate_interval_b : R.string.date_calculate_interval_a),
				Math.abs(val), 
				DateTextFormatter.getFullDateSpeech(this, endDate),
				startDateSpeech);
	}
	/**
	 * endDate is moved only by the change since the last applied value, so it always stays start
	 * plus lastValue days. With lastValue 3 and val 10, addDays gets 7.
	 */
	private void updateValue(int val) {
		shiftEndDate(val - lastValue);
		lastValue = val;
	}
	private void confirmInterval() {
		// Proceeds only when confirmAndClear returns true. The picker's current value is applied
		// first, so the opened date matches what is shown.
		if (picker.confirmAndClear()) {
			updateValue(picker.getValue());
			// All four time arguments are set to zero before the date is handed to
			// DayInfoActivity.
			endDate.setTime(0, 0, 0, 0);
			DayInfoActivity.start(this, endDate);
		}
	}
	private void initGestures() {
		// The picker's own gestures are attached first; the registrations that follow add
		// speaking, confirming and an empty action.
		pickerHelper = new PickerGestureHandler(picker);
		pickerHelper.attachTo(gestureDetector);
		gestureDetector.registerGesture(20, new GestureHandler.GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.GestureInfo info) {
				SpeechManager.getInstance().speak(DateCalculatorIntervalInputActivity.this.describeInterval());
			}
		});
		gestureDetector.registerGesture(4, new GestureHandler.GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.GestureInfo info) {
				confirmInterval();
			}
		});
		// This gesture code is registered with an empty action, so it does nothing on this screen.
		gestureDetector.registerGesture(26, new GestureHandler.GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.GestureInfo info) {
				// ignore
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.date_calculate_input_interval);
		// endDate is shifted in place later, so a clone of the shared start date is used.
		endDate = ((LunarDate)((MyApplication)getApplicationContext()).getArgs()[0]).clone();
		// Computed before any shift, while endDate still equals the start date.
		startDateSpeech = DateTextFormatter.getFullDateSpeech(this, endDate);
		showStart(endDate);
		showEnd(endDate);
		picker.setCirculation(false);
		// The picker's range runs from the offset of the earliest supported date to that of the
		// latest. For example, if the minimum lies 100 days before the start and the maximum 200
		// after, daysToMin is -100, daysToMax is 200, range is 300, and range + 1 = 301 is the
		// count of whole values from -100 to 200 inclusive.
		LunarDate min = LunarDate.minDate();
		LunarDate max = LunarDate.maxDate();
		int daysToMin = min.daysSince(endDate);
		int daysToMax = max.daysSince(endDate);
		int range = daysToMax - daysToMin;
		picker.setRange(daysToMin, range + 1, 0);
		// Going past either end speaks the upper or lower limit text, chosen by overMax.
		picker.setOnValueOverRangeListener(new CommonPicker.OnValueOverRangeListener() {
			
			@Override
			public String getOverRangeText(boolean overMax, boolean isLoop) {
				if (overMax) {
					return getString(R.string.date_calculate_interval_upper_limit);
				} else {
					return getString(R.string.date_calculate_interval_lower_limit);
				}
			}
		});
		picker.setOnValueChangedListener(new CommonPicker.OnValueChangedListener() {
			@Override
			public String getValueText(int oldValue, final int newValue) {
				// Only the display updates at once. The endDate date changes in the pending
				// action or on confirm.
				showInterval(newValue);
				// Apply the new value and speak it once the picker has been idle for a while
				picker.setPendingAction(new Runnable() {
					@Override
					public void run() {
						// newValue is final so the delayed runnable applies the value from this
						// change.
						updateValue(newValue);
						SpeechManager.getInstance().speak(describeInterval());
					}
				}, 1200);
				// The returned text is what the picker shows for the new value.
				return getIntervalText();
			}
		});
		initGestures();
		headerText = getString(R.string.calculator_date_help);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The picker gets each key first; only keys it does not consume reach the center and enter
		// handling or the superclass.
		if (picker.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (picker.onKeyUp(keyCode, event)) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			confirmInterval();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
