/*
 * Checks LunarDate, SolarTerm, GanZhi and Constellation against fixed dates: conversion both ways
 * across leap months, the range ends, solar-term instants, the stem-branch pairs of day, hour,
 * month and year, and the days signs change. Each assertion compares a string built by the
 * helpers, so a failure shows the whole date.
 */
package app.calendar.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The calendar rules under every date screen, checked against published almanac facts. Solar
 * months are zero-based, as LunarDate takes them.
 */
public class LunarCalendarTest {

	/**
	 * Shows the zero-based lunar month as one-based, with 闰 after a leap month; the first day of
	 * the leap sixth month of 2025 reads 2025/6闰/1.
	 */
	private static String lunar(LunarDate d) {
		return d.getYear() + "/" + (d.getMonth() + 1) + (d.isLeapMonth() ? "闰" : "") + "/" + d.getDay();
	}

	/**
	 * Minutes are not zero-padded, so 23:03 reads 23:3.
	 */
	private static String solar(LunarDate d) {
		return d.getSolarYear() + "-" + (d.getSolarMonth() + 1) + "-" + d.getSolarDay() + " " + d.getHour() + ":"
				+ d.getMinute();
	}

	/**
	 * Picks stem and branch characters by index; stem 0 and branch 0 give 甲子.
	 */
	private static String name(GanZhi g) {
		return "甲乙丙丁戊己庚辛壬癸".charAt(g.stem) + "" + "子丑寅卯辰巳午未申酉戌亥".charAt(g.branch);
	}

	/**
	 * Takes a one-based month, unlike fromSolar, and the other two setTime arguments are 0.
	 */
	private static LunarDate at(int y, int m, int d, int hour, int minute) {
		LunarDate date = LunarDate.fromSolar(y, m - 1, d);
		date.setTime(hour, minute, 0, 0);
		return date;
	}

	@Test
	public void solarToLunarAndBackAcrossLeapMonths() {
		assertEquals("2024/1/1", lunar(LunarDate.fromSolar(2024, 1, 10)));
		// fromLunar takes a zero-based lunar month, so 0 is the first month.
		assertEquals("2024-2-10 0:0", solar(LunarDate.fromLunar(2024, 0, false, 1)));
		// 2023: leap second month from 3-22; 2025: leap sixth month from 7-25.
		assertEquals("2023/2/30", lunar(LunarDate.fromSolar(2023, 2, 21)));
		assertEquals("2023/2闰/1", lunar(LunarDate.fromSolar(2023, 2, 22)));
		assertEquals("2025/6/30", lunar(LunarDate.fromSolar(2025, 6, 24)));
		assertEquals("2025/6闰/1", lunar(LunarDate.fromSolar(2025, 6, 25)));
		assertEquals("2025-7-25 0:0", solar(LunarDate.fromLunar(2025, 5, true, 1)));
		// leapMonth gives the zero-based month that is doubled: 1 for 2023's second month, 5 for
		// 2025's sixth; 2024, with no leap month, gives 12.
		assertEquals(1, LunarDate.leapMonth(2023));
		assertEquals(5, LunarDate.leapMonth(2025));
		assertEquals(12, LunarDate.leapMonth(2024));
		// Stepping by lunar months passes through the leap month.
		LunarDate d = LunarDate.fromLunar(2025, 5, false, 1);
		// From the sixth month one step lands on the leap sixth, and only the next one reaches the
		// seventh, on 2025-8-23.
		assertTrue(d.addLunarMonths(1));
		assertEquals("2025/6闰/1", lunar(d));
		assertTrue(d.addLunarMonths(1));
		assertEquals("2025/7/1", lunar(d));
		assertEquals("2025-8-23 0:0", solar(d));
	}

	@Test
	public void rangeEndsHold() {
		LunarDate min = LunarDate.minDate();
		assertEquals("1900-1-1 0:0", solar(min));
		assertEquals("1899/12/1", lunar(min));
		// A step past either end returns false and leaves the date unchanged; a step inward still
		// works.
		assertFalse(min.addDays(-1));
		assertEquals("1900-1-1 0:0", solar(min));
		LunarDate max = LunarDate.maxDate();
		assertEquals("2050-12-31 0:0", solar(max));
		assertFalse(max.addDays(1));
		assertEquals("2050-12-31 0:0", solar(max));
		assertTrue(max.addDays(-1));
		assertEquals("2050-12-30 0:0", solar(max));
		// fromSolar gives null outside 1900-1-1 to 2050-12-31.
		assertNull(LunarDate.fromSolar(1899, 11, 31));
		assertNull(LunarDate.fromSolar(2051, 0, 1));
	}

