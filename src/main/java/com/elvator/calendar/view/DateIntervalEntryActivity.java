/*
 * A two-item menu for counting the days between two dates. The first item stores today's date as
 * args[0] and goes straight to choosing the end date. The second opens DateIntervalStartActivity
 * to choose a start date first. Both paths set args[0] before DateIntervalEndActivity reads it.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.calendar.core.LunarDate;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.view.ListItem;

import java.util.ArrayList;

public class DateIntervalEntryActivity extends AbsGesListActivity {

	private void setupItems() {
		int[] labelIds = {R.string.date_interval_list_sft, R.string.date_interval_list_ssd};
		items = new ArrayList<ListItem>(labelIds.length);
		for (int i = 0; i < labelIds.length; ++i) {
			items.add(new SpeakItem(labelIds[i], getString(labelIds[i])));
		}
		listView.setItemsData(items);
	}
	
	@Override
	public boolean onItemTouched(AdapterView<?> parent, View view, int position,
			long id) {
		SpeakItem item = (SpeakItem)items.get(position);
		Intent intent = null;
		// The ids are string resource ids set in setupItems.
		switch (item.id) {
		// Today becomes the start date, so the start-date selector is skipped.
		case R.string.date_interval_list_sft:
			((MyApplication)getApplicationContext()).setArgs(LunarDate.now());
			intent = new Intent(DateIntervalEntryActivity.this, DateIntervalEndActivity.class);
			break;
		case R.string.date_interval_list_ssd:
			intent = new Intent(DateIntervalEntryActivity.this, DateIntervalStartActivity.class);
			break;
		default:
			// Unknown ids start nothing and report the touch as unhandled.
			return false;
		}
		// Both known cases fall through to this one start call.
		startActivity(intent);
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.date_interval_list_header);
		setupItems();
	}
}
