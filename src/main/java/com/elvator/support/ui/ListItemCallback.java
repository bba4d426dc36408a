package com.elvator.support.ui;

import android.app.Activity;

import com.elvator.common.view.BaseListItem;
import com.elvator.common.view.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a CommonListActivity: it fills the level's items and handles their clicks. A level
 * whose getEnterMultiSelectText() is not null is a multi-select page: its items are loaded with
 * selectAllAndAddHeader, a click on a checkable item goes to onItemClicked and a click on any
 * other (the header) to onActionItemClicked.
 */
public class ListItemCallback {
	protected Activity activity;
	CommonListActivity listActivity;
	private final List<BaseListItem> listItems = new ArrayList<BaseListItem>();

	protected ListItemCallback(Activity activity) {
		this.activity = activity;
	}

	List<BaseListItem> getListItems() {
		return listItems;
	}

	/**
	 * Shows the items again after they or their state changed.
	 */
	void notifyDataSetChanged() {
		listActivity.showItems(this);
	}

	/**
	 * Spoken, and shown as the screen's title, when the level is entered.
	 */
	public String getPromptText() {
		return "";
	}

	public void fillListView(List<BaseListItem> items) {
	}

	/**
	 * By default speaks the item's detail.
	 */
	public void onItemClick(ListItem item) {
		listActivity.speakItemDetail(item);
	}

	public void onActionItemClicked(ListItem item) {
	}

	public void onItemClicked(BaseListItem item) {
	}

	public void selectAllAndAddHeader(List<BaseListItem> items) {
	}

	public String getEnterMultiSelectText() {
		return null;
	}
}
