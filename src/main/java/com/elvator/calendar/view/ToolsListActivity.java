/*
 * Main tools menu of twelve entries whose ids are their own string resource ids. onItemTouched
 * switches on that id to start the matching activity. Festival and commemoration go through
 * FestivalListActivity.start, and the collection entry opens only when favorites exist.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.calendar.db.FavoriteStore;
import app.calendar.db.FavoriteStore.FavoriteLoader;

import com.elvator.calendar.kc.R;
import com.elvator.common.view.ListItem;
import com.elvator.common.SpeechManager;

import java.util.ArrayList;

public class ToolsListActivity extends AbsGesListActivity {
	private void setupItems() {
		// The order here is the on-screen order; each id needs a case below, or a touch on it
		// returns false.
		int[] itemTexts = {R.string.tool_search_gre_date, R.string.tool_search_lun_date,
				R.string.tool_date_interval, R.string.tool_date_calculate,R.string.tool_28stars,
				R.string.tool_constellation, R.string.tool_festival, R.string.tool_commemoration,
				R.string.tool_solar_term_time, R.string.tool_solar_term,R.string.show_collection,
				R.string.about
		};
		
		items = new ArrayList<ListItem>(itemTexts.length);
		// A byte counter is enough for the twelve entries.
		for (byte i = 0; i < itemTexts.length; ++i)
		{
			items.add(new com.elvator.calendar.view.SpeakItem(itemTexts[i], getResources().getString(itemTexts[i])));
		}
		listView.setItemsData(items);
	}

	@Override
	public boolean onItemTouched(AdapterView<?> listView, 
			View itemView, int position, long id) {
		com.elvator.calendar.view.SpeakItem item = (com.elvator.calendar.view.SpeakItem) items.get(position);
		Intent intent;
		
		// Cases that break share the startActivity call at the end; cases that return handle their
		// own launch or message.
		switch (item.id) {
		case R.string.tool_search_gre_date:
			intent = new Intent(this, GregDateSelectorActivity.class);
			break;

		case R.string.tool_search_lun_date:
			intent = new Intent(this, LunarDateSelectorActivity.class);
			break;

		case R.string.tool_date_interval:
			intent = new Intent(this, DateIntervalEntryActivity.class);
			break;

		case R.string.tool_date_calculate:
			intent = new Intent(this, DateCalculatorEntryActivity.class);
			break;

		case R.string.tool_28stars:
			intent = new Intent(this, The28starsListActivity.class);
			break;

		case R.string.tool_constellation:
			intent = new Intent(this, ConstellationListActivity.class);
			break;

		case R.string.tool_festival:
			// The flag picks the variant: true for the festival entry, false for commemoration.
			FestivalListActivity.start(this, true);
			return true;

		case R.string.tool_commemoration:
			FestivalListActivity.start(this, false);
			return true;

		case R.string.tool_solar_term_time:
			intent = new Intent(this, SolarTermTimeActivity.class);
			break;

		case R.string.tool_solar_term:
			intent = new Intent(this, SolarTermListActivity.class);
			break;
			
		case R.string.show_collection:
			FavoriteLoader loader = new FavoriteLoader(this);
			ArrayList<FavoriteStore> icd = loader.getAll(this);

			// A null or empty favorites list speaks a notice and opens nothing, while still
			// reporting the touch as handled.
			if (icd == null || icd.size() <= 0) {
				SpeechManager.getInstance().speak(getString(R.string.you_have_no_favorit));
				return true;
			}
			intent = new Intent(this, CollectionListActivity.class);
			break;
			
		case R.string.about:
			intent = new Intent(this, AboutListActivity.class);
			break;
			
		default:
			// Ids without a case report the touch as unhandled.
			return false;
		}

		startActivity(intent);		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.tools_label);
		setupItems();
	}
}
