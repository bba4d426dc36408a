package com.elvator.calendar.view.tools;

import android.content.Context;

import app.calendar.core.LunarDate;
import app.calendar.core.SolarTerm;

public class DayDescriber {
    /**
     * Returns [display text, speech text] for the date toDate(year) gives. Returns null when the term
     * or that date is null.
     */
    public static String[] getDayDescriptions(Context context, SolarTerm solarTerm, int year) {
        if (solarTerm == null) {
            return null;
        }
        LunarDate ld = solarTerm.toDate(year);
        if (ld != null) {
            String[] text = new String[2];
            String datetime = DateTextFormatter.getMonthNumberText(context, ld) + DateTextFormatter.getDayOfMonthText(context, ld);
            String timeText = DateTextFormatter.getTimeText(context, ld);
            String timeSpeech = DateTextFormatter.getTimeSpeech(context, ld) + "," + DateTextFormatter.getLunarDateSpeech(context, ld);
            text[0] = datetime + " " + timeText;
            text[1] = datetime + timeSpeech;
            return text;
        }
        return null;
    }
}
