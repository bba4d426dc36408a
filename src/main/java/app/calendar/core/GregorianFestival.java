/*
 * Keeps a table of solar month*100+day keys, where a key's position is both the festival's code
 * and its index into the name list. It finds the festivals on a date by scanning the table, finds
 * the nearest ones before or after a date through findNearest, and builds a date in any year from
 * the stored month and day.
 */
package app.calendar.core;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.kc.R;

import java.util.ArrayList;

class GregorianFestival extends Festival {

    /**
     * A key can occur more than once, as 203 and 410 do. In that case getFestivals returns one
     * festival for each position. Months follow getSolarMonth, so key 1 is month 0, day 1.
     */
    private static final short[] dates = new short[]{1, 201, 405, 505, 617, 715, 903, 909, 1125, 103, 114, 128, 203, 203, 208, 208, 214, 215, 221, 222, 223, 301, 303, 305, 307, 311, 312, 316, 319, 320, 321, 322, 322, 325, 328, 401, 408, 410, 410, 410, 411, 411, 412, 414, 415, 418, 419, 420, 420, 421, 422, 423, 427, 431, 431, 501, 505, 510, 510, 514, 515, 525, 528, 611, 614, 617, 627, 714, 801, 804, 807, 807, 809, 910, 810, 813, 821, 830, 901, 902, 905, 908, 910, 910, 915, 915, 916, 916, 921, 924, 925, 928, 929, 931, 1003, 1004, 1005, 1009, 1011, 1011, 1011, 1017, 1019, 1022, 1103, 1103, 1105, 1105, 1127};

    protected GregorianFestival() {
        // The prototype in Festival's list has index -1 and serves only create, matchInto and
        // getFestivals, none of which read its own index.
        super((short) -1);
    }

    protected GregorianFestival(short variant) {
        super(variant);
    }

    @Override
    protected int getSortKey() {
        // The added 80, against LunarFestival's 10020 and ColdFoodFestival's fixed 112910, orders
        // festivals of different kinds when they are sorted together. Example: key 1125 gives
        // 112580, which sorts before 112910.
        return dates[index] * 100 + 80;
    }

    @Override
    protected int matchInto(LunarDate date, ArrayList<Festival> list, boolean isNextMatch) {
        short key = (short) (date.getSolarMonth() * 100 + date.getSolarDay());
        ArrayList<Short> idx = new ArrayList<Short>(2);
        // yearOffset is -1, 0 or +1 from findNearest. The distance is measured to the first
        // match in that solar year and is always non-negative.
        int yearOffset = findNearest(key, dates, idx, isNextMatch);
        for (byte i = 0; i < idx.size(); i++)
            list.add(new GregorianFestival(idx.get(i)));
        // list.get(0) is this kind's first match only because Festival.matchDirected passes a
        // fresh empty list. findNearest's wrap to the other end of the table keeps idx non-empty.
        return Math.abs(date.daysSince(list.get(0).getDate(date.getSolarYear() + yearOffset)));
    }

    @Override
    protected Festival create(short code) {
        // Codes from 0 up to the table length map straight to positions. Festival.fromCode asks
        // this kind first, so these codes never reach the other kinds.
        if (code < 0 || code >= dates.length)
            return null;
        return new GregorianFestival(code);
    }

    @Override
    public LunarDate getDate(int year) {
        short date = dates[index];
        // Example: 1125 gives month 11, day 25, and 1 gives month 0, day 1.
        return LunarDate.fromSolar(year, date / 100, date % 100);
    }

    @Override
    public String getName(Context ctx) {
        Resources res = ctx.getResources();
        return res.getString(new int[]{R.string.gre_festival_0, R.string.gre_festival_1, R.string.gre_festival_2, R.string.gre_festival_3, R.string.gre_festival_4, R.string.gre_festival_5, R.string.gre_festival_6, R.string.gre_festival_7, R.string.gre_festival_8, R.string.gre_festival_9, R.string.gre_festival_10, R.string.gre_festival_11, R.string.gre_festival_12, R.string.gre_festival_13, R.string.gre_festival_14, R.string.gre_festival_15, R.string.gre_festival_16, R.string.gre_festival_17, R.string.gre_festival_18, R.string.gre_festival_19, R.string.gre_festival_20, R.string.gre_festival_21, R.string.gre_festival_22, R.string.gre_festival_222, R.string.gre_festival_23, R.string.gre_festival_24, R.string.gre_festival_25, R.string.gre_festival_26, R.string.gre_festival_27, R.string.gre_festival_272, R.string.gre_festival_28, R.string.gre_festival_29, R.string.gre_festival_201, R.string.gre_festival_211, R.string.gre_festival_221, R.string.gre_festival_231, R.string.gre_festival_251, R.string.gre_festival_261, R.string.gre_festival_271, R.string.gre_festival_281, R.string.gre_festival_291, R.string.gre_festival_30, R.string.gre_festival_31, R.string.gre_festival_32, R.string.gre_festival_33, R.string.gre_festival_34, R.string.gre_festival_35, R.string.gre_festival_36, R.string.gre_festival_37, R.string.gre_festival_38, R.string.gre_festival_39, R.string.gre_festival_40, R.string.gre_festival_41, R.string.gre_festival_42, R.string.gre_festival_43, R.string.gre_festival_44, R.string.gre_festival_45, R.string.gre_festival_47, R.string.gre_festival_48, R.string.gre_festival_49, R.string.gre_festival_50, R.string.gre_festival_51, R.string.gre_festival_52, R.string.gre_festival_53, R.string.gre_festival_54, R.string.gre_festival_55, R.string.gre_festival_56, R.string.gre_festival_57, R.string.gre_festival_58, R.string.gre_festival_59, R.string.gre_festival_60, R.string.gre_festival_61, R.string.gre_festival_62, R.string.gre_festival_63, R.string.gre_festival_64, R.string.gre_festival_65, R.string.gre_festival_66, R.string.gre_festival_67, R.string.gre_festival_68, R.string.gre_festival_69, R.string.gre_festival_71, R.string.gre_festival_72, R.string.gre_festival_74, R.string.gre_festival_75, R.string.gre_festival_76, R.string.gre_festival_77, R.string.gre_festival_78, R.string.gre_festival_79, R.string.gre_festival_80, R.string.gre_festival_81, R.string.gre_festival_82, R.string.gre_festival_83, R.string.gre_festival_84, R.string.gre_festival_85, R.string.gre_festival_86, R.string.gre_festival_87, R.string.gre_festival_88, R.string.gre_festival_89, R.string.gre_festival_90, R.string.gre_festival_91, R.string.gre_festival_92, R.string.gre_festival_93, R.string.gre_festival_94, R.string.gre_festival_95, R.string.gre_festival_96, R.string.gre_festival_97, R.string.gre_festival_98, R.string.gre_festival_99, R.string.gre_festival_100}[index]);
    }

    @Override
    protected Festival[] getFestivals(LunarDate date) {
        ArrayList<Festival> list = new ArrayList<Festival>(2);
        // Only the solar month and day are compared, not the year or time, so a festival matches
        // in every year.
        int key = date.getSolarMonth() * 100 + date.getSolarDay();
        for (int i = 0; i < dates.length; i++) {
            if (key == dates[i]) {
                list.add(new GregorianFestival((short) i));
            }
        }
        return list.toArray(new Festival[0]);
    }
}
