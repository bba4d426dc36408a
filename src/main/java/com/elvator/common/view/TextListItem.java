package com.elvator.common.view;

/**
 * A text-only item: the detail of another item, spoken when that item is clicked.
 */
public class TextListItem extends ListItem {

	public TextListItem(String text) {
		super(0, text);
	}
}
