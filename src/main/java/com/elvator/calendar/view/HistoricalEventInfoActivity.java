/*
 * Shows the historical events of one date as a gesture-driven list, with one spoken item per
 * event. The static start stores the date and the event array on the application object instead of
 * in the intent. onCreate reads them back as args[0] and args[1], so start must run before the
 * activity is created. onCreate builds the header from the date and then calls setupItems, which
 * needs events already set.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.calendar.core.LunarDate;
import app.calendar.db.HistoricalEvent;
import app.calendar.core.util.SpeechText;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.view.ListItem;
import com.elvator.common.view.TextListItem;

import java.util.ArrayList;

public class HistoricalEventInfoActivity extends AbsGesListActivity {
	private HistoricalEvent[] events;

	public static void start(Activity context, LunarDate date, HistoricalEvent[] events) {
		Intent intent = new Intent(context, HistoricalEventInfoActivity.class);
		MyApplication app = (MyApplication)context.getApplicationContext();
		app.setArgs(date, events);
		context.startActivity(intent);
	}

	private void setupItems() {
		items = new ArrayList<ListItem>(events.length);

		for (int i = 0; i < events.length; ++i) {
			HistoricalEvent e = events[i];
			SpeakItem item;

			// A negative index marks a year before the common era: for index -221 the title
			// becomes the b_c text followed by 221.
			if (e.index < 0) {
				item = new SpeakItem(0, getString(R.string.b_c) + Math.abs(e.index));
			} else {
				item = new SpeakItem(0, e.index + "");
			}
			item.description = e.title;

			String bc = "";
			if (e.index < 0) {
				bc = getString(R.string.b_c);
			}
			// The template gets the absolute year and "subtitle,detail". The b_c prefix is added
			// only for negative years, matching the title.
			String content = bc + getString(R.string.hostorical_event_speak);
			String eventText = e.subtitle + "," + e.detail;
			content = SpeechText.toSpeech(this, String.format(content, Math.abs(e.index), eventText));
			item.setDetail(new TextListItem(content));

			items.add(item);
		}
		listView.setItemsData(items);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication app = (MyApplication)getApplicationContext();
		Object[] args = app.getArgs();
		LunarDate date = (LunarDate)args[0];
		events = (HistoricalEvent[])args[1];

		String dateText = DateTextFormatter.getMonthNumberText(this, date) +
				DateTextFormatter.getDayOfMonthText(this, date);
		
		setHeaderText(String.format(getString(R.string.hostorical_event_date), dateText));

		setupItems();
	}
}
