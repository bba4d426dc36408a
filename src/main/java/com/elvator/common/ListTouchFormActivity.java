package com.elvator.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureRecognizer.GestureInfo;
import com.elvator.common.view.BaseListAdapter;
import com.elvator.common.view.CommonGestureListView;
import com.elvator.common.view.GestureListHelper;
import com.elvator.common.view.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen with a back stack of menu levels. Each level loads its items into listItems and
 * handles their clicks. Up and Down (or swipe up and down) move the selection and speak it, Enter
 * (or swipe right) clicks it, Back (or swipe left) goes to the previous level or, on the first,
 * closes the screen.
 */
public class ListTouchFormActivity extends TouchFormActivity {
	public static final int THEME_NORMAL = 0;
	public static final int THEME_NORMAL_2 = 1;
	/**
	 * The theme view.ListItem builds its cached row styles for.
	 */
	public static int currentTheme = THEME_NORMAL;
	public static final int defaultForm = 0;
	public static final int secondForm = 1;
	/**
	 * The list form of the system setting "ListTouchFormSet", as the list screens last read it.
	 */
	public static int currentForm = defaultForm;

	protected int stackDepth = 0;
	protected List<ListItem> listItems = new ArrayList<ListItem>();
	protected BaseListAdapter adapter;
	protected CommonGestureListView listView;
	private TextView titleView;
	private GestureHandler gestureHandler;
	private final ArrayList<MenuLevel> levels = new ArrayList<MenuLevel>();
	private boolean resumed = false;

	public interface ItemsLoader {
		void loadItems();
	}

	/**
	 * One level of the menu. The loader fills listItems when the level is entered, the back loader
	 * when the user comes back to it from a deeper level.
	 */
	public static class MenuLevel {
		private final AdapterView.OnItemClickListener listener;
		private final ItemsLoader loader;
		private final ItemsLoader backLoader;
		private String title = "";
		private String prompt = "";
		private int selection = 0;

		/**
		 * The level shows listItems; the adapter argument is not read (callers pass null).
		 */
		public MenuLevel(BaseListAdapter adapter, AdapterView.OnItemClickListener listener,
				ItemsLoader loader, ItemsLoader backLoader) {
			this.listener = listener;
			this.loader = loader;
			this.backLoader = backLoader;
		}

		/**
		 * The title is shown and spoken on entering the level, the prompt spoken after it.
		 */
		public void setTitles(String title, String prompt) {
			this.title = title;
			this.prompt = prompt;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);
		titleView = findViewById(R.id.tv_label_head);
		listView = findViewById(R.id.list);
		listView.setExtendsTouchFormActivity(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuLevel level = levels.get(levels.size() - 1);
				if (level.listener != null)
					level.listener.onItemClick(parent, view, position, id);
				else
					listView.speakItemDetail(position);
			}
		});

		gestureHandler = new GestureHandler(this, findViewById(R.id.v_ges_observer));
		GestureListHelper gestureHelper = new GestureListHelper(listView);
		gestureHelper.attach(gestureHandler);
		gestureHandler.setListGestureEnabled(true);
		gestureHelper.registerGestures(gestureHandler);
		gestureHandler.registerGesture(3, new GestureHandler.GestureAction() {
			@Override
			public void onGesture(MotionEvent event, GestureInfo info) {
				onBackPressed();
			}
		});
	}

	protected void enterLevel(Activity activity, MenuLevel level) {
		if (!levels.isEmpty())
			levels.get(levels.size() - 1).selection = listView.getSelectedPosition();
		levels.add(level);
		stackDepth = levels.size();
		showLevel(level, level.loader);
	}

	/**
	 * Leaves the current level for the one before, reloaded and with its selection as it was; from
	 * the first level, closes the screen.
	 */
	protected void backToPreviousLevel(Activity activity) {
		levels.remove(levels.size() - 1);
		stackDepth = levels.size();
		if (levels.isEmpty()) {
			finish();
			return;
		}
		showLevel(levels.get(levels.size() - 1), levels.get(levels.size() - 1).backLoader);
	}

	private void showLevel(MenuLevel level, ItemsLoader loader) {
		loader.loadItems();
		adapter = new BaseListAdapter(this, listItems);
		listView.setAdapter(adapter);
		listView.setSelection(level.selection);
		titleView.setText(level.title);
		enterString = level.title;
		if (resumed)
			speakLevel();
	}

	/**
	 * Speaks the level's title and prompt, then the selected item; a list screen opened first binds
	 * the speech service.
	 */
	private void speakLevel() {
		MenuLevel level = levels.get(levels.size() - 1);
		String text = level.prompt.isEmpty() ? level.title : level.title + "," + level.prompt;
		SpeechManager.getInstance().speakFor(this, text + ":" + listView.getSelectedItemSpeakString());
	}

	@Override
	public void onBackPressed() {
		if (stackDepth <= 1)
			super.onBackPressed();
		else
			backToPreviousLevel(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			listView.moveSelection(keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == getConfirmKeyCode() || keyCode == getAltConfirmKeyCode()) {
			listView.clickSelected();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// A first level whose loader found nothing may have finished the screen already.
		if (!levels.isEmpty() && !isFinishing())
			speakLevel();
	}

	@Override
	protected void onPause() {
		resumed = false;
		SpeechManager.getInstance().stop();
		super.onPause();
	}
}