	@Test
	public void solarTermInstantsAndNeighbours() {
		SolarTerm lichun = SolarTerm.byIndex(2), dongzhi = SolarTerm.byIndex(23);
		assertEquals("2024-2-4 16:27", solar(lichun.toDate(2024)));
		assertEquals("2025-12-21 23:3", solar(dongzhi.toDate(2025)));
		assertEquals("2025-1-5 10:33", solar(SolarTerm.byIndex(0).toDate(2025)));
		assertEquals(dongzhi, SolarTerm.termOnDay(LunarDate.fromSolar(2025, 11, 21)));
		assertNull(SolarTerm.termOnDay(LunarDate.fromSolar(2024, 1, 3)));
		// indexOf goes by the instant, not the day: at 16:00 on 2-4, before 16:27, the term is
		// still index 1, and at 16:30 it is 2.
		assertEquals(1, SolarTerm.indexOf(at(2024, 2, 4, 16, 0)));
		assertEquals(2, SolarTerm.indexOf(at(2024, 2, 4, 16, 30)));
		assertEquals(lichun, SolarTerm.nextTermOf(LunarDate.fromSolar(2024, 1, 3)));
		assertEquals(lichun, SolarTerm.termOf(LunarDate.fromSolar(2024, 1, 5)));
		// Across the year's end.
		assertEquals(0, SolarTerm.nextTermOf(LunarDate.fromSolar(2024, 11, 25)).index);
		assertEquals(23, SolarTerm.termOf(LunarDate.fromSolar(2024, 0, 2)).index);
	}

	@Test
	public void ganZhiOfDayHourMonthYear() {
		assertEquals("戊午", name(GanZhi.ofDay(LunarDate.fromSolar(2000, 0, 1))));
		assertEquals("甲辰", name(GanZhi.ofDay(LunarDate.fromSolar(2024, 1, 10))));
		assertEquals("甲戌", name(GanZhi.ofDay(LunarDate.minDate())));
		// 23h belongs to the next day: 己 day, 子 hour gives 甲子.
		assertEquals("己未", name(GanZhi.ofDay(at(2000, 1, 1, 23, 0))));
		assertEquals("甲子", name(GanZhi.ofHour(at(2000, 1, 1, 23, 0))));
		assertEquals("癸亥", name(GanZhi.ofHour(at(2000, 1, 1, 22, 59))));
		assertEquals("庚午", name(GanZhi.ofHour(at(2024, 2, 10, 12, 0))));
		// Month and year turn at 立春, 2024-02-04 16:27.
		assertEquals("乙丑", name(GanZhi.ofMonth(at(2024, 2, 4, 16, 0))));
		assertEquals("丙寅", name(GanZhi.ofMonth(at(2024, 2, 4, 17, 0))));
		assertEquals("癸卯", name(GanZhi.ofYear(at(2024, 2, 4, 16, 0))));
		assertEquals("甲辰", name(GanZhi.ofYear(at(2024, 2, 4, 17, 0))));
		assertEquals("甲子", name(GanZhi.ofMonth(LunarDate.fromSolar(2024, 0, 1))));
		assertEquals("丙子", name(GanZhi.ofMonth(LunarDate.fromSolar(2024, 11, 31))));
		assertEquals("癸卯", name(GanZhi.ofYear(LunarDate.fromSolar(2024, 0, 1))));
		assertEquals("己亥", name(GanZhi.ofYear(LunarDate.minDate())));
	}

	@Test
	public void constellationCutOffDays() {
		// First day of each sign per month (Jan .. Dec), as the constellation table describes them:
		// 水瓶 1-21, 双鱼 2-20, 白羊 3-21, ... 摩羯 12-22; index 0 is 白羊.
		int[] firstDay = { 21, 20, 21, 21, 22, 22, 23, 23, 24, 24, 23, 22 };
		// With 白羊 as index 0, 水瓶 is 10, so January's first day gives (0 + 10) % 12 = 10, and the
		// day before gives (0 + 9) % 12 = 9, 摩羯.
		for (int m = 0; m < 12; m++) {
			assertEquals("month " + (m + 1), (m + 10) % 12,
					Constellation.ofDate(LunarDate.fromSolar(2024, m, firstDay[m])).index);
			assertEquals("month " + (m + 1), (m + 9) % 12,
					Constellation.ofDate(LunarDate.fromSolar(2024, m, firstDay[m] - 1)).index);
		}
	}
}
