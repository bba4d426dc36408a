package com.elvator.calendar.view.tools;

import android.content.Context;

import app.calendar.core.LunarDate;
import app.calendar.core.SolarTerm;

public class DayDescriber {
    /**
     * Returns [display text, speech text] for the date toDate(i) gives. Returns null when the term
     * or that date is null.
     */
    public static String[] getDayDescriptions(Context context, SolarTerm solarTerm, int i) {
        if (solarTerm == null) {
            return null;
        }
        LunarDate ld = solarTerm.toDate(i);
        if (ld != null) {
            String[] text = new String[2];
            String datetime = DateTextFormatter.getMonthNumberText(context, ld) + DateTextFormatter.getDayOfMonthText(context, ld);
            String bit = DateTextFormatter.getTimeText(context, ld);
            String bit_speech = DateTextFormatter.getTimeSpeech(context, ld) + "," + DateTextFormatter.getLunarDateSpeech(context, ld);
            text[0] = datetime + " " + bit;
            text[1] = datetime + bit_speech;
            return text;
        }
        return null;
    }
}
