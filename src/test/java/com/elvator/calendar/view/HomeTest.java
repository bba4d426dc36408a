/*
 * Tests the home screen's date panel, almanac speech and navigation. Dates are moved with single
 * keys, one- and two-finger swipes, and a long-press drag. The shown date is read back from the
 * panel's text fields. Two-finger gestures are built from raw MotionEvents that share static
 * pointer arrays. Sound is checked through Robolectric shadows of private SoundPool fields read by
 * reflection. goTo combines large and small steps to reach a target date, then drains speech so
 * each test's assertions start clean.
 */
package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.calendar.core.LunarDate;
import app.calendar.db.FestivalDatabase;
import app.calendar.service.SpeechServiceStandIn;

import com.elvator.calendar.AppTest;
import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.FeedbackSound;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;

/**
 * Several tests compare against LocalDate.now(), so their expectations move with the real clock.
 */
public class HomeTest extends AppTest {

	/**
	 * Joins the year and month from tv_date_ym, split on '-', with the day from tv_date_day. It
	 * throws NumberFormatException if either field holds anything else.
	 */
	private static LocalDate shown(MainActivity home) {
		String[] ym = text(home, R.id.tv_date_ym).split("-");
		return LocalDate.of(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]),
				Integer.parseInt(text(home, R.id.tv_date_day)));
	}

	/** The shadow of a SoundPool the screen or FeedbackSound holds, with what it played so far forgotten. */
	private static ShadowSoundPool sounds(Class<?> owner, Object instance, String name) throws Exception {
		// The field is private, so it is opened by reflection. instance is null when the field is
		// static.
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		ShadowSoundPool pool = Shadows.shadowOf((SoundPool) field.get(instance));
		// Clearing makes later playback counts start from this point.
		pool.clearPlayed();
		return pool;
	}

	/**
	 * These arrays are shared between calls: swipe2 fills them, and touch2 reads the first
	 * pointers entries. swipe2 must therefore run before touch2.
	 */
	private static MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
	private static MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];

	private static void touch2(View view, long down, long at, int action, int pointers) {
		// The trailing arguments are meta state, button state, x and y precision of 1, device id,
		// edge flags, source and flags. They are all zero apart from the two precisions.
		MotionEvent event = MotionEvent.obtain(down, at, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to MotionEvent's pool once dispatched, so it must not be held after
		// this call.
		event.recycle();
	}

	/** Two fingers moving by dy px within 100 ms (dy 0: a two-finger tap). */
	private static void swipe2(View view, float dy) {
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 200 + 200 * i;
			coords[i].y = 500;
		}
		long t = SystemClock.uptimeMillis();
		// The pointer index goes into the action's index bits. Index 1 shifted by
		// ACTION_POINTER_INDEX_SHIFT, which is 8, gives 0x100, which is ORed into POINTER_DOWN and
		// POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch2(view, t, t, MotionEvent.ACTION_DOWN, 1);
		touch2(view, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2);
		// Both pointers move together by dy. With dy 0 the gesture becomes a two-finger tap.
		coords[0].y += dy;
		coords[1].y += dy;
		touch2(view, t, t + 60, MotionEvent.ACTION_MOVE, 2);
		touch2(view, t, t + 90, MotionEvent.ACTION_POINTER_UP | second, 2);
		touch2(view, t, t + 100, MotionEvent.ACTION_UP, 1);
		idle(500);
	}

	/** Moves the home to the date with its own large and single steps. */
	private static void goTo(MainActivity home, LocalDate target) {
		// A two-finger swipe of 400 moves ten days. For example, delta 25 gives two swipes (20
		// days) and then five Down keys; delta -13 gives one swipe of -400 and then three Up keys.
		long delta = ChronoUnit.DAYS.between(shown(home), target);
		for (; delta >= 10; delta -= 10)
			swipe2(gestures(home), 400);
		for (; delta <= -10; delta += 10)
			swipe2(gestures(home), -400);
		for (; delta != 0; delta -= Long.signum(delta))
			key(home, delta > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		spoken();
	}

	@Test
	public void panelShowsTheDayAndSpeaksItsAlmanac() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		String almanac = lastSpoken();
		assertEquals(LocalDate.now(), shown(home));
		// Today's own row of the bundled almanac, read here with SQL (暂无数据 where it has none).
		LocalDate today = LocalDate.now();
		// The almanac key is year*10000 + (month-1)*100 + day. For example, 2026-12-22 gives
		// 20261122.
		Cursor row = FestivalDatabase.getInstance(home).getReadableDatabase().rawQuery("SELECT suit, avoid FROM "
				+ "almanac WHERE date = ?", new String[] { "" + (today.getYear() * 10000 + today.getMonthValue() * 100
						- 100 + today.getDayOfMonth()) });
		// The expected text uses the row if there is one, or the no-data wording otherwise, so the
		// test holds on any day.
		assertEquals(row.moveToNext() ? "宜：" + row.getString(0) + "。忌：" + row.getString(1) + "。"
				: "宜：暂无数据。忌：暂无数据。", almanac);
		row.close();
		// The calls made at start (checkSelfPermission, Configuration.getLocales) need API 24.
		assertEquals(Build.VERSION_CODES.N, home.getApplicationInfo().minSdkVersion);

		goTo(home, LocalDate.of(2027, 1, 1));
		assertEquals("周五", text(home, R.id.tv_label_week));
		assertEquals("马年 冬月 大　廿四", text(home, R.id.tv_lunar_date));
		// The day keeps the hour it was opened at, and from 23:00 on the next day's stem and branch hold.
		assertEquals(LocalTime.now().getHour() == 23 ? "辛巳日" : "庚辰日", text(home, R.id.tv_lunar_animal));
		assertEquals("元旦", text(home, R.id.tv_festivals));
		assertEquals("嫁娶　纳采　订盟　交易", text(home, R.id.tv_lunar_suit));
		assertEquals("词讼　出行　栽种", text(home, R.id.tv_lunar_avoid));
		// Tapping the panel speaks the almanac for the shown day, with commas in place of the
		// panel's spaces.
		tap(gestures(home), 2);
		assertEquals(Arrays.asList("宜：嫁娶,纳采,订盟,交易。忌：词讼,出行,栽种。"), spoken());

		// 2027-03-01 is past the bundled almanac: empty fields, and that is what is spoken.
		goTo(home, LocalDate.of(2027, 3, 1));
		// The field is empty, yet the speech still says 暂无数据.
		assertEquals("", text(home, R.id.tv_lunar_suit));
		tap(gestures(home), 2);
		assertEquals(Arrays.asList("宜：暂无数据。忌：暂无数据。"), spoken());
	}

	@Test
	public void keysSwipesAndDragMoveTheDayWithSpeechAndSound() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		goTo(home, LocalDate.of(2026, 12, 31));
		ShadowSoundPool pageTurn = sounds(MainActivity.class, home, "soundPool");
		View ges = gestures(home);

		// Crossing into a new month speaks the month first, then the day and its festival. Going
		// back into December speaks the month again.
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(LocalDate.of(2027, 1, 1), shown(home));
		assertEquals(Arrays.asList("2027年1月", "1日。元旦"), spoken());
		assertTrue(pageTurn.wasResourcePlayed(R.raw.se_page_turning));
		key(home, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(Arrays.asList("2026年12月", "31日"), spoken());

		// A one-finger vertical swipe moves five days (31 to 26). A two-finger swipe moves ten (31
		// to 21), and the month is not spoken when it stays the same.
		swipe(ges, 0, -400);
		assertEquals(Arrays.asList("26日"), spoken());
		swipe(ges, 0, 400);
		assertEquals(Arrays.asList("31日"), spoken());
		swipe2(ges, -400);
		assertEquals(Arrays.asList("21日"), spoken());
		swipe2(ges, 400);
		assertEquals(Arrays.asList("31日"), spoken());

		// A finger held 300 ms, then dragged 250 px down in 50 px moves: two days, one per 100 px.
		long t = SystemClock.uptimeMillis();
		touch(ges, t, t, MotionEvent.ACTION_DOWN, 300, 500);
		for (int i = 1; i <= 5; i++)
			touch(ges, t, t + 300 + 20 * i, MotionEvent.ACTION_MOVE, 300, 500 + 50 * i);
		touch(ges, t, t + 500, MotionEvent.ACTION_UP, 300, 750);
		// The drag crosses into January, so the month is spoken before the first day.
		assertEquals(Arrays.asList("2027年1月", "1日。元旦", "2日"), spoken());
		assertEquals(LocalDate.of(2027, 1, 2), shown(home));
		// Two keys, four swipes and two drag steps make 8 page-turn sounds.
		assertEquals(8, pageTurn.getResourcePlaybacks(R.raw.se_page_turning).size());
	}

	@Test
	public void borderPlaysTheBorderSoundAndShowsTheHeldDate() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		spoken();
		// The border sound lives in a static field, so no instance is passed.
		ShadowSoundPool border = sounds(FeedbackSound.class, null, "soundPool");
		Field current = MainActivity.class.getDeclaredField("currentDate");
		current.setAccessible(true);
		// Reaching the end by steps would take thousands of moves: the home is set near it.
		// A step past the end stops at the end, and the screen shows it, so the next step agrees.
		current.set(home, LunarDate.fromSolar(2050, 11, 28));
		// Ten days on would go past 2050-12-31, so the move stops there silently and plays the
		// border sound once.
		swipe2(gestures(home), 400);
		assertEquals(LocalDate.of(2050, 12, 31), shown(home));
		assertEquals(Collections.emptyList(), spoken());
		assertEquals(1, border.getResourcePlaybacks(R.raw.se_scroll_to_border).size());
		// Up then reaches the 30th, which shows the 31st was the date held.
		key(home, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(Arrays.asList("30日"), spoken());
	}

	@Test
	public void enterOnceSpeaksTheAlmanacTwiceOpensTheDay() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		goTo(home, LocalDate.of(2027, 1, 1));
		// A single Enter, after 1900 ms with no second press, speaks the almanac of the shown day.
		key(home, KeyEvent.KEYCODE_ENTER);
		idle(1900);
		assertTrue(SpeechServiceStandIn.SPOKEN.isEmpty());
		assertEquals(Arrays.asList("宜：嫁娶,纳采,订盟,交易。忌：词讼,出行,栽种。"), spoken());

		key(home, KeyEvent.KEYCODE_ENTER);
		// Two quick Enters open the day's details for 2027-01-01 (month 0 is January) and speak
		// nothing.
		key(home, KeyEvent.KEYCODE_ENTER);
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(DayInfoActivity.class.getName(), intent.getComponent().getClassName());
		LunarDate day = (LunarDate) ((MyApplication) home.getApplication()).getArgs()[0];
		assertEquals(0, day.daysSince(LunarDate.fromSolar(2027, 0, 1)));
		assertEquals(Collections.emptyList(), spoken());
	}

	@Test
	public void todayGestureReturnsToToday() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		String almanac = lastSpoken();
		goTo(home, LocalDate.now().plusDays(25));
		// The two-finger tap returns to today and speaks the same almanac heard at start.
		swipe2(gestures(home), 0);
		assertEquals(LocalDate.now(), shown(home));
		assertEquals(Arrays.asList(almanac), spoken());
		// A long Enter goes back to today as well; its release then speaks the almanac.
		goTo(home, LocalDate.now().plusDays(25));
		longEnter(home);
		assertEquals(LocalDate.now(), shown(home));
		assertEquals(Arrays.asList(almanac), spoken());
	}

	@Test
	public void rightOpensTheToolsAndTheReturnShowsToday() {
		// The controller is kept so the lifecycle can be driven below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		String almanac = lastSpoken();
		// Both the Right key and a right swipe start the tools list.
		key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(ToolsListActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		swipe(gestures(home), 400, 0);
		assertEquals(ToolsListActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		goTo(home, LocalDate.now().minusDays(12));
		// Leaving and coming back resets the panel to today and speaks today's almanac again.
		controller.pause().stop().restart().start().resume();
		assertEquals(LocalDate.now(), shown(home));
		assertEquals(Arrays.asList(almanac), spoken());
	}
}
