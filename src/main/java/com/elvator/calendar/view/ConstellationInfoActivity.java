/*
 * Shows one constellation, chosen by an index in the intent, as a header and five spoken rows:
 * date, introduction, myth, astrology and quick match. onCreate resolves the constellation first
 * and only then runs setupItems. setupItems builds rows that hold only labels, then fills their
 * descriptions from the database record when one is found. The introduction, myth and astrology
 * rows also get a detail item whose text is the row label followed by the raw text.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import app.calendar.core.Constellation;

import com.elvator.calendar.kc.R;
import com.elvator.common.view.ListItem;
import com.elvator.common.view.TextListItem;

import java.util.ArrayList;

public class ConstellationInfoActivity extends AbsGesListActivity {

	private void setupItems() {
		items = new ArrayList<ListItem>(9);
		
		SpeakItem date = new SpeakItem(R.string.constellation_date, getString(R.string.constellation_date));
		items.add(date);
		
		SpeakItem intro = new SpeakItem(R.string.constellation_intro, getString(R.string.constellation_intro));
		items.add(intro);
		
		SpeakItem myth = new SpeakItem(R.string.constellation_myth, getString(R.string.constellation_myth));
		items.add(myth);
		
		SpeakItem astro = new SpeakItem(R.string.constellation_astro, getString(R.string.constellation_astro));
		items.add(astro);
		
		SpeakItem fastmatch = new SpeakItem(R.string.constellation_fast_match, getString(R.string.constellation_fast_match));
		items.add(fastmatch);
		
		// The record is looked up by the resolved constellation; if it is null, the rows keep just
		// their labels.
		app.calendar.db.Constellation info = app.calendar.db.Constellation.loadByIndex(this, constellation);
		if (info != null) {
			date.description = info.dateDesc;
			// The detail text starts with the row's label, so the detail view repeats the heading
			// before the body.
			String detail = intro.getLabel() + info.introRaw;
			
			intro.setDetail(new TextListItem(detail));
			intro.description = info.intro;
			
			detail = myth.getLabel() + info.storyRaw;
			myth.setDetail(new TextListItem(detail));
			myth.description = info.story;
			
			detail = astro.getLabel() + info.astroRaw;
			astro.setDetail(new TextListItem(detail));
			astro.description = info.astro;
			
			fastmatch.description = info.fMatch;
		}
		
		listView.setItemsData(items);
	}
	/**
	 * Set in onCreate before setupItems reads it.
	 */
	private Constellation constellation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1. When ofIndex returns null, the activity finishes before
		// setupItems, so constellation is never null there.
		int index = getIntent().getIntExtra("Constellation_index", -1);
		constellation = Constellation.ofIndex(index);
		if (constellation == null) {
			finish();
			return;
		}
		setHeaderText(constellation.getName(this));
		setupItems();
	}
}
