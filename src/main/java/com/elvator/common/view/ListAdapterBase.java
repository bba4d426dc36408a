package com.elvator.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of list rows. getView binds each row with getItemView, which sets the default styles
 * again, and then applies the item's own styles.
 */
public abstract class ListAdapterBase extends BaseAdapter {

	public abstract View getItemView(int position, boolean selected, View view,
			ViewGroup parent, boolean showed);

	public abstract void applyCustomStyles(Context context, int position, View view);

	public abstract void restoreStyles(Context context, int position, View view);

	@Override
	public abstract BaseListItem getItem(int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getItemView(position, false, convertView, parent, true);
		applyCustomStyles(parent.getContext(), position, view);
		return view;
	}
}
