/*
 * Shows the saved favorites as a spoken list with two levels. The top level is loaded from
 * FavoriteStore by dataLoader, and tapping an entry stores it in selectedCollection and enters an
 * operation menu with three choices: show, edit and delete. Show rebuilds a LunarDate from the
 * entry's fields and opens DayInfoActivity. Edit and delete start other activities for a result;
 * when they return OK, onActivityResult goes back one level and reloads the list. Back goes up one
 * level, or leaves the activity when already at the top.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.calendar.core.LunarDate;

import app.calendar.db.FavoriteStore;

import com.elvator.calendar.kc.R;
import com.elvator.common.DialogActivity;
import com.elvator.common.view.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeechManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CollectionListActivity extends ListTouchFormActivity {

	/**
	 * Set by itemMenuListener before the operation menu opens; the operation menu and
	 * onActivityResult both read it, so it must hold the tapped entry by then.
	 */
	private FavoriteStore selectedCollection;
	/**
	 * Filled by dataLoader in the same order as listItems, so a list position indexes the matching
	 * favorite directly.
	 */
	ArrayList<FavoriteStore> collections;

	AdapterView.OnItemClickListener itemMenuListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is a top-level list position, which matches collections because both lists
			// are filled by the same loop.
			selectedCollection = collections.get(position);
			MenuLevel menu = new MenuLevel(null, operateMenuClickListener, operateMenu, operateMenu);
			menu.setTitles(getString(R.string.operate_activity), "");
			enterLevel(CollectionListActivity.this, menu);
		}
	};

	@Override
	public void onBackPressed() {
		SpeechManager.getInstance().speakNow(getString(R.string.back));
		// A depth of 1 or less means the favorites list itself is showing, so back closes the
		// activity instead of popping a menu level.
		if (stackDepth <= 1) {
			super.onBackPressed();
		} else {
			backToPreviousLevel(CollectionListActivity.this);
		}
	}

	/**
	 * Each item's id is its string resource id, which is what operateMenuClickListener switches
	 * on.
	 */
	ListTouchFormActivity.ItemsLoader operateMenu = new ItemsLoader() {
		@Override
		public void loadItems() {
			listItems.clear();
			listItems.add(new ListItem(R.string.show_data, getString(R.string.show_data)));
			listItems.add(new ListItem(R.string.edit, getString(R.string.edit)));
			listItems.add(new ListItem(R.string.delete, getString(R.string.delete)));
		}
	};

	AdapterView.OnItemClickListener operateMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int itemId = listItems.get(position).id;
			switch (itemId) {
			case R.string.show_data:
				int year = selectedCollection.year;
				int month = selectedCollection.month;
				int day = selectedCollection.day;
				int hour = selectedCollection.hour;
				// Shift today's date and hour to the saved ones
				LunarDate target = LunarDate.now();
				// Each delta is read after the previous shift, so the field is always compared
				// against the date as already moved. For example, if the current day is 20 and the
				// saved day is 5, addDays gets -15.
				target.addYears(year - target.getSolarYear());
				target.addMonths(month - target.getSolarMonth());
				target.addDays(day - target.getSolarDay());
				target.addHours(hour - target.getHour());
				DayInfoActivity.start(CollectionListActivity.this, target);
				break;
			case R.string.edit:
				// Request code 1 marks an edit; the entry's id and text are passed so
				// InputActivity can change that record.
				startActivityForResult(
						new Intent(CollectionListActivity.this, InputActivity.class)
								.putExtra("ChangeId", selectedCollection.id)
								.putExtra("InfoText", selectedCollection.info), 1);
				break;
			case R.string.delete:
				// Request code 0 marks the delete confirmation; the record is removed only in
				// onActivityResult after an OK result.
				startActivityForResult(new Intent(CollectionListActivity.this, DialogActivity.class)
						.putExtra("PromptString", getString(R.string.are_you_sure_you_wa)), 0);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (selectedCollection != null) {
				// Deletes by the id of the entry chosen before the dialog opened.
				new FavoriteStore.FavoriteLoader(this).delete(CollectionListActivity.this, selectedCollection.id);
				SpeechManager.getInstance().speakNow(getString(R.string.deleted_successfull));
				// Goes back to the favorites level before reloading. If this was the last
				// favorite, dataLoader finds none and finishes the activity.
				backToPreviousLevel(CollectionListActivity.this);
				dataLoader.loadItems();
				adapter.notifyDataSetChanged();
			} else {
				SpeechManager.getInstance().speakNow(getString(R.string.delete_failed));
			}
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			backToPreviousLevel(CollectionListActivity.this);
			dataLoader.loadItems();
			adapter.notifyDataSetChanged();
		}
		// The superclass is called for every request code, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds listItems from every stored favorite, using the favorite's id as the item id and
	 * its info as the label. addtime is parsed as a long of milliseconds and formatted with a
	 * pattern taken from resources. If the store returns null or no entries, the activity finishes
	 * without clearing the list.
	 */
	ListTouchFormActivity.ItemsLoader dataLoader = new ListTouchFormActivity.ItemsLoader() {

		@Override
		public void loadItems() {
			FavoriteStore.FavoriteLoader collectionLoader = new FavoriteStore.FavoriteLoader(CollectionListActivity.this);
			collections = collectionLoader.getAll(CollectionListActivity.this);
			if (collections != null && collections.size() > 0) {
				listItems.clear();
				SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.yyyy_mm_dd_hh_hh_hh));
				for (int i = 0; i < collections.size(); i++) {
					listItems.add(new ListItem(collections.get(i).id, collections.get(i).info,
							sdf.format(Long.parseLong(collections.get(i).addtime))) {
						@Override
						protected String getSpeakText() {
							// The spoken text joins the entry's text, a collection-time word and
							// the formatted time.
							return getLabel() + getString(R.string.collection_time) + getDescription();
						}
					});
				}
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same loader is passed in both loader slots of the top level.
		MenuLevel menu = new MenuLevel(null, itemMenuListener, dataLoader, dataLoader);
		menu.setTitles(getString(R.string.collection_activity), "");
		enterLevel(CollectionListActivity.this, menu);
	}
}
