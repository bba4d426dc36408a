/*
 * Reuses the Gregorian date selector to choose a start date for the days-after calculation.
 * Instead of opening day info, it stores the chosen date as args[0] and opens
 * DateCalculatorIntervalInputActivity.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.MyApplication;

public class DateCalculatorStartActivity extends GregDateSelectorActivity {

	@Override
	protected void openDayInfo() {
		((MyApplication)getApplicationContext()).setArgs(targetDate.clone());
		startActivity(new Intent(DateCalculatorStartActivity.this, DateCalculatorIntervalInputActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.date_calculate_list_ssd);
	}
}
