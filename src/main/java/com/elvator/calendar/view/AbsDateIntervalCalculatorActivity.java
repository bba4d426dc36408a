/*
 * Base screen for a date interval calculator. onCreate fills the header activity's content stub
 * with the calculator layout and binds the start and end labels and a numeric picker. Subclasses
 * call showStart and showEnd to print a LunarDate as Gregorian text with its weekday and as lunar
 * text, and showInterval to put the day count in the picker. The picker's value-set listener shows
 * or hides the two arrow icons.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.calendar.core.LunarDate;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.common.view.CommonPicker;

public class AbsDateIntervalCalculatorActivity extends AbsHeaderActivity {
	
	private TextView greStartView, lunarStartView, 
			greEndView, lunarEndView, postView;
	private ImageView arrowUpView, arrowDownView;
	protected CommonPicker picker;
	
	/**
	 * The picker shows only the magnitude and the label after it carries the sign. For example, -5
	 * shows 5 with the before string, while 5 shows 5 and 0 shows 0, both with the after string.
	 */
	protected void showInterval(int interval) {
		picker.setText(Math.abs(interval) + "");
		int strId = interval < 0 
				? R.string.date_interval_before : R.string.date_interval_after;
		postView.setText(getString(strId));
	}

	protected void showStart(LunarDate date) {
		showDates(greStartView, lunarStartView, date);
	}

	protected void showEnd(LunarDate date) {
		showDates(greEndView, lunarEndView, date);
	}
	
	private void showDates(TextView greView, TextView lunarView, LunarDate date) {
		greView.setText(DateTextFormatter.getGregorianDateWithWeek(this, date));
		lunarView.setText(DateTextFormatter.getLunarDateWithHtText(this, date));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This is AbsHeaderActivity's setContentView, which inflates into its stub, so it only
		// works after super.onCreate.
		setContentView(R.layout.vs_date_interval_calculator);
		
		greStartView = findViewById(R.id.tv_date_interval_start_gre);
		lunarStartView = findViewById(R.id.tv_date_interval_start_lunar);
		greEndView = findViewById(R.id.tv_date_interval_end_gre);
		lunarEndView = findViewById(R.id.tv_date_interval_end_lunar);
		postView = findViewById(R.id.tv_date_interval_picker_post);
		arrowUpView = findViewById(R.id.iv_date_interval_picker_arrow_u);
		arrowDownView = findViewById(R.id.iv_date_interval_picker_arrow_d);
		
		// The arrow views are already bound when the listener is set, so the listener never finds
		// them null.
		picker = findViewById(R.id.cp_date_interval_picker);
		picker.setOnValueSetListener(new CommonPicker.OnValueSetListener() {
			@Override
			public void onValueSet(int minValue, int size, int currentIndex) {
				// The arrows show only when the range holds more than one value.
				int visibility = View.INVISIBLE;
				if (size > 1) {
					visibility = View.VISIBLE;
				}
				arrowUpView.setVisibility(visibility);
				arrowDownView.setVisibility(visibility);
			}
		});
	}
}
