/*
 * Tests the Gregorian, lunar, interval, calculator and solar-term pickers by sending typed digits,
 * keys, swipes and taps. Each step checks what was spoken and what the fields show. When a picker
 * starts the next screen, follow builds that screen from the started intent. The date passed along
 * is read back from the application's argument array. Speech is matched by substring against the
 * lines gathered since the previous read, so each test drains it at known points.
 */
package com.elvator.calendar.view;

import static com.elvator.calendar.view.ListScreensTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import app.calendar.core.LunarDate;

import com.elvator.calendar.AppTest;
import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The date pickers and the screens they lead to, driven by keys, typed digits and gestures. */
public class DatePickerTest extends AppTest {

	/**
	 * Each digit becomes KEYCODE_0 plus its offset; for example '2' gives KEYCODE_2, since
	 * KEYCODE_0 to KEYCODE_9 are contiguous. Only digits should be passed, because other
	 * characters map to unrelated key codes.
	 */
	private static void type(Activity a, String digits) {
		for (char c : digits.toCharArray())
			key(a, KeyEvent.KEYCODE_0 + c - '0');
	}

	/**
	 * Reads the argument the previous screen handed on; the tests use index 0 as the picked date.
	 * The cast throws ClassCastException if that slot holds something else.
	 */
	private static LunarDate arg(int i) {
		return (LunarDate) ((MyApplication) RuntimeEnvironment.getApplication()).getArgs()[i];
	}

	/** Asserts that some line spoken since the last call contains each part. */
	private static void assertSpoken(String... parts) {
		// The lines are read once and shared by all parts, so each part may match a different
		// line.
		List<String> lines = spoken();
		for (String part : parts) {
			boolean found = false;
			// Accumulates with OR over all lines rather than stopping at the first match.
			for (String line : lines)
				found |= line.contains(part);
			assertTrue(part + " not in " + lines, found);
		}
	}

	/** Picks year, month and day by typed digits, then Enter on the hour field. */
	private static void pickDate(Activity a, String year, String month, String day) {
		type(a, year);
		key(a, KeyEvent.KEYCODE_ENTER);
		type(a, month);
		key(a, KeyEvent.KEYCODE_ENTER);
		type(a, day);
		key(a, KeyEvent.KEYCODE_ENTER);
		key(a, KeyEvent.KEYCODE_ENTER);
		// The return value is dropped so that later assertions see only speech after the pick.
		spoken();
	}

	@Test
	public void gregorianQuery() {
		GregDateSelectorActivity a = Robolectric.buildActivity(GregDateSelectorActivity.class).setup().get();
		assertSpoken("公历查询,选择年。");
		type(a, "2024");
		assertSpoken("2024年");
		assertEquals("2024", text(a, R.id.tv_date_selector_origin_y));
		key(a, KeyEvent.KEYCODE_ENTER);
		assertSpoken("选择月");
		type(a, "2");
		key(a, KeyEvent.KEYCODE_ENTER);
		type(a, "10");
		// The day completes 2024-02-10, which is spoken with its festival; the result field is
		// checked for the lunar first day of the first month.
		assertSpoken("2024年2月10日", "春节");
		assertTrue(text(a, R.id.tv_date_selector_result).matches(".*正月.*初一"));
		// Up steps one day back, 10 to 9. A downward swipe then moves forward to 14, five days on.
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		assertSpoken("2024年2月9日");
		swipe(gestures(a), 0, 300);
		assertSpoken("2024年2月14日");
		assertEquals("14", text(a, R.id.tv_date_selector_origin_d));
		// A right swipe moves on to the hour field. Enter there opens the day's details with the
		// picked date as argument 0.
		swipe(gestures(a), 300, 0);
		assertSpoken("选择时");
		key(a, KeyEvent.KEYCODE_ENTER);
		follow(a, DayInfoActivity.class);
		assertEquals("2024/2/14", arg(0).toString());
	}

