/*
 * Shows the details of one star record. It loads a StarInfo by the id in the The_stars_index extra
 * and closes when nothing loads. Otherwise it titles the screen with the record's name and builds
 * thirteen SpeakItems from its fields for the gesture list.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import app.calendar.db.StarInfo;

import com.elvator.calendar.kc.R;
import com.elvator.common.view.ListItem;

import java.util.ArrayList;

public class The28starsInfoActivity extends AbsGesListActivity {
	
	StarInfo starInfo = null;

	
	/**
	 * Each item keeps a string resource as its id and label, and its text or description is filled
	 * after it is added, which works because the list holds the same object; the thirteen items
	 * match the initial capacity.
	 */
	private void setupItems() {
		items = new ArrayList<ListItem>(13);
		ListItem item;
		
		/*
		 *  星宿概览
         */
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_name, getString(R.string.the28stars_name));
		items.add(item);
		// The first character of the name is set in brackets before the full name, so a name "AB"
		// gives "【A】AB".
		item.text = "【" + starInfo.name.charAt(0) + "】" + starInfo.name;
		// Name, luck, the first_name string and xiuName are joined with no separators.
		item.description = starInfo.name + starInfo.luck + getString(R.string.first_name) + starInfo.xiuName;
		
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_context, getString(R.string.the28stars_context));
		items.add(item);
		item.text = starInfo.context;
		
		// Here the value is the starInfo field itself rather than a label string, and no text or
		// description is set.
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_allow_taboo, starInfo.allowTaboo);
		items.add(item);
	
		// The label comes from constellation_astro while the id stays the28stars_forecast_people.
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_forecast_people, getString(R.string.constellation_astro));
		items.add(item);
		item.text = starInfo.forecastPeople;
		
		/*
		 * 星宿解析
		 */
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_interpretation, getString(R.string.the28stars_interpretation));
		items.add(item);
		// From here on each field goes into description, so, without a speakTextProvider,
		// SpeakItem speaks it after the item's text and a comma.
		item.description = starInfo.interpretation;
		
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_interpretation_xiu, getString(R.string.the28stars_interpretation_xiu));
		items.add(item);
		item.description = starInfo.interpretationXiu;
		
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_self_life, getString(R.string.the28stars_self_life));
		items.add(item);
		item.description = starInfo.selfLife;
		
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_forecast_life, getString(R.string.the28stars_forecast_life));
		items.add(item);
		item.description = starInfo.forecastLife;
		
		/*
		 * 星命总析
		 */
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_character_analysis, getString(R.string.the28stars_character_analysis));
		items.add(item);
		item.description = starInfo.characterAnalysis;
		
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_cause_analysis, getString(R.string.the28stars_cause_analysis));
		items.add(item);
		item.description = starInfo.causeAnalysis;
		
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_wealth_analysis, getString(R.string.the28stars_wealth_analysis));
		items.add(item);
		item.description = starInfo.wealthAnalysis;
		
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_loveandmarriage, getString(R.string.the28stars_loveandmarriage));
		items.add(item);
		item.description = starInfo.loveAndMarriage;
		
		item = new com.elvator.calendar.view.SpeakItem(R.string.the28stars_individuality, getString(R.string.the28stars_individuality));
		items.add(item);
		item.description = starInfo.individuality;
				
		listView.setItemsData(items);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra passes -1. When nothing loads the activity closes, and setupItems,
		// which dereferences starInfo, is never reached.
		starInfo = StarInfo.loadById(this, getIntent().getIntExtra("The_stars_index", -1));
		if(starInfo != null) {
			setHeaderText(starInfo.name);
			setupItems();
		}
		else {
			finish();
		}
	}
}
