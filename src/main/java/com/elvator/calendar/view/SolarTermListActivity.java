/*
 * Lists every solar term, either to open its info page or, in select mode, to pick one and return
 * its index. Select mode is on when the "solar_time_year" extra is given, and each item then shows
 * the term's day in that year. The list starts at term index 2 and puts terms 0 and 1 last, so
 * positions and term indexes differ and item ids carry the index.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.calendar.core.SolarTerm;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DayDescriber;
import com.elvator.common.view.ListItem;

import java.util.ArrayList;

public class SolarTermListActivity extends AbsGesListActivity {
	private int year;
	private boolean selectMode = false;

	private void setupItems() {
		SolarTerm[] terms = SolarTerm.values();
		items = new ArrayList<ListItem>(terms.length);

		for (int i = 2; i < terms.length; ++i) {
			SolarTerm solarTerm = terms[i];
			// id keeps the enum index, because a list position differs from its term index by
			// 2.
			SpeakItem item = new SpeakItem(i, solarTerm.getName(this));
			if (selectMode) {
				String[] descriptions = DayDescriber.getDayDescriptions(this, solarTerm, year);
				if (descriptions != null) {
					item.description = descriptions[1];
				}
			}
			items.add(item);
		}
		
		terms = SolarTerm.values();
		// The first two terms are placed last and described with the following year, prefixed by
		// it: for year y they read y+1, then the year word, then the day text.
		for (int i = 0; i < 2; ++i) {
			SolarTerm solarTerm = terms[i];
			SpeakItem item = new SpeakItem(i, solarTerm.getName(this));
			if (selectMode) {
				String[] descriptions = DayDescriber.getDayDescriptions(this, solarTerm, year + 1);
				if (descriptions != null) {
					item.description = (year + 1) + getString(R.string.year) + descriptions[1];
				}
			}
			items.add(item);
		}
		listView.setItemsData(items);
	}

	@Override
	public boolean onItemTouched(AdapterView<?> adapterView,
			View view, int position, long id) {
		// Touching does nothing in select mode; the choice is returned only when the screen
		// finishes.
		if (selectMode) {
			return false;
		}
		SpeakItem item = (SpeakItem)items.get(position);
		Intent intent = new Intent(this, SolarTermInfoActivity.class);
		intent.putExtra("solar_index", item.id);
		startActivity(intent);
		return true;
	}

	@Override
	public void finish() {
		if (selectMode) {
			Intent returnIntent = new Intent();
			// The chosen term's index is returned, not its list position, which is rotated by 2.
			returnIntent.putExtra("result_solar_term", items.get(listView.getSelectedPosition()).id);
			setResult(RESULT_CANCELED, returnIntent);
		}
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Integer.MIN_VALUE marks a missing extra and is the one year value that leaves select
		// mode off.
		year = getIntent().getIntExtra("solar_time_year", Integer.MIN_VALUE);
		if (year != Integer.MIN_VALUE) {
			selectMode = true;
			String head = String.format(getString(R.string.solar_term_time_detail_head), year);
			setHeaderText(head);
		} else {
			setHeaderText(R.string.solar_term_selection);
		}
		setupItems();
	}
}
