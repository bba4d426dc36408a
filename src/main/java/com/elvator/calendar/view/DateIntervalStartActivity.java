/*
 * The start-date step of the interval flow. The chosen date is stored as the only arg, and
 * DateIntervalEndActivity is opened, which reads it back as args[0].
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.MyApplication;

public class DateIntervalStartActivity extends GregDateSelectorActivity {

	@Override
	protected void openDayInfo() {
		((MyApplication)getApplicationContext()).setArgs(targetDate);
		startActivity(new Intent(DateIntervalStartActivity.this, DateIntervalEndActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.date_interval_list_ssd);
	}
}
