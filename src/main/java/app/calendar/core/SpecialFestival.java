/*
 * Festivals defined by a week and weekday of a solar month. Each code in festivalCodes is month ×
 * 100 + week × 10 + weekday, with a 0-based month, the week counted from 1, and weekdays from 1
 * for Monday to 7 for Sunday. Instances pass index + 300 to Festival as their code, and create
 * reverses that offset. getFestivals encodes a date the same way and matches codes exactly, while
 * getDate and computeDatesForYear turn a code into a real day.
 */
package app.calendar.core;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.kc.R;

import java.util.ArrayList;

class SpecialFestival extends Festival {
	private short festivalIndex;
	private final static short[] festivalCodes;
	static {
		festivalCodes = new short[] { 233, 245, 315, 345,
				623, 836, 926, 936 };
	}

	protected SpecialFestival() {
		super((short) -1);
	}

	protected SpecialFestival(short index) {
		super((short) (index + 300));
		festivalIndex = index;
	}

	private short encodeDate(LunarDate date) {
		int month = date.getSolarMonth();
		// Days 1–7 are week 1 and days 8–14 week 2, so day 15 gives week 3.
		int week = (date.getSolarDay() - 1) / 7 + 1;
		// DAY_OF_WEEK is 1 for Sunday, so Sunday is moved to 7.
		int weekday = date.getWeekday() - 1;
		if (weekday == 0) {
			weekday = 7;
		}
		return (short) (month * 100 + week * 10 + weekday);
	}

	private short[] computeDatesForYear(int year) {
		short[] dates = new short[festivalCodes.length];
		short firstWeekday;
		short x;
		for (short i = 0; i < festivalCodes.length; ++i) {
			x = festivalCodes[i];
			firstWeekday = (short) (LunarDate.fromSolar(year, x / 100, 1).getWeekday() - 1);
			if (firstWeekday == 0) {
				firstWeekday = 7;
			}
			short week = (short) (x / 10 % 10);
			short weekday = (short) (x % 10);
			// Yields the 1-based month × 100 + day, the same form as monthDay in matchInto. For a
			// code of 512 in a month whose first day is a Thursday (4), Tuesday (2) falls on 2 +
			// (7 − 4 + 1) = day 6, giving 606.
			dates[i] = (short) (((x / 100 + 1) * 100)
					+ (weekday >= firstWeekday ? weekday - firstWeekday + 1
							: weekday + (7 - firstWeekday + 1))
					+ 7 * (week - 1));
		}
		return dates;
	}

	@Override
	protected int matchInto(LunarDate d, ArrayList<Festival> fList,
			boolean isNextMatch) {
		short monthDay = (short) ((d.getSolarMonth() + 1) * 100 + d
				.getSolarDay());
		ArrayList<Short> matchedFestivals = new ArrayList<Short>(2);
		int year = d.getSolarYear();
		// findNearest fills matchedFestivals with indices and returns the year offset to measure
		// against.
		int yearOffset = findNearest(monthDay, computeDatesForYear(year), matchedFestivals,
				isNextMatch);
		for (byte b = 0; b < matchedFestivals.size(); ++b) {
			fList.add(new SpecialFestival(matchedFestivals.get(b)));
		}
		// The result is the absolute day distance from d to the date of fList's first entry in
		// year + yearOffset.
		return Math.abs(d.daysSince(fList.get(0).getDate(year + yearOffset)));
	}

	@Override
	protected Festival[] getFestivals(LunarDate d) {
		ArrayList<Festival> festivals = new ArrayList<Festival>(1);
		short dateCode = encodeDate(d);
		for (short i = 0; i < festivalCodes.length; ++i) {
			if (dateCode == festivalCodes[i]) {
				festivals.add(new SpecialFestival(i));
			}
		}
		return festivals.toArray(new Festival[0]);
	}

	@Override
	protected Festival create(short festivalCode) {
		short index = (short) (festivalCode - 300);
		if (index < 0 || index >= festivalCodes.length) {
			return null;
		}
		return new SpecialFestival(index);
	}

	@Override
	public LunarDate getDate(int year) {
		short monthWeekWeekday = festivalCodes[festivalIndex];
		int month = monthWeekWeekday / 100;
		LunarDate d1stOfMonth = LunarDate.fromSolar(year, month, 1);
		// fromSolar gives null for years outside 1900..2050.
		if (d1stOfMonth == null) {
			return null;
		}
		int weekday1stOfMonth = d1stOfMonth.getWeekday() - 1;
		if (weekday1stOfMonth == 0) {
			weekday1stOfMonth = 7;
		}
		int week = monthWeekWeekday / 10 % 10;
		int weekday = monthWeekWeekday % 10;
		int givenDay = (weekday >= weekday1stOfMonth ? weekday
				- weekday1stOfMonth + 1 : weekday + (7 - weekday1stOfMonth + 1))
				+ 7 * (week - 1);
		// fromSolar throws IllegalArgumentException if givenDay runs past the end of the month.
		return LunarDate.fromSolar(year, month, givenDay);
	}

	/**
	 * Get name of this special festival
	 */
	@Override
	public String getName(Context context) {
		Resources res = context.getResources();
		// festivalIndex selects a name in the same order as festivalCodes.
		return res.getString(new int[] { R.string.special_festival_0,
				R.string.special_festival_1, R.string.special_festival_2,
				R.string.special_festival_3, R.string.special_festival_4,
				R.string.special_festival_5, R.string.special_festival_6,
				R.string.special_festival_7 }[festivalIndex]);
	}

	@Override
	protected int getSortKey() {
		int x = festivalCodes[festivalIndex];
		return x * 100 - 1400;
	}
}
