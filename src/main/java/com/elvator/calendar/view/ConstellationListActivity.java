/*
 * Lists every constellation by name. Touching one opens ConstellationInfoActivity with the touched
 * item's array index, which that activity turns back into a constellation.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.calendar.core.Constellation;

import com.elvator.calendar.kc.R;
import com.elvator.common.view.ListItem;

import java.util.ArrayList;

public class ConstellationListActivity extends AbsGesListActivity {

	private void setupItems() {
		Constellation[] constellations = Constellation.allValues();
		items = new ArrayList<ListItem>(constellations.length);
		for (int i = 0; i < constellations.length; ++i) {
			// The item id is the array index i. ConstellationInfoActivity resolves it with
			// Constellation.ofIndex, so that lookup relies on the order matching allValues.
			items.add(new SpeakItem(i, constellations[i].getName(this)));
		}
		listView.setItemsData(items);
	}
	
	@Override
	public boolean onItemTouched(AdapterView<?> parent, View view, int position,
			long id) {
		// Every item was added as a SpeakItem in setupItems.
		SpeakItem item = (SpeakItem)items.get(position);
		Intent intent = new Intent(this, ConstellationInfoActivity.class);
		// Sent under the key that ConstellationInfoActivity reads, with -1 as its default there.
		intent.putExtra("Constellation_index", item.id);
		startActivity(intent);
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.constellation_selection);
		setupItems();
	}
}
