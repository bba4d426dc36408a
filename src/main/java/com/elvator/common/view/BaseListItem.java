package com.elvator.common.view;

import android.content.Context;

import com.elvator.common.ItemOptions;

/**
 * Base of every list row: its text for the row and its checked state in multi-select lists.
 */
public abstract class BaseListItem {
	private boolean checkable = false;
	private boolean checked = false;

	public BaseListItem() {
	}

	BaseListItem(ItemOptions options) {
	}

	protected abstract String getItemText(Context context);

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}
}
