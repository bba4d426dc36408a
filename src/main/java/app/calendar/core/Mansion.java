/*
 * Picks one of 28 mansion string resources for a date. It counts whole days from 1 January 1900 at
 * midnight, adds fixed constants, and reduces the sum modulo 28 to get an index into
 * mansionResIds.
 */
package app.calendar.core;

import android.content.Context;

import com.elvator.calendar.kc.R;

public class Mansion {
	private static int[] mansionResIds = new int[] { R.string.the28Stars_1,
			R.string.the28Stars_2, R.string.the28Stars_3, R.string.the28Stars_4,
			R.string.the28Stars_5, R.string.the28Stars_6, R.string.the28Stars_7,
			R.string.the28Stars_8, R.string.the28Stars_9, R.string.the28Stars_10,
			R.string.the28Stars_11, R.string.the28Stars_12,
			R.string.the28Stars_13, R.string.the28Stars_14,
			R.string.the28Stars_15, R.string.the28Stars_16,
			R.string.the28Stars_17, R.string.the28Stars_18,
			R.string.the28Stars_19, R.string.the28Stars_20,
			R.string.the28Stars_21, R.string.the28Stars_22,
			R.string.the28Stars_23, R.string.the28Stars_24,
			R.string.the28Stars_25, R.string.the28Stars_26,
			R.string.the28Stars_27, R.string.the28Stars_28 };
	private final static int epochDay = 693598;

	public static int[] getMansionResIds() {
		// Returns the shared array itself.
		return mansionResIds;
	}

	public static int mansionOf(Context context, LunarDate d) {
		// Works on a clone so d is left alone. The steps move it to 1 January 1900 at midnight,
		// the base for daysSince.
		LunarDate start = d.clone();
		start.addYears(1900 - start.getSolarYear());
		start.addMonths(0 - start.getSolarMonth());
		start.addDays(1 - start.getSolarDay());
		start.addHours(0 - start.getHour());
		start.setTime(0, 0, 0, 0);
		// map remainder 1..28 (0 meaning 28) onto index 0..27
		int mansion = (epochDay + 23 + d.daysSince(start)) % 28;
		if (mansion == 0) {
			mansion = 28;
		}
		return mansion - 1;
	}
}
