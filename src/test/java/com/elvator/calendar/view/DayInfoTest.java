/*
 * Tests the detail screens for a day, a festival and historical events. Each screen is built from
 * the intent its caller started. Rows are clicked through the list view, and each click returns
 * the speech it produced. Further intents are read from each screen's shadow. Dates are built with
 * LunarDate.fromSolar, whose month is zero-based, as the spoken dates below show.
 */
package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import app.calendar.core.LunarDate;
import app.calendar.db.HistoricalEvent;

import com.elvator.calendar.AppTest;
import com.elvator.calendar.kc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

public class DayInfoTest extends AppTest {

	/**
	 * Kept so its shadow can hand over the intent that starts the detail screen.
	 */
	private MainActivity home;

	/** The day's details, started from the home as the app starts them. */
	private DayInfoActivity open(int year, int month, int day) {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		spoken();
		// Month 11 here is December. The pending intent is cleared after use so a stale one cannot
		// be read later.
		DayInfoActivity.start(home, LunarDate.fromSolar(year, month, day));
		DayInfoActivity info = Robolectric.buildActivity(DayInfoActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		Shadows.shadowOf(home).clearNextStartedActivities();
		return info;
	}

	private static List<String> click(AbsGesListActivity screen, int row) {
		// Passes no view; the position and the id are both the row index.
		screen.listView.performItemClick(null, row, row);
		return spoken();
	}

	private static Intent started(AbsGesListActivity screen) {
		return Shadows.shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void dayInfoShowsTheDayAndOpensItsRows() {
		// 2026-11-22 in fromSolar's zero-based months is 2026-12-22, the date spoken when row 0 is
		// clicked.
		DayInfoActivity info = open(2026, 11, 22);
		assertEquals(Arrays.asList("当日详情:[n0]马年 冬月 大十四 庚午日 丙子时"), spoken());
		String[] rows = {"马年 冬月 大十四 庚午日 丙子时", "求医,破屋坏垣", "嫁娶,开市,动土,出行", "室火猪（吉）", "摩羯座", "冬至",
				"下一个节日：圣诞节，还有3天；上一个节日：世界土壤日,国际志愿者日，已过17天",
				"下一节气：小寒 2027-01-05 22:10:00；上一节气：大雪 2026-12-07 10:52:00", "添加收藏", "分享"};
		// The row order matters: rows 3, 4, 8 and 9 are clicked below to open their screens.
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i], info.items.get(i).text);
		// Checks the rendered first list child as well as the data, so the adapter must have laid
		// out at least one view.
		assertEquals("马年 冬月 大十四 庚午日 丙子时", ((TextView) info.listView.getChildAt(0)
				.findViewById(R.id.tv_list_item_title)).getText().toString());

		assertEquals(Arrays.asList("[n1]2026年12月22日,第52周,星期二，农历马年 冬月 大十四，丙午年 庚子月 庚午日 丙子时"),
				click(info, 0));
		assertEquals(Arrays.asList("[n1]今日节日,冬至"), click(info, 5));
		assertEquals(Arrays.asList("[n1]前后节日，下一个节日：圣诞节，还有3天，上一个节日：世界土壤日。国际志愿者日，已过17天"),
				click(info, 6));
		assertTrue(click(info, 7).get(0).startsWith("[n1]前后节气，下一个节气小寒，还有14天，时间是2027年1月5日22点10分0秒"));

		// Rows 3 and 4 start their info screens, and each screen speaks its own name first when
		// set up.
		click(info, 3);
		Intent intent = started(info);
		assertEquals(The28starsInfoActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(The28starsInfoActivity.class, intent).setup();
		assertTrue(spoken().get(0).startsWith("室火猪"));
		click(info, 4);
		intent = started(info);
		assertEquals(ConstellationInfoActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(ConstellationInfoActivity.class, intent).setup();
		assertTrue(spoken().get(0).startsWith("摩羯座"));

		// Row 8 opens the input form on the same day, which is zero days away from the date
		// opened.
		click(info, 8);
		InputActivity input = Robolectric.buildActivity(InputActivity.class, started(info)).setup().get();
		assertEquals(0, input.lunarDate.daysSince(LunarDate.fromSolar(2026, 11, 22)));

		// Row 9 shares the day through a chooser that wraps an ACTION_SEND intent carrying the
		// day's text.
		click(info, 9);
		intent = started(info);
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		for (String part : new String[] {"2026-12-22 星期二", "马年 冬月 大十四", "冬至", "求医,破屋坏垣", "嫁娶,开市,动土,出行", "室火猪"})
			assertTrue(text, text.contains(part));
	}

	@Test
	public void dayWithoutAlmanacSaysNoData() {
		// Month 5 is June, 2030-06-01, a day with no almanac row, so the suit and avoid rows read
		// 暂无数据.
		DayInfoActivity info = open(2030, 5, 1);
		assertEquals("暂无数据", info.items.get(1).text);
		assertEquals("暂无数据", info.items.get(2).text);
		spoken();
		// Down moves to row 1 and speaks it.
		key(info, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Arrays.asList("[n0]暂无数据"), spoken());
	}

	@Test
	public void festivalDetailsByCode() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		spoken();
		FestivalInfoActivity info = Robolectric.buildActivity(FestivalInfoActivity.class,
				new Intent(home, FestivalInfoActivity.class).putExtra("Festival_index", 200)).setup().get();
		assertEquals(Arrays.asList("春节:[n0]每年农历正月初一"), spoken());
		assertEquals(Arrays.asList("[n1]简介春节是中国最隆重的传统节日，标志着农历新年的开始。"), click(info, 1));
		String nextYear = click(info, 4).get(0);
		// Next year's date and weekday are left open in the pattern; only the lunar day and the
		// festival are fixed.
		assertTrue(nextYear, nextYear.matches("\\[n1\\]明年\\d+月\\d+日星期.，.年 正月 .初一是春节"));
	}

	@Test
	public void historicalEventsShowAndSpeakWhatTheyAreGiven() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		spoken();
		HistoricalEvent ancient = new HistoricalEvent();
		// A negative index is spoken as 公元前 with its absolute value, as the two assertions below
		// show.
		ancient.index = -221;
		ancient.title = "秦统一六国";
		ancient.subtitle = "秦";
		ancient.detail = "秦王嬴政统一中国";
		HistoricalEvent modern = new HistoricalEvent();
		modern.index = 1949;
		modern.title = "开国大典";
		modern.subtitle = "北京";
		modern.detail = "中华人民共和国成立";
		// Month 9 is October, so the header reads 10月1日.
		HistoricalEventInfoActivity.start(home, LunarDate.fromSolar(2026, 9, 1), new HistoricalEvent[] {ancient, modern});
		HistoricalEventInfoActivity info = Robolectric.buildActivity(HistoricalEventInfoActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList("历史上的10月1日:[n0]公元前221,秦统一六国"), spoken());
		assertEquals(Arrays.asList("[n1]公元前221年，秦。秦王嬴政统一中国"), click(info, 0));
		key(info, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Arrays.asList("[n0]1949,开国大典"), spoken());
		assertEquals(Arrays.asList("[n1]1949年，北京。中华人民共和国成立"), click(info, 1));
	}
}
