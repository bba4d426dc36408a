/*
 * Runs one list level per ListItemCallback. enter links the callback to this screen and builds a
 * loader that refills the callback's own list, then copies the visible items into the shown list.
 * It also sets a click listener that hands clicks back to the callback. showItems and
 * speakItemDetail let a callback redraw its items or speak one after they change.
 */
package com.elvator.support.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.view.BaseListItem;
import com.elvator.common.view.ListItem;

import java.util.List;

/**
 * A list screen whose levels are ListItemCallbacks, on the menu levels of ListTouchFormActivity:
 * enter opens a level, Back returns to the one before. Items that are not visible are not shown.
 */
public class CommonListActivity extends ListTouchFormActivity {

	protected void enter(final ListItemCallback callback) {
		// An activity the callback already holds is kept; only a null one is filled with this
		// screen, while listActivity is always reset so notifyDataSetChanged reaches the screen
		// that shows the level.
		if (callback.activity == null)
			callback.activity = this;
		callback.listActivity = this;
		final boolean multiSelect = callback.getEnterMultiSelectText() != null;
		ItemsLoader loader = new ItemsLoader() {
			@Override
			public void loadItems() {
				List<BaseListItem> items = callback.getListItems();
				// The callback's list is emptied before it is filled, so reloading a level does
				// not double its items.
				items.clear();
				callback.fillListView(items);
				if (multiSelect)
					callback.selectAllAndAddHeader(items);
				copyVisibleItems(items);
			}
		};
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts only visible rows, so it indexes listItems and not the
				// callback's full list.
				ListItem item = listItems.get(position);
				if (!multiSelect)
					callback.onItemClick(item);
				else if (item.isCheckable())
					callback.onItemClicked(item);
				else
					callback.onActionItemClicked(item);
			}
		};
		MenuLevel level = new MenuLevel(null, listener, loader, loader);
		level.setTitles(callback.getPromptText(), multiSelect ? callback.getEnterMultiSelectText() : "");
		enterLevel(this, level);
	}

	private void copyVisibleItems(List<BaseListItem> items) {
		listItems.clear();
		for (BaseListItem item : items) {
			// Each item must be a ListItem, since the cast fails for any other BaseListItem.
			if (((ListItem) item).isVisible())
				listItems.add((ListItem) item);
		}
	}

	void showItems(ListItemCallback callback) {
		copyVisibleItems(callback.getListItems());
		listView.refresh();
	}

	void speakItemDetail(ListItem item) {
		listView.speakItemDetail(listItems.indexOf(item));
	}
}
