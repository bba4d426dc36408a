/*
 * Lists the names from Mansion's resource ids and opens The28starsInfoActivity for a touched
 * entry, passing that entry's position-based id.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.calendar.core.Mansion;

import com.elvator.calendar.kc.R;
import com.elvator.common.view.ListItem;

import java.util.ArrayList;

public class The28starsListActivity extends AbsGesListActivity {

	private void setupItems() {
		int[] ids = Mansion.getMansionResIds();

		items = new ArrayList<ListItem>(ids.length);
		
		for (int i = 0; i < ids.length; i++)
		{
			// Each item's id is its loop index, which onItemTouched forwards as The_stars_index.
			items.add(new SpeakItem(i, getString(ids[i])) {
				@Override
				protected String getSpeakText() {
					// Only the spoken text changes: each occurrence of the su string becomes the
					// sink_xiu4 string, after the fixed tag.
					return ("[n0]" + text).replace(
							The28starsListActivity.this.getString(R.string.su),
							The28starsListActivity.this.getString(R.string.sink_xiu4));
				}
			});
		}
		listView.setItemsData(items);
	}

	@Override
	public boolean onItemTouched(AdapterView<?> listView, 
			View itemView, int position, long id) {
		SpeakItem item = (SpeakItem) items.get(position);

		Intent intent = new Intent(this, The28starsInfoActivity.class);
		intent.putExtra("The_stars_index", item.id);
		startActivity(intent);

		return true;	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.the28stars_selection);
		setupItems();
	}
}
