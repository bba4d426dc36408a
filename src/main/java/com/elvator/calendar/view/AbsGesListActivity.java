/*
 * Base class for list screens driven by gestures. onCreate fills the header activity's content
 * stub with a CommonGestureListView and connects a GestureListHelper to the shared gesture
 * handler, turning on list gestures that the base class turned off. A tap goes to onItemTouched
 * first, and unless a subclass takes it by returning true, the list speaks the item's detail. On
 * each resume the list style is read again from the system setting before the base resume speaks
 * the header, which here ends with the selected item's text.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import app.analytics.core.StatisticsAgent;

import com.elvator.calendar.kc.R;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.view.CommonGestureListView;
import com.elvator.common.view.GestureListHelper;
import com.elvator.common.view.ListItem;

import java.util.List;

public abstract class AbsGesListActivity extends AbsHeaderActivity {

	protected CommonGestureListView listView;
	protected GestureListHelper gestureHelper;
	List<ListItem> items = null;

	@Override
	protected String getHeaderText() {
		return super.getHeaderText() + ":"
				+ listView.getSelectedItemSpeakString();
	}

	/**
	 * By default taps are left to the list: when this returns false, the list speaks the item's
	 * detail.
	 */
	public boolean onItemTouched(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	/**
	 * Reads the touch-form setting, using defaultForm when it is missing, and applies the matching
	 * background and divider colours. Any value other than the two known forms leaves the list
	 * colours as they were. currentForm is a shared static, so the screen that resumed last
	 * decides its value.
	 */
	@Override
	public void applyTouchFormStyle() {		
		int value = Settings.System.getInt(getContentResolver(),
				"ListTouchFormSet", ListTouchFormActivity.defaultForm);
		ListTouchFormActivity.currentForm = value;

		if (value == ListTouchFormActivity.defaultForm) {
			listView.setBackgroundResource(R.color.common_list_bg);
			listView.setDivider(getResources().getDrawable(
					R.color.common_list_divider));
			listView.setDividerHeight(1);
		} else if (value == ListTouchFormActivity.secondForm) {
			listView.setBackgroundResource(R.color.common_list_bg_2);
			listView.setDivider(getResources().getDrawable(
					R.color.common_list_divider_2));
			listView.setDividerHeight(1);
		}

		ListItem.clearStyleCache();
		listView.refresh();

		// The base call reads the same setting again and recolours the header label for the second
		// form.
		super.applyTouchFormStyle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list);
		
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		listView = findViewById(R.id.list);
		listView.setExtendsTouchFormActivity(false);
		listView.setOnItemClickListener(new ItemClickListener());

		gestureHelper = new GestureListHelper(listView);
		gestureHelper.attach(gestureDetector);
		// AbsHeaderActivity.initGestures turned list gestures off. They are turned on here once
		// the helper is attached, and then its gestures are registered.
		gestureDetector.setListGestureEnabled(true);
		gestureHelper.registerGestures(gestureDetector);
	}
	
	@Override
	protected void onResume() {
		// The style is applied before super.onResume, so it is already in place when the base
		// class speaks the header.
		applyTouchFormStyle();
		
		super.onResume();

		StatisticsAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		StatisticsAgent.onPause(this);
	}

	private class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!onItemTouched(parent, view, position, id))
				listView.speakItemDetail(position);
		}
	}
}
