/*
 * Handles a few festivals fixed to a lunar month and day, with codes from 200 up mapping to
 * positions in the table. Matching, nearest search and naming work as in GregorianFestival, but
 * the keys come from the lunar month, day and year.
 */
package app.calendar.core;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.kc.R;

import java.util.ArrayList;

class LunarFestival extends Festival {

    private static final short[] dates = new short[]{1, 308, 715, 15, 713, 607};

    private short variant = -1;

    protected LunarFestival() {
        super((short) -1);
    }

    protected LunarFestival(short variant) {
        super((short) (variant + 200));
        this.variant = variant;
    }

    @Override
    protected int getSortKey() {
        // Example: key 1 gives 10120 and key 713 gives 81320. Each is 9940 above a Gregorian key
        // with the same number.
        return dates[variant] * 100 + 10020;
    }

    @Override
    protected int matchInto(LunarDate date, ArrayList<Festival> list, boolean isNextMatch) {
        short key = (short) (date.getMonth() * 100 + date.getDay());
        ArrayList<Short> idx = new ArrayList<Short>(2);
        int yearOffset = findNearest(key, dates, idx, isNextMatch);
        for (byte i = 0; i < idx.size(); i++)
            list.add(new LunarFestival(idx.get(i)));
        // The target date is built in the lunar year plus yearOffset, because the search ran over
        // lunar keys.
        return Math.abs(date.daysSince(list.get(0).getDate(date.getYear() + yearOffset)));
    }

    @Override
    protected Festival create(short code) {
        code -= 200;
        if (code < 0 || code >= dates.length)
            return null;
        return new LunarFestival(code);
    }

    @Override
    public LunarDate getDate(int year) {
        short date = dates[variant];
        return LunarDate.fromLunar(year, date / 100, false, date % 100);
    }

    @Override
    public String getName(Context ctx) {
        Resources res = ctx.getResources();
        return res.getString(new int[]{R.string.lunar_festival_0, R.string.lunar_festival_1, R.string.lunar_festival_2, R.string.lunar_festival_3, R.string.lunar_festival_4, R.string.lunar_festival_5}[variant]);
    }

    @Override
    public LunarDate[] getDates(int year) {
        ArrayList<LunarDate> l = new ArrayList<LunarDate>(2);
        // One lunar year can reach into two solar years, so both lunar year - 1 and year are
        // tried. Only dates in the requested solar year are kept, which gives zero, one or two
        // dates.
        for (int i = year - 1; i <= year; i++) {
            LunarDate d = getDate(i);
            if (d.getSolarYear() == year)
                l.add(d);
        }
        return l.toArray(new LunarDate[0]);
    }

    @Override
    protected Festival[] getFestivals(LunarDate date) {
        ArrayList<Festival> list = new ArrayList<Festival>(2);
        int key = date.getMonth() * 100 + date.getDay();
        for (int i = 0; i < dates.length; i++) {
            if (key == dates[i]) {
                list.add(new LunarFestival((short) i));
            }
        }
        return list.toArray(new Festival[0]);
    }
}
