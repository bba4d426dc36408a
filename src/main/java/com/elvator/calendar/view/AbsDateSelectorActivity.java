/*
 * Base screen for choosing a target date one field at a time, with speech output. The index field
 * steps through year, month, day and hour (0 to 3). selectIndex highlights the matching origin
 * label, tells the subclass through onIndexChanged, sets the unit label and speaks the prompt.
 * Each picker change schedules onValueSet and a spoken result after 800 ms. goBack and goNext,
 * reached by gestures or the Back and Enter keys, commit the picker value before moving and leave
 * the screen at either end. Subclasses supply every text and apply values to targetDate, and
 * refreshViews redraws everything from originDate and targetDate.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.calendar.core.LunarDate;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureRecognizer;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.PickerHelper;

public abstract class AbsDateSelectorActivity extends AbsHeaderActivity {
	
	protected CommonPicker picker;
	protected PickerHelper pickerHelper;
	protected TextView postView, resultView, distanceView,
			festivalView, weekdayView, htView;
	/**
	 * Holds the year, month, day and hour labels in that order, and index selects among them, so
	 * index must stay within 0 to 3.
	 */
	protected TextView[] originViews;
	/**
	 * originDate is taken once in onCreate. targetDate starts as a clone of it and is the date
	 * subclasses change, and the distance text measures the gap between the two.
	 */
	protected LunarDate originDate, targetDate;
	protected int index;
	
	/**
	 * Called with the field index and the picker value each time a value is committed: after the
	 * delayed action, in goBack and goNext, and in onResume.
	 */
	protected abstract void onValueSet(int index, int value);
	
	protected abstract void onIndexChanged(int index);
	
	protected abstract String getResultSpeech();
	
	protected abstract String getDayText();

	protected abstract String getHourText();

	protected abstract String getMonthText();

	protected abstract String getYearText();

	protected abstract String getResultText();
	
	protected void openDayInfo() {
		DayInfoActivity.start(this, targetDate);
	}
	
	protected void refreshViews() {
		originViews[0].setText(getYearText());
		originViews[1].setText(getMonthText());
		originViews[2].setText(getDayText());
		originViews[3].setText(getHourText());
		
		resultView.setText(getResultText());
		
		String text = DateTextFormatter.getDayText(this, targetDate) + 
				" " + DateTextFormatter.getHourText(this, targetDate);
		htView.setText(text);
		
		text = DateTextFormatter.getWeekDaySymbol(this, targetDate);
		weekdayView.setText(text);
		
		// The distance is always shown as a non-negative count. A target 3 days before the origin
		// gives daysSince -3 and shows 3.
		text = String.format(getString(R.string.date_query_dstance),
				Math.abs(targetDate.daysSince(originDate)));
		distanceView.setText(text);
		
		text = DateTextFormatter.getFestivalText(this, targetDate);
		festivalView.setText(text);
		
		// An empty festival text hides the view with INVISIBLE, which keeps its space in the
		// layout.
		festivalView.setVisibility(text.length() == 0
				? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vs_date_selector);
		
		postView = findViewById(R.id.tv_date_selector_post);

		originViews = new TextView[4];
		originViews[0] = findViewById(R.id.tv_date_selector_origin_y);
		originViews[1] = findViewById(R.id.tv_date_selector_origin_m);
		originViews[2] = findViewById(R.id.tv_date_selector_origin_d);
		originViews[3] = findViewById(R.id.tv_date_selector_origin_h);
		
		resultView = findViewById(R.id.tv_date_selector_result);
		distanceView = findViewById(R.id.tv_date_selector_distance);
		festivalView = findViewById(R.id.tv_date_selector_festival);
		weekdayView = findViewById(R.id.tv_date_selector_weekday);
		htView = findViewById(R.id.tv_date_selector_ht);
		
		picker = findViewById(R.id.cp_date_selector_picker);
		picker.setCirculation(true);
		picker.setOnValueChangedListener(new CommonPicker.OnValueChangedListener() {
			@Override
			public String getValueText(int oldValue, final int newValue) {
				// Apply the value and announce the result after a short delay
				picker.setPendingAction(new Runnable() {
					@Override
					public void run() {
						// newValue is captured when the change happens, but index is a field read
						// when the runnable runs, so the value goes to whichever field is selected
						// at that moment.
						onValueSet(index, newValue);
						speakResult();
					}
				}, 800);
				
				return buildValueText();
			}
		});
		
		setupGestures();
		
		originDate = LunarDate.now();
		// Cloned so that changes to targetDate leave originDate as the fixed reference for the
		// distance text.
		targetDate = originDate.clone();
		
		refreshViews();
		
		// selectIndex first greys the label at the current index, so index must hold a valid
		// position before the call. Here it is 0, so label 0 is greyed and then highlighted.
		index = 0;
		selectIndex(index);
		// This is the text the base class speaks when the Menu key is released.
		headerText = getString(R.string.data_select_help);
	}
	
	private void setupGestures() {
		pickerHelper = new PickerGestureHandler(picker);
		pickerHelper.attachTo(gestureDetector);
		
		gestureDetector.setPickerGestureEnabled(true);
		gestureDetector.registerGesture(3, new GestureHandler.GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.GestureInfo gesture) {
				goBack();
			}
		});
		gestureDetector.registerGesture(20, new GestureHandler.GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.GestureInfo gesture) {
				speakResult();
			}
		});
		gestureDetector.registerGesture(4, new GestureHandler.GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.GestureInfo gesture) {
				goNext();
			}
		});
		// Gesture 26 is bound to an empty action, so it does nothing on this screen.
		gestureDetector.registerGesture(26, new GestureHandler.GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.GestureInfo gesture) {
			}
		});
	}
	
	private void speakResult() {
		SpeechManager.getInstance().speak(getResultSpeech());
	}
	
	private void goBack() {
		// If confirmAndClear returns false, no value is applied and the field stays the same.
		if (picker.confirmAndClear()) {
			onValueSet(index, picker.getValue());
			int back = index - 1;
			// From the year field, back is -1, so the screen finishes instead of moving.
			if (back >= 0) {
				selectIndex(back);
			} else {
				finish();
			}
		}
	}

	/**
	 * Committing past the hour field (index 3) calls openDayInfo (the day info for targetDate, or a
	 * subclass's next step) instead of advancing.
	 */
	private void goNext() {
		if (picker.confirmAndClear()) {
			onValueSet(index, picker.getValue());
			int next = index + 1;
			if (next > 3) {
				openDayInfo();
			} else {
				selectIndex(next);
			}
		}
	}
	
	private void selectIndex(int index) {
		// The old label is reset before the field is overwritten. The parameter shadows the field,
		// so this.index is the old value until the assignment.
		originViews[this.index].setTextColor(getResources().getColor(R.color.gray_80));
		
		this.index = index;
		originViews[this.index].setTextColor(getResources().getColor(R.color.watermelon_red));
		
		// This runs before the unit label and the speech, so whatever the subclass sets on the
		// picker for the new field is what buildValueText reads and speaks.
		onIndexChanged(this.index);
		
		switch (this.index) {
		case 0:
			postView.setText(getString(R.string.year));
			break;
		case 1:
			postView.setText(getString(R.string.month));
			break;
		case 2:
			postView.setText(getString(R.string.day));
			break;
		case 3:
			postView.setText(getString(R.string.time_hour));
			break;
		}
		
		SpeechManager.getInstance().speak(buildHeaderText());
	}
	
	@Override
	protected String getHeaderText() {
		// The base onResume speaks this, so the screen announces its title, the field being asked
		// for and the current value.
		return super.getHeaderText() + "," + buildHeaderText();
	}
	
	private String buildHeaderText() {
		return String.format(getString(R.string.picker_select), 
				postView.getText().toString()) 
				+ getString(R.string.speaker_separator_long) + buildValueText();
	}
	
	private String buildValueText() {
		String text = picker.getValueString();
		// Only the year field gets the speaker_num_mode_num prefix in front of its value.
		if(index == 0) {
			text = getString(R.string.speaker_num_mode_num) + text;
		}
		return text;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (picker.onKeyDown(keyCode, event)) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The picker sees each key first, and only keys it does not consume reach goBack or
		// goNext.
		if (picker.onKeyUp(keyCode, event)) {
			return true;
		}
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here, so it steps back one field instead of leaving. It finishes
			// only from the year field.
			goBack();
			return true;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			goNext();
			return true;
		default:
			break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		app.analytics.core.StatisticsAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		// The picker value is applied to the current field before the base resume speaks the
		// header.
		onValueSet(index, picker.getValue());
		
		super.onResume();
		
		app.analytics.core.StatisticsAgent.onResume(this);
	}
}
