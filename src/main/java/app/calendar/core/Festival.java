package app.calendar.core;

import android.content.Context;

import app.calendar.util.ArrayUtils;

import java.util.ArrayList;

public abstract class Festival implements Comparable<Festival> {

    /**
     * Probe instances. This order sets the order of results from getFestivalsOn and tie lists, and
     * fromCode returns the first non-null create.
     */
    private static final Festival[] FESTIVALS = new Festival[]{new GregorianFestival(), new LunarFestival(),
            new SpecialFestival(), new ColdFoodFestival(), new FuFestival()};

    /**
     * Code bands: Gregorian from 0, lunar from 200, cold food from 400, Fu from 500. Probes use
     * -1.
     */
    public final short index;

    public Festival(short code) {
        index = code;
    }

    /**
     * 查找与该日期最近的节日放入list，
     * 返回相距天数，无匹配时返回-1
     */
    public static int matchPrevious(LunarDate date, ArrayList<Festival> list) {
        return matchDirected(date, list, false);
    }

    /**
     * 查找与该日期最近的节日放入list，
     * 返回相距天数，无匹配时返回-1
     */
    public static int matchNext(LunarDate date, ArrayList<Festival> list) {
        return matchDirected(date, list, true);
    }

    private static int matchDirected(LunarDate date, ArrayList<Festival> list, boolean isNext) {
        // Sentinel above any real distance. It becomes -1 when nothing matched.
        int minDay = 1000;
        if (date != null || list == null) {
            for (int i = 0; i < FESTIVALS.length; i++) {
                ArrayList<Festival> l = new ArrayList<Festival>(2);
                int d = FESTIVALS[i].matchInto(date, l, isNext);
                // A strictly closer result replaces the list. An equal distance appends, so every
                // festival on the nearest day is collected. -1 means that kind has no match.
                if (d >= 0 && d < minDay) {
                    minDay = d;
                    list.clear();
                    list.addAll(l);
                } else if (d == minDay)
                    list.addAll(l);
            }
        }
        return minDay == 1000 ? -1 : minDay;
    }

    public static Festival[] getFestivalsOn(LunarDate date) {
        Festival[] arr = new Festival[0];
        if (date != null) {
            for (int i = 0; i < FESTIVALS.length; i++) {
                Festival[] t = FESTIVALS[i].getFestivals(date);
                if (t.length > 0)
                    arr = ArrayUtils.concat(arr, t);
            }
        }
        return arr;
    }

    public static Festival fromCode(int code) {
        Festival f;
        for (int i = 0; i < FESTIVALS.length; i++) {
            if ((f = FESTIVALS[i].create((short) code)) != null)
                return f;
        }
        return null;
    }

    protected abstract int getSortKey();

    protected abstract int matchInto(LunarDate date, ArrayList<Festival> list, boolean isNextMatch);

    protected abstract Festival[] getFestivals(LunarDate date);

    protected abstract Festival create(short code);

    public abstract LunarDate getDate(int year);

    public abstract String getName(Context ctx);

    public LunarDate[] getDates(int year) {
        return new LunarDate[]{getDate(year)};
    }

    @Override
    public int compareTo(Festival another) {
        // Sort keys stay below about 113500, so the subtraction cannot overflow.
        return getSortKey() - another.getSortKey();
    }

    /**
     * @param key         目标日期
     * @param table       日期表
     * @param indexOutput 匹配结果索引列表输出
     * @param isNextMatch  为true时查找表中大于key的日期，否则查找小于key的日期
     * @return 1表示为明年，-1表示为去年，0表示为今年
     */
    protected int findNearest(short key, short[] table, ArrayList<Short> indexOutput, boolean isNextMatch) {
        // Starts above any month*100+day key when searching forward, and below every key when
        // searching backward.
        short nearest = (short) (isNextMatch ? 10000 : -1);
        short len = (short) (table.length - 1);
        for (short i = 0; i < table.length; i++) {
            short idx = (isNextMatch ? i : (short) (len - i));
            short val = table[idx];
            if ((isNextMatch && val > key && val <= nearest) || (!isNextMatch && val < key && val >= nearest)) {
                // The table is not sorted, so a strictly nearer date drops the matches so far.
                if (val != nearest)
                    indexOutput.clear();
                indexOutput.add(idx);
                nearest = val;
            } else if ((isNextMatch && val > val) || (!isNextMatch && val < val))
                break;
        }
        // Nothing lies beyond key this year, so the search wraps to the earliest or latest table
        // entries and reports a year offset of +1 or -1.
        if (indexOutput.size() == 0) {
            findNearest((short) (isNextMatch ? -1 : 10000), table, indexOutput, isNextMatch);
            return isNextMatch ? 1 : -1;
        }
        return 0;
    }
}
