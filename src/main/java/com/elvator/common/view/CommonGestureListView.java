package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.elvator.common.SpeechManager;

/**
 * List for keys and gestures: it keeps one selected row, speaks an item when the selection moves
 * onto it and clicks the selected row. Up and Down move the selection, Enter and centre click it,
 * unless a TouchFormActivity handles those keys (setExtendsTouchFormActivity(true)).
 */
public class CommonGestureListView extends CommonNormalListView {
	private int selectedPosition = 0;
	private boolean extendsTouchFormActivity = false;

	public CommonGestureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonGestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonGestureListView(Context context) {
		super(context);
	}

	/**
	 * Shows the adapter's items (setItemsData comes here too) with the first one selected. The
	 * list takes the key focus.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		selectedPosition = 0;
		requestFocus();
	}

	/**
	 * Selects a row without speaking it.
	 */
	@Override
	public void setSelection(int position) {
		selectedPosition = Math.max(0, Math.min(getItemCount() - 1, position));
		super.setSelection(selectedPosition);
	}

	public void setExtendsTouchFormActivity(boolean extendsTouchFormActivity) {
		this.extendsTouchFormActivity = extendsTouchFormActivity;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	private ListItem getItemAt(int position) {
		return (ListItem) getAdapter().getItem(position);
	}

	private int getItemCount() {
		return getAdapter() != null ? getAdapter().getCount() : 0;
	}

	/**
	 * The selected item as spoken, "" for an empty list.
	 */
	public String getSelectedItemSpeakString() {
		if (selectedPosition >= getItemCount())
			return "";
		return getItemAt(selectedPosition).getSpeakText();
	}

	/**
	 * Moves the selection by delta rows, stopping at the first and last row, and speaks the item
	 * then selected.
	 */
	public void moveSelection(int delta) {
		if (getItemCount() == 0)
			return;
		setSelection(selectedPosition + delta);
		SpeechManager.getInstance().speak(getSelectedItemSpeakString());
	}

	/**
	 * Clicks the selected row: the OnItemClickListener gets its position and item id.
	 */
	public void clickSelected() {
		if (selectedPosition >= getItemCount())
			return;
		View row = getChildAt(selectedPosition - getFirstVisiblePosition());
		performItemClick(row, selectedPosition, getAdapter().getItemId(selectedPosition));
	}

	/**
	 * A touched row becomes the selected one.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		selectedPosition = position;
		return super.performItemClick(view, position, id);
	}

	/**
	 * What a click the screen leaves unhandled does: speaks the item's detail, or the item itself
	 * when it has none.
	 */
	public void speakItemDetail(int position) {
		ListItem item = getItemAt(position);
		SpeechManager.getInstance().speak(item.getDetail() != null
				? item.getSpeakDescription(getContext()) : item.getSpeakText());
	}

	/**
	 * Redraws the rows, after their items or the styles changed; the selection stays on the list.
	 */
	public void refresh() {
		if (getAdapter() == null)
			return;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
		setSelection(selectedPosition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (extendsTouchFormActivity)
				return false;
			moveSelection(keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
			return true;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The click comes on key up; the press goes on to the screen, which tracks it for a
			// long press.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return !extendsTouchFormActivity;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// A press that ended in a long press comes up cancelled and clicks nothing.
			if (extendsTouchFormActivity || event.isCanceled())
				return false;
			clickSelected();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
