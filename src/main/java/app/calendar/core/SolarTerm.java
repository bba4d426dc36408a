/*
 * Provides 24 shared SolarTerm instances, with indices 2m and 2m+1 belonging to 0-based solar
 * month m. It finds the term on a date, the nearest term before or after a date, or its index.
 * Term dates come from a shared TermCalculator that returns a term's Calendar for a given year.
 * The instance array is created lazily by byIndex or values.
 */
package app.calendar.core;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.kc.R;

import java.util.Calendar;

public class SolarTerm {
	public final byte index;

	private final static TermCalculator calculator = new TermCalculator();
	private static SolarTerm[] terms;

	private SolarTerm(byte index) {
		this.index = index;
	}

	private static void initTerms() {
		if (terms == null) {
			terms = new SolarTerm[24];
			for (byte i = 0; i < 24; ++i) {
				terms[i] = new SolarTerm(i);
			}
		}
	}

	public static SolarTerm byIndex(int index) {
		if (index < 0 || index > 23) {
			// Returns null outside 0..23.
			return null;
		}
		initTerms();
		return terms[index];
	}

	public static SolarTerm[] values() {
		initTerms();
		// Returns the shared array itself.
		return terms;
	}

	/**
	 * @param d
	 *            The date
	 * @return the solar term occurred on d, or null if none
	 */
	public static SolarTerm termOnDay(LunarDate d) {
		int year = d.getSolarYear();
		int index = d.getSolarMonth() * 2;
		// Only the two terms of the date's solar month are checked, and they are compared by day
		// of month.
		for (int i = index; i <= index + 1; ++i) {
			Calendar c = calculator.termCalendar(year, byIndex(i));
			if (d.getSolarDay() == c.get(Calendar.DATE)) {
				return byIndex(i);
			}
		}
		return null;
	}

	/**
	 * 根据一个公历日期返回此日之前最近的节气
	 */
	public static SolarTerm termOf(LunarDate date) {
		LunarDate d = date.clone();
		int year = d.getSolarYear();
		int index = d.getSolarMonth() * 2;
		SolarTerm term = byIndex(index + 1);
		LunarDate t = term.toDate(year);
		// Both sides are set to midnight so that only the day is compared.
		d.setTime(0, 0, 0, 0);
		t.setTime(0, 0, 0, 0);
		// On a term's own day the comparison gives 0, so the search moves back. The result is the
		// nearest term strictly before the date, for example 5, 4, or 3 for a March date.
		if (d.compareTo(t) <= 0) {
			term = byIndex(index);
			t = term.toDate(year);
			t.setTime(0, 0, 0, 0);
		}
		if (d.compareTo(t) <= 0) {
			// January wraps from index 0 to 23.
			term = byIndex((index + 23) % 24);
		}
		return term;
	}

	/**
	 * 根据一个公历日期，返回这个日期所在的节气的系统编号
	 * 
	 * @return -1 ~ 23
	 */
	public static int indexOf(LunarDate date) {
		int year = date.getSolarYear();
		int index = date.getSolarMonth() * 2;
		// Compares full instants without normalizing the time. A January date before its first
		// term gives −1.
		LunarDate t = LunarDate.fromCalendar(calculator.termCalendar(year,
				byIndex(index)));
		LunarDate t1 = LunarDate.fromCalendar(calculator.termCalendar(year,
				byIndex(index + 1)));
		if (date.compareTo(t) < 0) {
			return index - 1;
		} else if (date.compareTo(t1) < 0) {
			return index;
		}
		return index + 1;
	}

	public static SolarTerm nextTermOf(LunarDate date) {
		LunarDate d = date.clone();
		int year = d.getSolarYear();
		int index = d.getSolarMonth() * 2;
		SolarTerm term = byIndex(index);
		LunarDate t = term.toDate(year);
		d.setTime(0, 0, 0, 0);
		t.setTime(0, 0, 0, 0);
		// Moves forward while the date is on or after the candidate term, so the result is the
		// first term on a later day; December wraps to index 0.
		if (d.compareTo(t) >= 0) {
			term = byIndex(index + 1);
			t = term.toDate(year);
			t.setTime(0, 0, 0, 0);
		}
		if (d.compareTo(t) >= 0) {
			term = byIndex((index + 2) % 24);
		}
		return term;
	}

	public LunarDate toDate(int year) {
		// Returns null when the term's year is outside 1900..2050.
		return LunarDate.fromCalendar(calculator.termCalendar(year, this));
	}

	public String getName(Context context) {
		Resources res = context.getResources();
		// Resources are ordered from the first January term to the second December term, matching
		// index.
		return res.getString(new int[] { R.string.solar_term_lesser_cold,
				R.string.solar_term_greater_cold,
				R.string.solar_term_begining_of_spring,
				R.string.solar_term_rain_water,
				R.string.solar_term_waking_of_insects,
				R.string.solar_term_spring_equinox,
				R.string.solar_term_pure_brightness,
				R.string.solar_term_grain_rain,
				R.string.solar_term_beginning_of_summer,
				R.string.solar_term_lesser_fullness_of_grain,
				R.string.solar_term_grain_in_beard,
				R.string.solar_term_summer_solstice,
				R.string.solar_term_lesser_heat,
				R.string.solar_term_greater_heat,
				R.string.solar_term_beginning_of_autumn,
				R.string.solar_term_end_of_heat, R.string.solar_term_white_dew,
				R.string.solar_term_autumn_equinox, R.string.solar_term_cold_dew,
				R.string.solar_term_frosts_descent,
				R.string.solar_term_beginning_of_winter,
				R.string.solar_term_lesser_snow,
				R.string.solar_term_greater_snow,
				R.string.solar_term_winter_solstice }[index]);
	}
}
