/*
 * Lets the user pick a year and a solar term and reports when that term falls. The year comes from
 * a CommonPicker and the term comes back from SolarTermListActivity as an activity result. Both
 * feed updateResult, which fills the time view and caches the sentence that speakResult reads
 * aloud. Gesture 4 and a center or enter key-up open the term list, gesture 20 repeats the spoken
 * result, and picker changes refresh and speak through a pending action.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import app.calendar.core.SolarTerm;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DayDescriber;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureRecognizer.GestureInfo;
import com.elvator.common.gesture.GestureHandler.GestureAction;
import com.elvator.common.view.CommonPicker;

import java.util.Calendar;

public class SolarTermTimeActivity extends AbsHeaderActivity {
	private CommonPicker picker;
	private TextView termView;
	private TextView timeView;
	private SolarTerm solarTerm;
	private String speakText;
	
	/**
	 * An index with no matching term falls back to index 0 instead of leaving the old term in
	 * place.
	 */
	private void setSolarTerm(int index) {
		solarTerm = SolarTerm.byIndex(index);
		if (solarTerm == null) {
			solarTerm = SolarTerm.byIndex(0);
		}
		termView.setText(solarTerm.getName(this));
	}
	
	private String getPickerText() {
		return getString(R.string.speaker_num_mode_num) +
		picker.getValueString();
	}
	
	private void initPicker() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		picker.setRange(1900, 151, year);
		picker.setOnValueChangedListener(new CommonPicker.OnValueChangedListener() {
			@Override
			public String getValueText(int value, int index) {
				// Each text request hands the picker a new pending action, with the value 800,
				// that recomputes and speaks the result; the returned string is what the picker
				// presents for the value.
				picker.setPendingAction(new Runnable() {
					@Override
					public void run() {
						updateResult();
						speakResult();
					}
				}, 800);
				return getPickerText();
			}
		});
		
		// solarTerm must be set before updateResult, which dereferences it.
		setSolarTerm(0);
		updateResult();
	}
	
	private void openSolarTermList() {
		// When the picker declines, nothing opens; otherwise the result is refreshed before the
		// list starts with the current year and term index as extras.
		if (!picker.confirmAndClear()) return;
		updateResult();
		
		Intent intent = new Intent(this, SolarTermListActivity.class);
		intent.putExtra("solar_time_year", picker.getValue());
		intent.putExtra("solar_term", (int) solarTerm.index);
		startActivityForResult(intent, 0);
	}
	
	private void initGestures() {
		PickerGestureHandler pgh = new PickerGestureHandler(picker);
		pgh.attachTo(gestureDetector);
		
		gestureDetector.registerGesture(20, new GestureAction() {
			@Override
			public void onGesture(MotionEvent e, GestureInfo g) {
				speakResult();
			}
		});
		
		gestureDetector.registerGesture(4, new GestureAction() {
			@Override
			public void onGesture(MotionEvent e, GestureInfo g) {
				openSolarTermList();				
			}
		});
	}
	
	private void speakResult() {
		SpeechManager.getInstance().speak(speakText);
	}
	
	private void updateResult() {
		// s[0] is the displayed time and s[1] its spoken form; a null array means no time is
		// known, and the unknown string is both shown and formatted into the spoken sentence.
		String[] s = DayDescriber.getDayDescriptions(this, solarTerm, picker.getValue());
		
		if (s != null) {
			timeView.setText(s[0]);

			speakText = getString(R.string.solar_term_time_result_speak);
			speakText = String.format(speakText, picker.getValue(), solarTerm.getName(this), s[1]);
		} else {
			String r = getString(R.string.solar_term_time_unkown);
			timeView.setText(r);

			speakText = getString(R.string.solar_term_time_result_unknown_speak);
			speakText = String.format(speakText, picker.getValue(), solarTerm.getName(this), r);
		}
	}
	
	@Override
	protected String getHeaderText() {
		return super.getHeaderText() + getString(R.string.speaker_separator_long) + getPickerText();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = data.getIntExtra("result_solar_term", 0);
		setSolarTerm(index);
		// The shown and spoken time follow the chosen term.
		updateResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vs_solar_term_time);
		setHeaderText(R.string.solar_term_timer_label);

		// Views are looked up before initGestures and initPicker, since both read picker and the
		// first refresh in initPicker writes termView and timeView.
		picker = findViewById(R.id.cp_solar_year);
		termView = findViewById(R.id.cp_solar_term);
		timeView = findViewById(R.id.tv_solar_time);
		
		initGestures();
		initPicker();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (picker.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The picker consumes keys first; only key-ups it leaves alone can open the list.
		if (picker.onKeyUp(keyCode, event)) {
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			openSolarTermList();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
