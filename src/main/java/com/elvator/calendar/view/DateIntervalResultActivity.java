/*
 * Shows and speaks the number of days between args[0], the start date, and args[1], the end date.
 * onCreate reads both dates, works out dayCount once, builds resultText from it and shows both
 * dates with the signed count. resultText then serves as the header and as what the extra
 * registered gesture speaks.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.MotionEvent;

import app.calendar.core.LunarDate;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureRecognizer;
import com.elvator.common.view.PickerHelper;

public class DateIntervalResultActivity extends AbsDateIntervalCalculatorActivity {

	private LunarDate startDate;
	private LunarDate endDate;
	private String resultText;
	private int dayCount;
	private PickerHelper pickerHelper;

	private String buildResultText() {
		String format = getString(R.string.date_interval_result);
		String start = DateTextFormatter.getFullDateSpeech(this, startDate);
		String end = DateTextFormatter.getFullDateSpeech(this, endDate);
		// The spoken count is unsigned. For example, an end date 10 days before the start gives
		// dayCount -10, which is spoken as 10.
		int days = Math.abs(dayCount);
		
		return String.format(format, days, start, end);
	}

	private void initGestures() {
		pickerHelper = new PickerGestureHandler(picker);
		pickerHelper.attachTo(gestureDetector);
		gestureDetector.registerGesture(20, new GestureHandler.GestureAction() {
			
			@Override
			public void onGesture(MotionEvent event, GestureRecognizer.GestureInfo info) {
				SpeechManager.getInstance().speak(resultText);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.date_interval_result_header);
		MyApplication app = ((MyApplication)getApplicationContext());
		Object[] args = app.getArgs();
		// args must hold two LunarDates, start first and end second, as DateIntervalEndActivity
		// stores them.
		startDate = (LunarDate)args[0];
		endDate = (LunarDate)args[1];
		// The count is end minus start, so it is negative when the end comes earlier.
		dayCount = endDate.daysSince(startDate);
		resultText = buildResultText();
		applyDates();
		initGestures();
	}
	
	private void applyDates() {
		showStart(startDate);
		showEnd(endDate);
		// The display gets the signed count, unlike the spoken text.
		showInterval(dayCount);
	}

	@Override
	protected String getHeaderText() {
		// Returns the full result sentence rather than a fixed title.
		return resultText;
	}
}
