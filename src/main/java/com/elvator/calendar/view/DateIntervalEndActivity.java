/*
 * The end-date step of the interval flow. The selected date is stored as args[1] next to the start
 * date already in args[0], and then DateIntervalResultActivity is opened.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;

import app.calendar.core.LunarDate;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.MyApplication;

public class DateIntervalEndActivity extends GregDateSelectorActivity {

	@Override
	protected void openDayInfo() {
		MyApplication app = ((MyApplication)getApplicationContext());
		// args[0] must already hold the start date, set by the entry or start activity; it is put
		// back first so the result activity finds the start date first and the end date second.
		app.setArgs((LunarDate)app.getArgs()[0], targetDate);
		startActivity(new Intent(this, DateIntervalResultActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.date_interval_list_sed);
	}
}
