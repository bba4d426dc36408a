/*
 * Drives the tools list and each screen it opens under Robolectric, checking the rows they show
 * and the lines they hand to the speech service. Helpers find the shared list by R.id.list, click
 * rows as a touch does, and turn the intent that a click or key started into a new, created and
 * resumed activity, so each test walks tools(), then open(), then assertions. The tests call
 * spoken() between steps so each assertion sees only what the next step said. Date rows are
 * checked against java.time for this, next and last year, and solar-term times against a table of
 * minutes.
 */
package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.elvator.calendar.AppTest;
import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;
import com.elvator.common.view.ListItem;
import com.elvator.support.ui.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.calendar.core.LunarDate;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;

/** The tools list and the list screens it opens, each started as the app starts it. */
public class ListScreensTest extends AppTest {
	/** 小寒 of 2025 on, China time to the minute as day, hour, minute: from an ephemeris, not from this code. */
	private static final String[] XIAOHAN = ("51033 51623 52210 60355 50942 51531 52123 60316 50909 51504 52056 60243 "
			+ "50834 51427 52017 60203 50748 51335 51925 60113 50703 51256 51842 60029 50619 51208 51802").split(" ");

	/**
	 * Turns a day-hour-minute number into minutes from the start of day 0, so times on different
	 * days compare by subtraction; "51033" gives 5 * 1440 + 10 * 60 + 33 = 7833.
	 */
	private static int minutes(String dayHourMinute) {
		int v = Integer.parseInt(dayHourMinute);
		return v / 10000 * 1440 + v / 100 % 100 * 60 + v % 100;
	}

	/**
	 * Ordered Monday first so that DayOfWeek.ordinal(), which is 0 for MONDAY, indexes it
	 * directly.
	 */
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	/**
	 * setup() creates, starts and resumes the screen; the spoken() call then drops its opening
	 * line so callers start with nothing pending.
	 */
	static ToolsListActivity tools() {
		ToolsListActivity tools = Robolectric.buildActivity(ToolsListActivity.class).setup().get();
		spoken();
		return tools;
	}

	static ListView list(Activity activity) {
		return activity.findViewById(R.id.list);
	}

	static ListItem item(Activity activity, int position) {
		return (ListItem) list(activity).getAdapter().getItem(position);
	}

	static String header(Activity activity) {
		return text(activity, R.id.tv_label_head);
	}

	/** Clicks a row as a touch on it does. */
	static void click(Activity activity, int position) {
		ListView list = list(activity);
		// Child views are numbered from the first visible row, so the adapter position is shifted
		// by getFirstVisiblePosition() to find the row's view.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getAdapter().getItemId(position));
	}

	/** The screen the activity started last, which must be of the given class, created and resumed. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity() takes the intent off the queue, so two calls in a row see two
		// different starts, and a null here fails at the next line.
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The new screen is built from the very intent that was started, so its extras reach it as
		// they would on a device.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static <T extends Activity> T open(Activity from, int position, Class<T> type) {
		click(from, position);
		return follow(from, type);
	}

	/** The year now, as the detail screens take it. */
	static int thisYear() {
		return LocalDate.now().getYear();
	}

	@Test
	public void everyToolOpensItsScreenAndNoFavoritesIsSpoken() {
		ToolsListActivity tools = tools();
		// One entry per tools row, in row order; null marks the row that starts nothing, and
		// FestivalListActivity appears twice because rows 6 and 7 open the same screen with
		// different extras.
		List<Class<? extends Activity>> screens = Arrays.<Class<? extends Activity>>asList(GregDateSelectorActivity.class,
				LunarDateSelectorActivity.class, DateIntervalEntryActivity.class,
				DateCalculatorEntryActivity.class, The28starsListActivity.class, ConstellationListActivity.class,
				FestivalListActivity.class, FestivalListActivity.class, SolarTermTimeActivity.class,
				SolarTermListActivity.class, null, AboutListActivity.class);
		assertEquals(screens.size(), list(tools).getAdapter().getCount());
		for (int i = 0; i < screens.size(); i++) {
			click(tools, i);
			Intent next = Shadows.shadowOf(tools).getNextStartedActivity();
			if (screens.get(i) == null) {
				assertNull(next);
				assertEquals(Arrays.asList("您还没有收藏"), spoken());
				continue;
			}
			assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
			// Row 6 must pass festival=true and row 7 festival=false; the default false makes a
			// missing extra count as false.
			if (i == 6 || i == 7)
				assertEquals(i == 6, next.getBooleanExtra("festival", false));
			// Each screen is created once to show it starts from its intent; spoken() then drops
			// its opening line before the next row.
			Robolectric.buildActivity(screens.get(i), next).setup();
			spoken();
		}
	}