	@Test
	public void lunarQueryWithLeapMonth() {
		LunarDateSelectorActivity a = Robolectric.buildActivity(LunarDateSelectorActivity.class).setup().get();
		assertSpoken("农历查询,选择年。");
		type(a, "2023");
		key(a, KeyEvent.KEYCODE_ENTER);
		spoken();
		// 2023's months: 正月, 二月, 闰二月, 三月 ...; the leap second month begins on 3-22.
		type(a, "2");
		assertSpoken("闰二月", "公历2023年3月");
		assertTrue(text(a, R.id.tv_date_selector_origin_m).contains("闰二月"));
		// Up from the leap month steps to the ordinary second month. A downward swipe from there
		// lands on the fourth month.
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		assertSpoken("兔年 二月");
		swipe(gestures(a), 0, 300);
		assertSpoken("兔年 四月");
		swipe(gestures(a), 300, 0);
		type(a, "1");
		// Typing 1 and then # gives the first day of the fourth month, which is 2023-05-19.
		key(a, KeyEvent.KEYCODE_POUND);
		assertSpoken("四月 大初一", "公历2023年5月19日");
		assertEquals("2023-05-19", text(a, R.id.tv_date_selector_result));
		// A left swipe goes back one field, from day to month. Back does the same, month to year,
		// and Back on the year field finishes the activity.
		swipe(gestures(a), -300, 0);
		assertSpoken("选择月");
		key(a, KeyEvent.KEYCODE_BACK);
		assertSpoken("选择年");
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void dateInterval() {
		DateIntervalEntryActivity entry = Robolectric.buildActivity(DateIntervalEntryActivity.class).setup().get();
		// The first row counts from today.
		swipe(gestures(entry), 300, 0);
		follow(entry, DateIntervalEndActivity.class);
		assertEquals(0, arg(0).daysSince(LunarDate.now()));
		// Down then right picks the second row, which starts the start-date picker instead of
		// counting from today.
		swipe(gestures(entry), 0, 300);
		swipe(gestures(entry), 300, 0);
		DateIntervalStartActivity start = follow(entry, DateIntervalStartActivity.class);
		pickDate(start, "2024", "2", "10");
		DateIntervalEndActivity end = follow(start, DateIntervalEndActivity.class);
		assertEquals("2024/2/10", arg(0).toString());
		type(end, "2025");
		key(end, KeyEvent.KEYCODE_ENTER);
		type(end, "1");
		key(end, KeyEvent.KEYCODE_ENTER);
		type(end, "29");
		// With the end date at 2025-01-29, two right swipes move past the day and hour fields to
		// the result.
		swipe(gestures(end), 300, 0);
		swipe(gestures(end), 300, 0);
		DateIntervalResultActivity result = follow(end, DateIntervalResultActivity.class);
		// From 2024-02-10 to 2025-02-10 is 366 days, since 2024 has a 29 February. Jan 29 is 12
		// days earlier, so 366 - 12 = 354.
		assertEquals("354", text(result, R.id.cp_date_interval_picker));
		assertSpoken("相隔354天");
		tap(gestures(result), 2);
		assertSpoken("相隔354天。开始日期：2024年2月10日");
	}

	@Test
	public void dateCalculatorSpeaksItsLimits() {
		DateCalculatorEntryActivity entry = Robolectric.buildActivity(DateCalculatorEntryActivity.class).setup().get();
		swipe(gestures(entry), 0, 300);
		swipe(gestures(entry), 300, 0);
		DateCalculatorStartActivity start = follow(entry, DateCalculatorStartActivity.class);
		pickDate(start, "2050", "12", "25");
		DateCalculatorIntervalInputActivity calc = follow(start, DateCalculatorIntervalInputActivity.class);
		assertSpoken("0天后");
		// Down adds one day. The downward swipe asks for more but stops at 2050-12-31, which is
		// six days after the start.
		key(calc, KeyEvent.KEYCODE_DPAD_DOWN);
		assertSpoken("1天后是2050年12月26日");
		swipe(gestures(calc), 0, 300);
		assertSpoken("已到最晚日期", "6天后是2050年12月31日");
		// Typed digits then * give a day count before the start: back to 1900-01-01.
		int min = LunarDate.minDate().daysSince(arg(0));
		// min is negative because the earliest date lies before the start, so -min gives the
		// positive digits to type.
		type(calc, "" + -min);
		key(calc, KeyEvent.KEYCODE_STAR);
		assertSpoken(-min + "天前是1900年1月1日");
		assertTrue(text(calc, R.id.tv_date_interval_end_gre).startsWith("1900-01-01"));
		// Going further back from the earliest date is refused and the refusal is spoken.
		swipe(gestures(calc), 0, -300);
		assertSpoken("已到最早日期");
		key(calc, KeyEvent.KEYCODE_ENTER);
		follow(calc, DayInfoActivity.class);
		assertEquals("1900/1/1", arg(0).toString());
	}

	@Test
	public void solarTermTimeOfAChosenTerm() {
		SolarTermTimeActivity a = Robolectric.buildActivity(SolarTermTimeActivity.class).setup().get();
		type(a, "2024");
		assertSpoken("2024年小寒的时间是1月6日4点49分");
		assertEquals("1月6日 04:49:00", text(a, R.id.tv_solar_time));
		swipe(gestures(a), 300, 0);
		// The list is built from the intent the picker started. Its result code and data are
		// handed back to the picker as if the list had returned.
		Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
		SolarTermListActivity list = Robolectric.buildActivity(SolarTermListActivity.class, intent).setup().get();
		assertSpoken("2024年节气时间:", "立春,2月4日16点27分");
		swipe(gestures(list), 0, 300);
		// A downward swipe and a left swipe in the list choose a term and return. The picker then
		// shows 雨水 and its time.
		swipe(gestures(list), -300, 0);
		Shadows.shadowOf(a).receiveResult(intent, Shadows.shadowOf(list).getResultCode(),
				Shadows.shadowOf(list).getResultIntent());
		assertEquals("雨水", text(a, R.id.cp_solar_term));
		assertEquals("2月19日 12:13:00", text(a, R.id.tv_solar_time));
		tap(gestures(a), 2);
		assertSpoken("2024年雨水的时间是2月19日12点13分");
	}
}
