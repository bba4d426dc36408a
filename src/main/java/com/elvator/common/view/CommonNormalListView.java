/*
 * A ListView that takes list data directly, wrapping either ListItem objects or string resource
 * ids in a BaseListAdapter built from the view's own context.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

public class CommonNormalListView extends ListView {

	public CommonNormalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonNormalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonNormalListView(Context context) {
		super(context);
	}

	/**
	 * Each call installs a new BaseListAdapter, replacing the previous adapter and its items.
	 */
	public void setItemsData(List<? extends ListItem> items){
		this.setAdapter(new BaseListAdapter(this.getContext(), items));
	}
	
	/**
	 * Each id becomes an item titled with that string resource.
	 */
	public void setItemsData(int[] items){
		this.setAdapter(new BaseListAdapter(this.getContext(), items));
	}
	
}