	@Test
	public void listKeysAndGesturesMoveSpeakOpenAndLeave() {
		ToolsListActivity tools = tools();
		The28starsListActivity stars = open(tools, 4, The28starsListActivity.class);
		assertEquals(Arrays.asList("选择星宿:[n0]角秀"), spoken());
		key(stars, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Arrays.asList("[n0]亢秀"), spoken());
		// A vertical swipe of 400 moves down one row, as DPAD_DOWN does; the swipe of -400 after
		// it moves back up.
		swipe(gestures(stars), 0, 400);
		assertEquals(Arrays.asList("[n0]氐秀"), spoken());
		swipe(gestures(stars), 0, -400);
		key(stars, KeyEvent.KEYCODE_DPAD_UP);
		// The swipe up and the key up each speak a row, so two lines arrive: row 1, then row 0.
		assertEquals(Arrays.asList("[n0]亢秀", "[n0]角秀"), spoken());
		key(stars, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("the first row stays selected", Arrays.asList("[n0]角秀"), spoken());
		key(stars, KeyEvent.KEYCODE_ENTER);
		// ENTER opens the selected row, which is 0 after the key presses above, so its index extra
		// is 0.
		assertEquals(0, Shadows.shadowOf(stars).getNextStartedActivity().getIntExtra("The_stars_index", -1));
		swipe(gestures(stars), 0, 400);
		// After the downward swipe selects row 1, a right swipe opens it as ENTER does, so the
		// next intent carries index 1.
		swipe(gestures(stars), 400, 0);
		assertEquals(1, Shadows.shadowOf(stars).getNextStartedActivity().getIntExtra("The_stars_index", -1));
		key(stars, KeyEvent.KEYCODE_BACK);
		assertTrue(stars.isFinishing());
		assertFalse(tools.isFinishing());
		// On the tools list a left swipe leaves the screen, as BACK did on the mansion list.
		swipe(gestures(tools), -400, 0);
		assertTrue(tools.isFinishing());
	}

	@Test
	public void mansionDetailsComeFromTheDatabase() {
		The28starsListActivity stars = open(tools(), 4, The28starsListActivity.class);
		// Drops the list's opening line so only the detail screen's lines are checked.
		spoken();
		// Row 2 is the third mansion after 角 and 亢, so the detail header must be 氐土貉.
		The28starsInfoActivity star = open(stars, 2, The28starsInfoActivity.class);
		assertEquals("氐土貉", header(star));
		assertEquals("【氐】氐土貉", item(star, 0).text);
		assertEquals("氐土貉（凶），又称氐宿", item(star, 0).description);
		assertEquals(13, list(star).getAdapter().getCount());
		assertEquals(Arrays.asList("氐土貉:[n0]【氐】氐土貉,氐土貉（凶），又称氐宿"), spoken());
		click(star, 1);
		assertEquals(Arrays.asList("[n0]氐宿为龙胸，是苍龙的根本所在。"), spoken());
	}

	@Test
	public void constellationDetailsComeFromTheDatabase() {
		ConstellationListActivity signs = open(tools(), 5, ConstellationListActivity.class);
		assertEquals(12, list(signs).getAdapter().getCount());
		ConstellationInfoActivity sign = open(signs, 1, ConstellationInfoActivity.class);
		assertEquals("金牛座", header(sign));
		assertEquals("4月21日至5月21日", item(sign, 0).description);
		assertEquals("与处女座、摩羯座最为相配。", item(sign, 4).description);
		spoken();
		click(sign, 1);
		assertEquals(Arrays.asList("[n1]简介金牛座是黄道第二宫，守护星是金星，性格稳重踏实，重视安全感。"), spoken());
	}

	@Test
	public void festivalListDetailsWithThreeYearsAndBack() {
		// Row 6 is the festival list; the first spoken line joins the header and the selected row.
		FestivalListActivity festivals = open(tools(), 6, FestivalListActivity.class);
		assertEquals(22, list(festivals).getAdapter().getCount());
		assertEquals(Arrays.asList("节日:元旦"), spoken());
		for (int i = 0; i < 4; i++)
			key(festivals, KeyEvent.KEYCODE_DPAD_DOWN);
		// Four downward moves speak four rows, and the fourth, index 3, is 母亲节.
		assertEquals("母亲节", spoken().get(3));
		// ENTER shows the details inside the same activity: the header changes and no new screen
		// is started.
		key(festivals, KeyEvent.KEYCODE_ENTER);
		assertEquals("节日详情", header(festivals));
		assertEquals(Arrays.asList("节日详情:日期,每年5月的第二个星期日"), spoken());
		String[] rows = { "简介", "由来", "习俗", "今年日期", "明年日期", "去年日期" };
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i], item(festivals, i + 1).text);
		int[] years = { thisYear(), thisYear() + 1, thisYear() - 1 };
		for (int i = 0; i < 3; i++) {
			// The second Sunday of May in each year; for 2025, May 1 is a Thursday, so the first
			// Sunday is May 4 and the second May 11.
			LocalDate day = LocalDate.of(years[i], 5, 1)
					.with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SUNDAY));
			assertTrue(item(festivals, 4 + i).description, item(festivals, 4 + i).description
					.startsWith("5月" + day.getDayOfMonth() + "日星期日，"));
		}
		click(festivals, 4);
		String said = spoken().get(0);
		assertTrue(said, said.startsWith("今年5月") && said.endsWith("是母亲节"));
		// The first BACK returns from details to the list in the same activity, which still has
		// 母亲节 selected and says so.
		key(festivals, KeyEvent.KEYCODE_BACK);
		assertFalse(festivals.isFinishing());
		assertEquals(Arrays.asList("节日:母亲节"), spoken());
		key(festivals, KeyEvent.KEYCODE_BACK);
		assertTrue(festivals.isFinishing());
	}

	@Test
	public void commemorationListDetailsWithThreeYearsAndBack() {
		FestivalListActivity days = open(tools(), 7, FestivalListActivity.class);
		assertEquals(Arrays.asList("纪念日:建党节"), spoken());
		// Swipe down selects 建军节, then swipe right opens its details, giving the two spoken lines
		// checked next.
		swipe(gestures(days), 0, 400);
		swipe(gestures(days), 400, 0);
		assertEquals(Arrays.asList("建军节", "纪念日详情:日期,每年公历8月1日"), spoken());
		assertEquals("由来", item(days, 1).text);
		assertTrue(item(days, 1).description.startsWith("1927年8月1日南昌起义爆发"));
		// A left swipe goes back from details to the list, as BACK does.
		swipe(gestures(days), -400, 0);
		assertEquals("纪念日", header(days));
		assertEquals(Arrays.asList("纪念日:建军节"), spoken());
		// 建军节 on 8-1, 抗日战争胜利纪念日 on 9-3 and 国家公祭日 on 12-13, each in all three years.
		int[] years = { thisYear(), thisYear() + 1, thisYear() - 1 };
		// Each triple is list row, month, day.
		for (int[] row : new int[][] { { 1, 8, 1 }, { 2, 9, 3 }, { 4, 12, 13 } }) {
			// Opens the row's details; the BACK at the end of the loop returns to the list so the
			// next row's click lands on it.
			click(days, row[0]);
			for (int i = 0; i < 3; i++) {
				LocalDate day = LocalDate.of(years[i], row[1], row[2]);
				// The expected text is built as the screen builds it: month and day, the weekday
				// from WEEK, a full-width comma, then the lunar date from DateTextFormatter, with
				// the month passed to LunarDate.fromSolar as row[1] - 1.
				assertEquals(row[1] + "月" + row[2] + "日" + WEEK[day.getDayOfWeek().ordinal()] + "，"
						+ DateTextFormatter.getLunarDateText(days, LunarDate.fromSolar(years[i], row[1] - 1, row[2])),
						item(days, 3 + i).description);
			}
			key(days, KeyEvent.KEYCODE_BACK);
		}
	}

	@Test
	public void solarTermDetailsWithMoresAndThreeYears() {
		SolarTermListActivity terms = open(tools(), 9, SolarTermListActivity.class);
		// Row 22 of the solar-term list is 小寒.
		assertEquals("小寒", item(terms, 22).text);
		SolarTermInfoActivity term = open(terms, 22, SolarTermInfoActivity.class);
		assertEquals("小寒", header(term));
		assertEquals("习俗", item(term, 3).text);
		assertEquals("民间有小寒吃糯米饭、喝腊八粥、画九九消寒图等习俗。", item(term, 3).description);
		String[] rows = { "今年日期", "明年日期", "去年日期" };
		int[] years = { thisYear(), thisYear() + 1, thisYear() - 1 };
		for (int i = 0; i < 3; i++) {
			ListItem row = item(term, 4 + i);
			assertEquals(rows[i], row.text);
			// Rewrites a time such as "1月5日 10:33:00" into "51033" so it can be compared with the
			// table; only a single-digit day in January matches.
			int shown = minutes(row.description.replaceAll("1月(\\d)日 (\\d\\d):(\\d\\d):00", "$1$2$3"));
			// The shown time may be one minute off the table either way; the index needs each of
			// the three years to be between 2025 and 2051, the 27 entries of XIAOHAN.
			assertTrue(row.description, Math.abs(shown - minutes(XIAOHAN[years[i] - 2025])) <= 1);
		}
		spoken();
		click(term, 4);
		String said = spoken().get(0);
		assertTrue(said, said.startsWith("[n1]今年小寒的时间是1月") && said.contains("点"));
	}

	@Test
	public void aboutRowsOpenTheirPages() {
		// Row 11 is the about list, whose three rows start at 备案信息.
		AboutListActivity about = open(tools(), 11, AboutListActivity.class);
		assertEquals("关于", header(about));
		assertEquals(3, list(about).getAdapter().getCount());
		assertEquals(Arrays.asList("关于:备案信息"), spoken());
		key(about, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Arrays.asList("隐私政策"), spoken());
		// ENTER on the second row starts the privacy page; only the start of its url extra is
		// checked.
		key(about, KeyEvent.KEYCODE_ENTER);
		Intent page = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("https://policy.example/privacy/calendar.html?t="));
	}
}
