/*
 * Home screen that shows one day in Gregorian and lunar form with its festivals and almanac,
 * driven by gestures and D-pad keys with spoken feedback. currentDate is the shared state: moveDay
 * and loadToday change it, showDate redraws every view from it and caches almanacText, and
 * speakAlmanac reads that cache. onCreate binds the speech service, and its connection publishes
 * the service through the static calendarService and hands it to SpeechManager. onDestroy releases
 * the sound pool and unbinds. onResume reloads today unless the user just came back from day info.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.calendar.core.LunarDate;
import app.calendar.db.Almanac;
import app.calendar.core.util.SpeechText;
import app.calendar.service.CalendarService;
import app.analytics.core.StatisticsAgent;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.ActivityFinisher;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.common.AppTracker;
import com.elvator.common.CallHelper;
import com.elvator.common.FeedbackSound;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends Activity {
	/**
	 * Set by sc: it is null until the connection is made and null again after it drops.
	 */
	public static CalendarService calendarService;

	private TextView dayView;
	private TextView yearMonthView;
	private TextView festivalsView;
	private TextView weekView;
	private TextView lunarDateView;
	private TextView animalView;
	private TextView suitView;
	private TextView avoidView;
	
	private View gestureView;
	
	/**
	 * Cleared by openDayInfo so the next onResume keeps currentDate; onResume sets it back to true
	 * each time.
	 */
	private boolean reloadOnResume = true;
	private boolean skipNextResume = false;

	private AppTracker tracker;

	private LunarDate currentDate;

	private SoundPool soundPool;
	private int soundId;

	private String almanacText;

	/**
	 * Y where the current vertical drag is anchored; 0 means no drag is in progress.
	 */
	private float touchStartY = 0;

	private ServiceConnection sc = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			calendarService = CalendarService.Stub.asInterface(service);
			SpeechManager.getInstance().setService(calendarService, MainActivity.this, sc);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			calendarService = null;
			SpeechManager.getInstance().setService(calendarService, MainActivity.this, sc);
		}
	};

	private void moveDay(int difference) {
		// Year and month are read before addDays so the speech can mention only what changed.
		int year = currentDate.getSolarYear();
		int month = currentDate.getSolarMonth();
		// When addDays returns false, the date is only redrawn and a border sound plays instead of
		// speech.
		if (currentDate.addDays(difference)) {
			showDate(currentDate);

			soundPool.play(soundId, 1, 1, 1, 0, 1);

			String s = "";
			String text = "";
			String appendText = "";
			
			// English builds a full spoken date and adds the year only when it changed. Other
			// locales speak the changed year and month at once with speakNow, then queue the day
			// number with any festival suffix.
			if (TextUtils.equals(getResources().getConfiguration().getLocales().get(0).getLanguage(), "en")) {
				SimpleDateFormat simpleDateFormat = null;
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, currentDate.getSolarYear());
				// Solar months are 0-based, as the +1 in showDate shows, so they fit
				// Calendar.MONTH directly.
				calendar.set(Calendar.MONTH, currentDate.getSolarMonth());
				calendar.set(Calendar.DAY_OF_MONTH, currentDate.getSolarDay());
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				
				if (year != currentDate.getSolarYear()) {
					simpleDateFormat = new SimpleDateFormat("MMMM dd,yyyy");
				} else {
					simpleDateFormat = new SimpleDateFormat("MMMM dd");
				}
				appendText = DateTextFormatter.getFestivalText(this, currentDate);
				appendText = SpeechText.asSuffix(this, appendText);
				text = simpleDateFormat.format(calendar.getTime()) + appendText;
			} else {
				if (year != currentDate.getSolarYear()) {
					s = currentDate.getSolarYear() + this.getString(R.string.year);
				}
				if (month != currentDate.getSolarMonth()) {
					s += (currentDate.getSolarMonth() + 1)
							+ this.getString(R.string.month);
				}
				SpeechManager.getInstance().speakNow(s);
	
				text = DateTextFormatter.getFestivalText(this, currentDate);
				appendText = SpeechText.asSuffix(this, text);
				text = currentDate.getSolarDay() + this.getString(R.string.day)
					+ appendText;
			}
			
			SpeechManager.getInstance().speak(text);
		} else {
			showDate(currentDate);
			FeedbackSound
					.play(FeedbackSound.EffectType.EFFECT_TYPE_SCROLL_TO_BORDER_SELECTION);
		}
	}

	private void showDate(LunarDate date) {
		// The first character of the separator resource replaces the commas in the almanac lists
		// and joins the lunar month and day.
		char blank = this.getString(R.string.separator_blank).charAt(0);
		String info = null;
		dayView.setText(date.getSolarDay() + "");
		yearMonthView.setText(date.getSolarYear() + "-"
				+ (date.getSolarMonth() + 1));
		
		weekView.setText(DateTextFormatter.getWeekDayIndexSymbol(this, date));
		
		info = DateTextFormatter.getZodiacYearText(this, date) + 
				DateTextFormatter.getLunarMonthText(this, date) + blank +
				DateTextFormatter.getLunarDayText(this, date);
		lunarDateView.setText(info);
		
		info = DateTextFormatter.getDayText(this, date);
		animalView.setText(info);
		
		info = DateTextFormatter.getFestivalText(this, date);
		festivalsView.setText(info);
		
		// Cleared first so a day with no almanac entry does not keep the previous day's lists.
		suitView.setText("");
		avoidView.setText("");
		Almanac alm = Almanac.loadByDate(this, date);
		if (alm != null) {
			suitView.setText(alm.suit.replace(',', blank));
			avoidView.setText(alm.avoid.replace(',', blank));
		}
		
		// Built from currentDate, not from the date argument; every caller passes currentDate.
		almanacText = DateTextFormatter.getAlmanacText(this, currentDate);
	}

	private void openDayInfo() {
		// currentDate is reset to today before day info opens, and the next resume skips
		// reloading.
		reloadOnResume = false;
		currentDate.setToNow();
		DayInfoActivity.start(this, currentDate);
	}

	private void openTools() {
		startActivity(new Intent(this, ToolsListActivity.class));
	}

	private void speakAlmanac() {
		// almanacText stays null until showDate has run once.
		if (almanacText != null) {
			SpeechManager.getInstance().speakFor(this, almanacText);
		}
	}

	private void initGestures() {
		// Gesture ids map to day moves of 1, 5 and 10 in either direction, today plus almanac,
		// almanac alone, day info, tools, and an ActivityFinisher.
		GestureHandler gestures = new GestureHandler(this, gestureView);
		gestures.setLongPressEnabled(false);
		gestures.setMoveEventsEnabled(true);
		gestures.registerGesture(1,
			(event, pointers ) -> moveDay(-5)
		);
		gestures.registerGesture(2,
			(event, pointers ) -> moveDay(5)
		);
		gestures.registerGesture(-11,
			(event, pointers ) -> moveDay(-10)
		);
		gestures.registerGesture(-10,
			(event, pointers ) -> moveDay(10)
		);
		gestures.registerGesture(25,
			(event, pointers ) -> {
				// Each 100 pixels of vertical drag moves one day and re-anchors: from an anchor at
				// 200, reaching 310 moves forward one day and the anchor becomes 310.
				if (touchStartY == 0) {
					touchStartY = event.getY();
				}
				if (event.getY() - touchStartY >= 100) {
					moveDay(1);
					touchStartY = event.getY();
				}
				if (touchStartY - event.getY() >= 100) {
					moveDay(-1);
					touchStartY = event.getY();
				}
			}
		);
		// Resetting the anchor makes the next drag start fresh.
		gestures.registerGesture(27,
			(event, pointers ) -> touchStartY = 0
		);
		gestures.registerGesture(23,
			(event, pointers ) -> {
				loadToday();
				speakAlmanac();
			}
		);
		gestures.registerGesture(4,
			(event, pointers ) -> openTools()
		);
		gestures.registerGesture(20,
			(event, pointers ) -> speakAlmanac()
		);
		gestures.registerGesture(21,
			(event, pointers ) -> openDayInfo()
		);
		gestures.registerGesture(3,
			new ActivityFinisher(this)
		);
	}
	
	/**
	 * -1 means no Enter or center press is pending.
	 */
	private long lastEnterPressTime = -1;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// A second press within two seconds opens the day info; a single press speaks the almanac
			long now = System.currentTimeMillis();
			// The first press records its time and posts a check two seconds later. If no second
			// press has cleared it by then, the almanac is spoken.
			if (lastEnterPressTime < 0) {
				lastEnterPressTime = now;
				dayView.postDelayed(() -> {
					if (lastEnterPressTime > 0) {
						lastEnterPressTime = -1;
						speakAlmanac();
					}
				}, 2000);
			} else if (now - lastEnterPressTime < 2000) {
				// Clearing the time here makes the posted check do nothing, so a double press
				// opens day info without speaking the almanac.
				lastEnterPressTime = -1;
				openDayInfo();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			openTools();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	private void loadToday() {
		currentDate = LunarDate.now();
		showDate(currentDate);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 with RESULT_OK is passed to the tracker.
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			tracker.onActivityResultOk();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Up and down step one day at a time; down moves forward.
		case KeyEvent.KEYCODE_DPAD_UP:
			moveDay(-1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveDay(1);
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Tracking lets a long press reach onKeyLongPress.
			event.startTracking();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// A long press returns to today without speaking.
			loadToday();
			return true;
		default:
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		dayView = findViewById(R.id.tv_date_day);
		yearMonthView = findViewById(R.id.tv_date_ym);
		festivalsView = findViewById(R.id.tv_festivals);
		weekView = findViewById(R.id.tv_label_week);
		lunarDateView = findViewById(R.id.tv_lunar_date);
		animalView = findViewById(R.id.tv_lunar_animal);
		suitView = findViewById(R.id.tv_lunar_suit);
		avoidView = findViewById(R.id.tv_lunar_avoid);
		
		ImageView fab = findViewById(R.id.fab);
		fab.setVisibility(View.GONE);
		fab.setOnClickListener((v) -> openTools());

		// loadToday runs after the views are found, because showDate writes to all of them.
		loadToday();

		gestureView = findViewById(R.id.v_ges_observer);
		initGestures();

		CallHelper.setup(this);

		SpeechManager.getInstance().attach(this);
		SpeechManager.getInstance().bindService(this, sc);

		// moveDay plays soundId on every successful move; the pool allows three streams.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.se_page_turning, 1);
		tracker = new AppTracker(getString(R.string.app_name), "calendar", this);
		tracker.start();
		
	}

	@Override
	protected void onDestroy() {
		soundPool.release();

		// onCreate bound the service, connected or not; any exception from unbinding is ignored.
		try {
			unbindService(sc);
		} catch (Exception e) {
			;
		}

		super.onDestroy();
	}

	@Override 
	protected void onPause() {
		// Speech stops whenever the screen leaves the foreground.
		SpeechManager.getInstance().stop();
		super.onPause();
		StatisticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (!skipNextResume) {
			if (reloadOnResume) {
				loadToday();
			}
			speakAlmanac();
		}
		
		// Both flags are reset after each resume, so a skip applies to one return only.
		reloadOnResume = true;
		skipNextResume = false;
		StatisticsAgent.onResume(this);
	}
}
