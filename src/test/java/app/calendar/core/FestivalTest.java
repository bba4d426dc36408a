package app.calendar.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Festival dates by rule and by code, and the festival matching of the day details. As
 * DayInfoActivity reads them, matchNext gives the nearest festivals ahead ("下一个节日") and
 * matchPrevious the nearest behind ("上一个节日").
 */
public class FestivalTest {

	private static String day(LunarDate d) {
		return d.getSolarYear() + "-" + (d.getSolarMonth() + 1) + "-" + d.getSolarDay();
	}

	private static String codes(Iterable<Festival> festivals) {
		StringBuilder s = new StringBuilder();
		for (Festival f : festivals) {
			s.append(s.length() > 0 ? "," : "").append(f.index);
		}
		return s.toString();
	}

	private static String on(int y, int m, int d) {
		return codes(Arrays.asList(Festival.getFestivalsOn(LunarDate.fromSolar(y, m - 1, d))));
	}

	private static String ahead(int y, int m, int d) {
		ArrayList<Festival> list = new ArrayList<Festival>();
		int days = Festival.matchNext(LunarDate.fromSolar(y, m - 1, d), list);
		return days + ":" + codes(list);
	}

	private static String behind(int y, int m, int d) {
		ArrayList<Festival> list = new ArrayList<Festival>();
		int days = Festival.matchPrevious(LunarDate.fromSolar(y, m - 1, d), list);
		return days + ":" + codes(list);
	}

	@Test
	public void everyRuleGivesItsDate() {
		assertEquals("2024-1-1", day(FestivalRule.SOLAR.toDate(2024, 1)));
		assertEquals("2024-9-17", day(FestivalRule.LUNAR.toDate(2024, 715)));
		// Mother's day (the weekday on or after the 1st's), Thanksgiving (before it); the last Sunday of September.
		assertEquals("2024-5-12", day(FestivalRule.MOUTH_WEEK_DAY.toDate(2024, 427)));
		assertEquals("2024-11-28", day(FestivalRule.MOUTH_WEEK_DAY.toDate(2024, 1044)));
		assertEquals("2024-9-29", day(FestivalRule.MOUTH_LAST_WEEK_DAY.toDate(2024, 87)));
		// 寒食: 105 days after 冬至 2023-12-22.
		assertEquals("2024-4-5", day(FestivalRule.COLD_FOOD.toDate(2024, 0)));
		// 三伏 of 2023 (夏至 on a 庚 day, which counts) and 2019 (夏至 at 23:54 of a 己 day).
		assertEquals("2023-7-11", day(FestivalRule.FU.toDate(2023, 3)));
		assertEquals("2023-7-21", day(FestivalRule.FU.toDate(2023, 4)));
		assertEquals("2023-8-10", day(FestivalRule.MOFU.toDate(2023, 0)));
		assertEquals("2019-7-12", day(FestivalRule.FU.toDate(2019, 3)));
		// 腊月初一 falls twice in 2024 and not at all in 2025.
		LunarDate[] twice = FestivalRule.LUNAR.toDates(2024, 1101);
		assertEquals(2, twice.length);
		assertEquals("2024-1-11", day(twice[0]));
		assertEquals("2024-12-31", day(twice[1]));
		assertEquals(0, FestivalRule.LUNAR.toDates(2025, 1101).length);
		// Festivals by code, as the festival details show them.
		assertEquals("2024-9-21", day(Festival.fromCode(305).getDate(2024)));
		assertEquals("2025-1-29", day(Festival.fromCode(200).getDate(2025)));
	}

	@Test
	public void festivalsOnADay() {
		assertEquals("200", on(2024, 2, 10));
		assertEquals("14,15", on(2024, 3, 8));
		assertEquals("", on(2024, 12, 31));
		assertEquals("23,302,400", on(2024, 4, 5));
		// 三伏 2023: 初伏 7-11..7-20, 中伏 7-21..8-9 (twenty days), 末伏 8-10..8-19.
		assertEquals("63,500", on(2023, 7, 11));
		assertEquals("", on(2023, 7, 10));
		assertEquals("500", on(2023, 7, 20));
		assertEquals("501", on(2023, 7, 21));
		assertEquals("501", on(2023, 8, 9));
		assertEquals("502", on(2023, 8, 10));
		assertEquals("502", on(2023, 8, 19));
		assertEquals("", on(2023, 8, 20));
	}

	@Test
	public void nearestFestivalsAheadAndBehind() {
		// Several on the nearest day, ahead and behind.
		assertEquals("1:14,15", ahead(2024, 3, 7));
		assertEquals("4:13,12", behind(2024, 3, 7));
		// A lunar festival nearest: 中秋 2024-09-17, 中秋节前夕 (八月十三) 09-15.
		assertEquals("1:202", ahead(2024, 9, 16));
		assertEquals("1:204", behind(2024, 9, 16));
		// Across the year's end.
		assertEquals("4:0", ahead(2024, 12, 28));
		assertEquals("5:108", behind(2024, 1, 1));
		// From 春节 2025-01-29: 2-3 ahead, 元旦 behind.
		assertEquals("5:9", ahead(2025, 1, 29));
		assertEquals("28:0", behind(2025, 1, 29));
	}
}
