package app.calendar.core;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.kc.R;

import java.util.ArrayList;

class FuFestival extends Festival {

    private int variant = -1;

    protected FuFestival() {
        super((short) -1);
    }

    protected FuFestival(short variant) {
        super((short) (variant + 500));
        this.variant = variant;
    }

    /**
     * Counts 庚 days (isGengDay) from date's day on, so that day itself is the first when it is
     * one. The result is at 0:00: a term's hour 23 would count as the next day's GanZhi.
     */
    static LunarDate advanceToNthDay(LunarDate date, int nth) {
        // Cloned so that addDays does not move the caller's date.
        date = date.clone();
        date.setTime(0, 0, 0, 0);
        date.addDays(-1);
        int count = 0;
        while (true) {
            date.addDays(1);
            if (date.isGengDay()) {
                count++;
                if (count == nth)
                    return date;
            }
        }
    }

    @Override
    protected int getSortKey() {
        return index + 112911;
    }

    @Override
    protected int matchInto(LunarDate date, ArrayList<Festival> list, boolean isNextMatch) {
        return -1;
    }

    @Override
    protected Festival create(short code) {
        // Accepts codes 500..502 only.
        code -= 500;
        if (code < 0 || code > 2)
            return null;
        return new FuFestival(code);
    }

    @Override
    public LunarDate getDate(int year) {
        switch (variant) {
            case 0:
            case 1:
                // Variant 0 takes the 3rd Saturday on or after term 11's day and variant 1 the 4th.
                // Any other value takes the first Saturday on or after term 14's day.
                return advanceToNthDay(SolarTerm.byIndex(11).toDate(year), variant == 0 ? 3 : 4);
            default:
                return advanceToNthDay(SolarTerm.byIndex(14).toDate(year), 1);
        }
    }

    @Override
    public String getName(Context ctx) {
        Resources res = ctx.getResources();
        // variant must be 0..2. The probe's -1 would index outside this array.
        return res.getString(new int[]{R.string.lunar_festival_chufu, R.string.lunar_festival_zhongfu,
                R.string.lunar_festival_mofu}[variant]);
    }

    @Override
    protected Festival[] getFestivals(LunarDate date) {
        ArrayList<Festival> list = new ArrayList<Festival>();
        LunarDate xiazhi = SolarTerm.byIndex(11).toDate(date.getSolarYear());
        LunarDate liqiu = SolarTerm.byIndex(14).toDate(date.getSolarYear());
        liqiu.setTime(0, 0, 0, 0);
        LunarDate chufu1 = advanceToNthDay(xiazhi, 3);
        LunarDate chufu2 = chufu1.clone();
        chufu2.addDays(9);
        LunarDate zhongfu1 = chufu2.clone();
        zhongfu1.addDays(1);
        LunarDate zhongfu2 = zhongfu1.clone();
        LunarDate tenDaysLater = zhongfu1.clone();
        tenDaysLater.addDays(10);
        // The middle period lasts 20 days when ten days after its start is still before term 14,
        // otherwise 10.
        if (tenDaysLater.isBefore(liqiu))
            zhongfu2.addDays(19);
        else
            zhongfu2.addDays(9);
        LunarDate mofu1 = advanceToNthDay(liqiu, 1);
        LunarDate mofu2 = mofu1.clone();
        mofu2.addDays(9);
        Festival[] fs;
        // The periods are tested in order and the first match wins, so at most one FuFestival is
        // returned. Each period counts whole days, its first and last day included.
        if (date.daysSince(chufu1) >= 0 && chufu2.daysSince(date) >= 0) {
            list.add(new FuFestival((short) 0));
            fs = list.toArray(new Festival[1]);
        } else if (date.daysSince(zhongfu1) >= 0 && zhongfu2.daysSince(date) >= 0) {
            list.add(new FuFestival((short) 1));
            fs = list.toArray(new Festival[1]);
        } else if (date.daysSince(mofu1) >= 0 && mofu2.daysSince(date) >= 0) {
            list.add(new FuFestival((short) 2));
            fs = list.toArray(new Festival[1]);
        } else
            fs = list.toArray(new Festival[0]);
        return fs;
    }

    @Override
    public LunarDate[] getDates(int year) {
        ArrayList<LunarDate> dates = new ArrayList<LunarDate>(3);
        for (int i = year - 1; i <= year; i++) {
            LunarDate date = getDate(i);
            // Only dates whose solar year equals year are kept.
            if (date.getSolarYear() == year)
                dates.add(date);
        }
        return dates.toArray(new LunarDate[0]);
    }
}
