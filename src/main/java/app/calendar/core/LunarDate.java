/*
 * Represents one day as both a Gregorian calendar instant and a lunar year, month, leap flag and
 * day, and keeps the two in step. Each yearInfo entry packs one lunar year into bit fields: bits
 * 28–31 and 23–27 give the solar month and day of the year's first lunar day, bits 18–21 the leap
 * month, bit 22 the leap month's length, and bits 6–17 the ordinary month lengths. Solar-to-lunar
 * conversion counts days from that first lunar day and rolls them through months with adjustDay,
 * and dayOfYear does the reverse. Solar arithmetic changes the calendar and then rebuilds the
 * lunar fields, while lunar arithmetic changes the lunar fields and then rebuilds the calendar.
 * Both clamp to minDate or maxDate when the result leaves the range.
 */
package app.calendar.core;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class LunarDate implements Cloneable, Comparable<LunarDate> {
	private int year;
	private int month;
	private int day;
	private boolean leap;
	/**
	 * The solar instant, including time of day; the lunar fields are derived from it or it from
	 * them, depending on which kind of arithmetic ran last.
	 */
	private Calendar calendar;
	/**
	 * Indexed by lunar year minus 1899. fromCalendar also indexes it by solar year, because it
	 * counts a solar date from the first lunar day that falls inside that solar year.
	 */
	private static final int[] yearInfo = new int[] {
			355644741, 262075554, 431084676, 338929989, 244501153, 405902020, 305309381,
			214870434, 380721796, 288544325, 185002658, 355587204, 253192546, 422758724, 322081476, 223498978,
			389196613, 305224324, 193293666, 364079685, 282829986, 439575684, 338905412, 236145506, 405968260,
			313568644, 206484835, 380744964, 288598597, 193450658, 355705988, 253077921, 414272196, 322082245,
			223499682, 389207685, 305247492, 206166114, 363975236, 265995490, 431137988, 338774724, 232081122,
			397585221, 313612932, 214919523, 380823812, 288543300, 185029346, 355640644, 245017442, 414272900,
			322087749, 231912098, 389115012, 296970565, 206284962, 372462212, 261973345, 422749637, 338777476,
			236281186, 397587781, 313635972, 210621794, 380873029, 288461443, 176788450, 347252421, 253408930,
			414276228, 322099781, 227732642, 397595780, 296929604, 193907426, 364024516, 262056674, 422619972,
			330390341, 240478818, 406022725, 313746564, 210740578, 380848452, 287806306, 439522692, 347123076,
			244628834, 414299461, 322153029, 227792034, 397649028, 305351044, 193547169, 355636677, 262059426,
			431019652, 330413381, 236116578, 405918276, 313631940, 202286818, 372329156, 280139461, 184986530,
			347167364, 245069155, 422766852, 330486340, 219370722, 389195076, 296831812, 193812322, 355642693,
			262335138, 431060100, 338913605, 240624290, 406016644, 313730372, 210675618, 372331908, 280145221,
			184989346, 355579012, 244701538, 414304580, 322015940, 219256290, 380840645, 296834692, 193551266,
			364042821, 262919330, 431150212, 338872644, 240599778, 397578948, 305212100, 202419938, 372337477,
			280156805, 185035426, 355689604, 253471074, 414402884, 322082116, 223515490, 389098884, 288451909,
			197768354 };
	/**
	 * Built during class initialization after yearInfo, which fromSolar needs. Solar months are
	 * 0-based, so these are 1 January 1900 and 31 December 2050; the public accessors hand out
	 * clones.
	 */
	private final static LunarDate minDate = LunarDate.fromSolar(1900, 0, 1);
	private final static LunarDate maxDate = LunarDate.fromSolar(2050, 11, 31);

	public static boolean isLeapYear(int year) {
		return year % 400 == 0 || year % 100 != 0 && year % 4 == 0;
	}

	public final static int daysInMonth(int year, int month) {
		final int[] dayOfMonth = new int[] { 31, 28, 31, 30, 31, 30, 31, 31,
				30, 31, 30, 31 };
		// Month is 0-based as in Calendar, so month 1 is February, which gains a day in leap
		// years; an index outside 0..11 throws.
		return dayOfMonth[month] + (isLeapYear(year) && month == 1 ? 1 : 0);
	}

	/**
	 * Number of lunar months in each lunar year
	 */
	private final int monthsInLunarYear(int year) {
		// 13 with a leap month, 12 when the leap field is 12.
		return leapMonth(year) != 12 ? 13 : 12;
	}

	/**
	 * Days in each lunar month
	 */
	private static final int daysInLunarMonth(int year, int month, boolean leap) {
		int info = yearInfo[year - 1899];
		// A set bit means 30 days: bit 22 for the leap month, otherwise bit month+6, so month 3 is
		// read from the mask 1 << 9.
		if ((leap ? (info >>> 22) & 0x1 : info & (1 << (month + 6))) > 0)
			return 30;
		return 29;
	}

	public static int leapMonth(int year) {
		// Returns -1 outside the table's years instead of throwing.
		if (year < 1899 || year > 2050) {
			return -1;
		}
		// A field of 12 is past every month index 0..11, so comparisons such as leapMonth < month
		// never count a leap month for that year.
		return (yearInfo[year - 1899] >>> 18) & 0xf;
	}

	public final static int daysInYear(int year) {
		return isLeapYear(year) ? 366 : 365;
	}

	private static int daysBetween(Calendar t1, Calendar t2) {
		// Both copies keep the time of day from their construction and only their date fields are
		// set, so the difference is whole days plus a small drift.
		final Calendar c1 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c1.set(t1.get(Calendar.YEAR), t1.get(Calendar.MONTH),
				t1.get(Calendar.DAY_OF_MONTH));
		final Calendar c2 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c2.set(t2.get(Calendar.YEAR), t2.get(Calendar.MONTH),
				t2.get(Calendar.DAY_OF_MONTH));
		final long diff = c2.getTimeInMillis() - c1.getTimeInMillis();
		// Adding 2 hours in the direction of the sign before truncating division absorbs that
		// drift. For example, 3 days minus 1 ms gives (3d − 1ms + 2h) / 1d = 3, and the negative
		// case gives −3.
		return (int) ((diff + (diff >= 0 ? 3600 * 1000 * 2 : -3600 * 1000 * 2)) / (3600L * 1000 * 24));
	}

	private LunarDate(int syear, int smonth, int sdayofmonth, int year,
			int month, boolean leap, int day) {
		// This constructor uses the default time zone with the time at midnight; solar month is
		// 0-based.
		this(new GregorianCalendar(syear, smonth, sdayofmonth), year, month,
				leap, day);
	}

	private LunarDate(Calendar c, int y, int m, boolean leap, int d) {
		setFields(c, y, m, leap, d);
	}

	@Override
	public LunarDate clone() {
		// The calendar is cloned so the copy and the original can be shifted independently.
		return new LunarDate(((Calendar) calendar.clone()), year, month, leap,
				day);
	}

	/**
	 * Set to current time, always successful
	 */
	public void setToNow() {
		// Only the hour, minute, second and millisecond are copied into the existing calendar; the
		// date part stays as it was.
		Calendar c = Calendar.getInstance();
		this.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND));
	}

	public static LunarDate now() {
		return LunarDate.fromCalendar(Calendar.getInstance());
	}

	public static LunarDate minDate() {
		// Clones are returned so callers cannot alter the shared bounds used by the normalize
		// methods.
		return minDate.clone();
	}

	public static LunarDate maxDate() {
		return maxDate.clone();
	}

	public static LunarDate fromSolar(int solaryear, int solarmonth, int solarday) {
		if (!isValidSolar(solaryear, solarmonth, solarday)) {
			throw new IllegalArgumentException("Invalid Gregorian Date");
		}
		return LunarDate.fromCalendar(new GregorianCalendar(solaryear,
				solarmonth, solarday));
	}

	public static LunarDate fromLunar(int year, int month, boolean leap, int day) {
		// Out-of-range years yield null, while an invalid month or day throws.
		if (year < 1899 || year > 2050) {
			return null;
		}
		if (!isValidLunar(year, month, leap, day)) { // check day validity
			throw new IllegalArgumentException("Invalid Lunar Date");
		}
		int info = yearInfo[year - 1899];
		// The solar year is taken to be the lunar year itself, and the month and day come from the
		// entry's top bits: the first day of that lunar year.
		LunarDate date = new LunarDate(year, info >>> 28,
				(info >> 23) & 0x1f, year, month, leap, day);
		// dayOfYear counts inclusively, so the first day of month 0 is an offset of 0. If month 0
		// has 29 days and there is no earlier leap month, lunar month 1 day 5 gives 34, so 33 days
		// are added.
		int deltaDays = dayOfYear(year, month, leap, day) - 1;
		date.addCalendarDays(deltaDays);
		// Lunar dates that fall before 1900 or spill into 2051 are rejected with null.
		if (date.getSolarYear() < 1900 || date.getSolarYear() > 2050) {
			return null; // invalid solar year
		}
		return date;
	}

	public static LunarDate fromCalendar(Calendar c) {
		int year = c.get(Calendar.YEAR);
		if (year < 1900 || year > 2050) {
			return null;
		}
		// Lunar fields start at month 0, day 1 of the lunar year equal to the solar year. The
		// caller's Calendar object itself is stored, so later shifts of the result change c.
		LunarDate d = new LunarDate(c, year, 0, false, 1);
		int info = yearInfo[year - 1899];
		// The signed day distance from that year's first lunar day to c. It is negative for dates
		// before the lunar new year, and adjustDay then rolls back into the previous lunar year.
		int deltaDays = daysBetween(new GregorianCalendar(year, info >>> 28,
				(info >> 23) & 0x1f), c);
		d.adjustDay(deltaDays);
		return d;
	}

	private void setFields(Calendar c, int y, int m, boolean leap, int d) {
		calendar = c;
		setLunarFields(y, m, leap, d);
	}

	private static boolean isValidSolar(int syear, int smonth, int sday) {
		return smonth >= 0 && smonth <= 11 && sday > 0
				&& sday <= daysInMonth(syear, smonth);
	}

	/**
	 * Check the validity of date
	 */
	private static boolean isValidLunar(int year, int month, boolean leap,
			int day) {
		// A leap date is accepted only for that year's own leap month. Callers must first keep the
		// year inside the table, because daysInLunarMonth indexes yearInfo.
		return month >= 0 && month <= 11 && (!leap || leapMonth(year) == month)
				&& day >= 1 && (day <= daysInLunarMonth(year, month, leap));
	}

	private void setLunarFields(int year, int month, boolean leap, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.leap = leap;
	}

	public static int monthLength(LunarDate date) {
		return LunarDate.daysInLunarMonth(date.getYear(), date.getMonth(),
				date.leap);
	}

	private void copyFrom(LunarDate d) {
		// Takes over d's calendar object rather than copying it; the callers here pass freshly
		// built or cloned instances.
		setFields(d.calendar, d.year, d.month, d.leap, d.day);
	}

	public int getMonth() {
		return month;
	}

	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	public int getDay() {
		return day;
	}

	public int getYear() {
		return year;
	}

	public int getSolarYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getSolarMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getSolarDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public boolean isLeapMonth() {
		return leap;
	}

	public int getWeekday() {
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public boolean isGengDay() {
		return GanZhi.ofDay(this).stem == 6;
	}
	
	/**
	 * 从农历正月初一开始到此日（含此日）的天数
	 */
	private static int dayOfYear(int year, int month, boolean leap, int day) {
		// Ordinary months before the given month are summed. A leap month is counted only when its
		// index is below the month, since it follows the ordinary month of the same number. For a
		// date inside the leap month, the ordinary month of that number is added first.
		int d = 0;
		for (int i = 0; i < month; ++i) {
			d += daysInLunarMonth(year, i, false);
		}
		if (!leap) {
			int leapMonth = leapMonth(year);
			if (leapMonth < month) {
				d += daysInLunarMonth(year, leapMonth, true);
			}
		} else {
			d += daysInLunarMonth(year, month, false);
		}
		d += day;
		return d;
	}

	/**
	 * Add days regardless of valid lunar date range
	 */
	private void addCalendarDays(int n) {
		// Only the solar calendar moves; the lunar fields are left untouched. fromLunar relies on
		// this.
		calendar.add(Calendar.DAY_OF_MONTH, n);
	}

	private void adjustDay(int delta) {
		day += delta;
		// Carries or borrows whole months until day fits. From day 1 with a delta of 35 in a
		// 30-day month, day becomes 6 of the next month. The length is re-read after each move
		// because the leap flag can change.
		int days = daysInLunarMonth(year, month, leap);
		while (day < 1 || day > days) {
			if (day < 1) {
				adjustMonth(-1);
				days = daysInLunarMonth(year, month, leap);
				day += days;
			} else {
				day -= days;
				adjustMonth(1);
				days = daysInLunarMonth(year, month, leap);
			}
		}
	}

	/**
	 * Adjust month, preserve day, and adjust flag, regardless of date validity
	 */
	private void adjustMonth(int n) {
		// Works on the month's position in the year, 0..12 in a leap year, then wraps across years
		// using each year's month count.
		month = getLeapAdjustedMonth() + n;
		int monthsInYear = monthsInLunarYear(year);
		while (month < 0 || month > monthsInYear - 1) {
			if (month < 0) {
				year--;
				monthsInYear = monthsInLunarYear(year);
				month += monthsInYear;
			} else {
				month -= monthsInYear;
				year++;
				monthsInYear = monthsInLunarYear(year);
			}
		}
		this.leap = false;
		// Maps the position back to a month number: positions after the leap month shift down by
		// one, and the position just after the leap month becomes the leap month itself. With leap
		// month 5, position 6 becomes leap 5 and position 7 becomes month 6.
		int leapMonth = leapMonth(year);
		if (leapMonth < month) {
			month--;
			if (leapMonth == month) {
				this.leap = true;
			}
		}
	}

	/**
	 * Clamp day to the length of the month
	 */
	private void clampDay() {
		// Months have 29 or 30 days, so only a larger day needs checking. Day 30 moved into a
		// 29-day month becomes 29.
		if (day > 29) {
			int maxDays = daysInLunarMonth(year, month, leap);
			if (day > maxDays) {
				day = maxDays;
			}
		}
	}

	/**
	 * Clear leap flag if invalid
	 */
	private boolean clearInvalidLeap() {
		// After a year change, the leap flag survives only if the new year's leap month is the
		// same month; the method returns true in every case.
		if (leap) {
			if (leapMonth(year) != month) {
				leap = false;
			}
		}
		return true;
	}

	private boolean normalizeAfterAdd() {
		// The calendar is the source here: outside solar 1900..2050 the date snaps to the bound
		// and false is returned.
		int syear = getSolarYear();
		if (syear < 1900) {
			copyFrom(minDate());
			return false;
		} else if (syear > 2050) {
			copyFrom(maxDate());
			return false;
		} else { // calendar field is valid
			// d shares this.calendar, and only its lunar fields are copied back.
			LunarDate d = fromCalendar(calendar);
			// do not change calendar field
			setLunarFields(d.getYear(), d.getMonth(), d.leap, d.getDay());
			return true;
		}
	}

	private boolean normalizeAfterShift() {
		// The lunar fields are the source here. A year past the table snaps to maxDate and any
		// other out-of-range year to minDate; the same choice is made when fromLunar returns null.
		if (year < 1899 || year > 2050) {
			copyFrom(year >= 2050 ? maxDate() : minDate());
			return false;
		}
		clampDay();
		LunarDate d = fromLunar(year, month, leap, day);
		if (d != null) { // valid
			copyFrom(d);
			return true;
		} else {
			copyFrom(year >= 2050 ? maxDate() : minDate());
			return false;
		}
	}

	/**
	 * Set time, always successful
	 */
	public void setTime(int hourOfDay, int minute, int second, int millisecond) {
		// Only the time of day changes; the lunar fields are not recomputed.
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
	}

	public boolean addHours(int n) {
		// Moves the instant by n hours and rolls the date across midnight, after which the lunar
		// fields are rebuilt.
		calendar.add(Calendar.HOUR, n);
		return normalizeAfterAdd();
	}

	/**
	 * Add N days, with constraint
	 * 
	 * @return successful or not
	 */
	public boolean addDays(int n) {
		// A zero shift returns true without any range check.
		if (n == 0) {
			return true;
		}
		addCalendarDays(n);
		return normalizeAfterAdd();
	}

	public boolean addYears(int n) {
		if (n == 0) {
			return true;
		}
		calendar.add(Calendar.YEAR, n);
		return normalizeAfterAdd();
	}

	public boolean addMonths(int n) {
		if (n == 0) {
			return true;
		}
		calendar.add(Calendar.MONTH, n);
		return normalizeAfterAdd();
	}

	public boolean addLunarMonths(int n) {
		if (n == 0) {
			return true;
		}
		// Leap months count as separate steps. The day is kept and later clamped to the target
		// month's length.
		adjustMonth(n);
		return normalizeAfterShift();
	}

	public boolean addLunarYears(int n) {
		if (n == 0) {
			return true;
		}
		// Month and day are kept, so only the leap flag and an overlong day may need adjusting.
		this.year += n;
		clearInvalidLeap();
		return normalizeAfterShift();
	}

	/**
	 * Return the days between two dates, regardless of the difference of hours
	 */
	public int daysSince(LunarDate d) {
		if (d == null) {
			// A null argument yields this sentinel rather than throwing.
			return Integer.MIN_VALUE + 1;
		}
		// Positive when this date is after d; the time of day is ignored.
		return daysBetween(d.calendar, calendar);
	}

	@Override
	public int compareTo(LunarDate another) {
		if (another == null) {
			// A null argument makes this date sort before it.
			return -1;
		}
		// Compares full instants, so two dates on the same day can differ by their time.
		return calendar.compareTo(another.calendar);
	}

	public boolean isBefore(LunarDate another) {
		return calendar.before(another.calendar);
	}

	public boolean isAfter(LunarDate another) {
		return calendar.after(another.calendar);
	}

	public int getLeapAdjustedMonth() {
		// The month's 0-based position in the year: a leap month, and any month after it, move up
		// one.
		return month + (leap || leapMonth(year) < month ? 1 : 0);
	}

	@Override
	public String toString() {
		// Shows the solar date with a 1-based month.
		return getSolarYear() + "/" + (getSolarMonth() + 1) + "/"
				+ getSolarDay();
	}
}
