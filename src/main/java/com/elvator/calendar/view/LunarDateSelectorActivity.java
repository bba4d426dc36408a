/*
 * Lets the user pick a lunar date and hour field by field and hear the matching Gregorian date.
 * onIndexChanged loads the picker with the focused field's range or labels. onValueSet moves
 * targetDate by the difference and refreshes the views. getResultSpeech builds the spoken summary
 * once and caches it until the date changes.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import app.calendar.core.LunarDate;

import com.elvator.calendar.kc.R;
import com.elvator.calendar.view.tools.DateTextFormatter;

public class LunarDateSelectorActivity extends AbsDateSelectorActivity {
	private String infoText;

	/**
	 * Adds the leap month as an extra label after its normal month. With leap 4 there are 13
	 * labels: index 4 is the fifth month, index 5 is the leap prefix plus the fifth month, and
	 * later indexes use months[i - 1]. With leap 12 only the 12 plain labels are built.
	 */
	private String[] getMonthLabels() {
		int leap = LunarDate.leapMonth(targetDate.getYear());
		int size = leap == 12 ? 12 : 13; 
		int[] months = {
				R.string.month_1, R.string.num_2, R.string.num_3, R.string.num_4,
				R.string.num_5, R.string.num_6, R.string.num_7, R.string.num_8,
				R.string.num_9, R.string.num_10, R.string.month_11, R.string.month_12
		};
		String[] ret = new String[size];
		for (int i = 0; i < size; ++i) {
			if (i == leap + 1) {
				ret[i] = getString(R.string.leap);
			} else {
				ret[i] = "";
			}
			ret[i] += getString(months[i > leap ? i - 1 : i]);
		}
		return ret;
	}

	@Override
	protected void onValueSet(int idx, int value) {
		// Each field turns the picked absolute value into a delta for the add methods: with hour
		// 8, picking 14 calls addHours(6). An unknown index returns before the cache is cleared.
		switch (idx) {
		case 0:
			targetDate.addLunarYears(value - targetDate.getYear());
			break;
		case 1: {
			targetDate.addLunarMonths(value - targetDate.getLeapAdjustedMonth());
			break;
		}
		case 2:
			targetDate.addDays(value - targetDate.getDay());
			break;
		case 3:
			targetDate.addHours(value - targetDate.getHour());
			break;
		default:
			return;
		}
		// Clearing the cached text makes getResultSpeech rebuild the spoken summary for the new
		// date.
		infoText = null;
		refreshViews();
	}

	@Override
	protected void onIndexChanged(int idx) {
		switch (idx) {
		case 0:
			picker.setRange(1899, 151, targetDate.getYear());
			break;
		case 1:
			picker.setValues(getMonthLabels(), targetDate.getLeapAdjustedMonth(), 3, 5);
			break;
		case 2:
			picker.setRangeWithSteps(1, LunarDate.monthLength(targetDate), targetDate.getDay(), 5, 10);
			break;
		case 3:
			picker.setRangeWithSteps(0, 24, targetDate.getHour(), 3, 5);
			break;
		default:
		}
	}

	@Override
	protected String getResultSpeech() {
		if (infoText == null) {
			infoText = getString(R.string.date_selector_lunar_date_info_speak);
			String lunarText = 
					DateTextFormatter.getLunarDateSpeech(this, targetDate);
			String gregoryText = 
					DateTextFormatter.getDateWithWeekSpeech(this, targetDate) + 
					DateTextFormatter.getFestivalSpeech(this, targetDate);
			// Only the size of the gap is spoken, so dates before and after the origin read the
			// same.
			int distance = targetDate.daysSince(originDate);
			infoText = String.format(infoText, targetDate.getYear(),
					lunarText, gregoryText, Math.abs(distance));			
		}
		return infoText;
	}

	@Override
	protected String getDayText() {
		return DateTextFormatter.getLunarDayText(this, targetDate);
	}

	@Override
	protected String getHourText() {
		// Pads to two digits: hour 7 gives "07", and hour 15 gives "015", which is cut to "15".
		String str = "0" + targetDate.getHour();
		return str.substring(str.length() - 2);
	}

	@Override
	protected String getMonthText() {
		return DateTextFormatter.getLunarMonthText(this, targetDate);
	}

	@Override
	protected String getYearText() {
		return DateTextFormatter.getZodiacYearText(this, targetDate);
	}
	
	@Override
	protected String getResultText() {
		return DateTextFormatter.getGregorianDateText(this, targetDate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText(R.string.lunar_date_query_head);
	}
}
