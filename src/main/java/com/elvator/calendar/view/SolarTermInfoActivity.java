/*
 * Shows the details of one solar term: up to four stored text rows, then spoken items for the
 * term's day in this, next and last year. onCreate resolves the term from the "solar_index" extra
 * and finishes early when it is unknown, so setupItems and buildItem always see a non-null
 * solarTerm.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import app.calendar.core.LunarDate;
import app.calendar.core.SolarTerm;
import app.calendar.db.SolarTermDetail;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DayDescriber;
import com.elvator.common.view.ListItem;
import com.elvator.common.view.TextListItem;

import java.util.ArrayList;

public class SolarTermInfoActivity extends AbsGesListActivity {
	private SolarTerm solarTerm;

	/**
	 * speakStringId serves as both the item id and the title source. The day descriptions fill the
	 * description with element 0 and fill the detail template with element 1 and the term name.
	 * When DayDescriber returns null, the item has only its title.
	 */
	private SpeakItem buildItem(
			int speakStringId, int contentLongId, int year) {
		SpeakItem item = new SpeakItem(speakStringId, getString(speakStringId));
		String[] daySpeak = DayDescriber.getDayDescriptions(this, solarTerm, year);
		if (daySpeak != null) {
			item.description = daySpeak[0];
			String content = String.format(
					getString(contentLongId), daySpeak[1], solarTerm.getName(this));
			item.setDetail(new TextListItem(content));
		}
		return item;
	}

	private void setupItems() {
		items = new ArrayList<ListItem>();
		SolarTermDetail detail = SolarTermDetail.loadById(this, solarTerm);
		// Without a stored detail, only the three year items are listed.
		if (detail != null) {
			items.add(new ListItem(
					R.string.solar_term_date,
					getString(R.string.solar_term_date), detail.name));
			items.add(new ListItem(
					R.string.solar_term_intro,
					getString(R.string.solar_term_intro), detail.intro));
			items.add(new ListItem(
					R.string.solar_term_origin,
					getString(R.string.solar_term_origin), detail.origin));
			items.add(new ListItem(
					R.string.solar_term_mores,
					getString(R.string.solar_term_mores), detail.mores));
		}
		
		// Years are counted from today's solar year.
		LunarDate d = LunarDate.now();
		int thisYear = d.getSolarYear();
		SpeakItem item;
		
		item = buildItem(R.string.solar_term_date_t, R.string.solar_term_date_t_speak, thisYear);
		items.add(item);
		
		item = buildItem(R.string.solar_term_date_n, R.string.solar_term_date_n_speak, thisYear + 1);
		items.add(item);
		
		item = buildItem(R.string.solar_term_date_l, R.string.solar_term_date_l_speak, thisYear - 1);
		items.add(item);
		
		listView.setItemsData(items);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int index = getIntent().getIntExtra("solar_index", -1);
		this.solarTerm = SolarTerm.byIndex(index);
		if (this.solarTerm == null) {
			finish();
			return;
		}
		setHeaderText(this.solarTerm.getName(this));
		setupItems();
	}
}
