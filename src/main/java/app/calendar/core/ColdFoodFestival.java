/*
 * Works out one solar date per year, 105 days after solar term 23 of the year before, and tests
 * whether a given date falls on it. It answers only through getDate, getDates and getFestivals,
 * since matchInto reports no match.
 */
package app.calendar.core;

import android.content.Context;

import com.elvator.calendar.kc.R;

import java.util.ArrayList;
import java.util.Calendar;

class ColdFoodFestival extends Festival {

    /**
     * Code -1 marks the prototype held in Festival's list, which is used only to call create and
     * getFestivals.
     */
    protected ColdFoodFestival() {
        super((short) -1);
    }

    protected ColdFoodFestival(short variant) {
        // Codes start at 400; create takes 400 only.
        super((short) (variant + 400));
    }

    @Override
    protected int getSortKey() {
        return 112910;
    }

    @Override
    protected int matchInto(LunarDate date, ArrayList<Festival> list, boolean isNextMatch) {
        // Festival.matchDirected skips -1, so this kind never shows up in matchNext or
        // matchPrevious.
        return -1;
    }

    @Override
    protected Festival create(short code) {
        return code == 400 ? new ColdFoodFestival((short) 0) : null;
    }

    @Override
    public LunarDate getDate(int year) {
        // Through the Calendar, because the solstice of 1899 comes before the first LunarDate.
        Calendar d = new TermCalculator().termCalendar(year - 1, SolarTerm.byIndex(23));
        // Calendar.add carries over month and year ends, so the 105 days may cross from the
        // previous year into this one.
        d.add(Calendar.DAY_OF_MONTH, 105);
        return LunarDate.fromCalendar(d);
    }

    @Override
    public String getName(Context ctx) {
        return ctx.getResources().getString(R.string.cold_food_festival);
    }

    @Override
    public LunarDate[] getDates(int year) {
        return new LunarDate[]{getDate(year)};
    }

    @Override
    protected Festival[] getFestivals(LunarDate date) {
        // The date matches when solar year, month and day are all equal.
        LunarDate d = getDate(date.getSolarYear());
        boolean isFestival = d.getSolarDay() == date.getSolarDay() && d.getSolarMonth() == date.getSolarMonth() && d
                .getSolarYear() == date.getSolarYear();
        return isFestival ? new Festival[]{new ColdFoodFestival((short) 0)} : new Festival[0];
    }
}
