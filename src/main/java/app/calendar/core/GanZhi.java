/*
 * Computes stem and branch pairs for a date's day, hour, month and year, and names them through
 * string arrays. Day and hour pairs count from EPOCH_DATE as stem 0, branch 0. Names load on the
 * first lookup and are shared by all instances.
 */
package app.calendar.core;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.kc.R;

public class GanZhi {

    /**
     * 天干索引：0~9
     */
    public final byte stem;

    /**
     * 地支索引：0~11
     */
    public final byte branch;

    private static final LunarDate EPOCH_DATE = LunarDate.fromSolar(1912, 1, 18);

    private static String[] stemNames, branchNames;

    private GanZhi(byte stem, byte branch) {
        this.stem = stem;
        this.branch = branch;
    }

    public static final GanZhi ofDay(LunarDate date) {
        if (date == null)
            return null;
        int index = date.daysSince(EPOCH_DATE);
        // 23时按次日计算
        if (date.getHour() == 23)
            index++;
        // Wrapping into 0..59 also covers dates before EPOCH_DATE: -1 becomes 59, which gives stem
        // 9 and branch 11.
        index = (index % 60 + 60) % 60;
        return new GanZhi((byte) (index % 10), (byte) (index % 12));
    }

    public static final GanZhi ofHour(LunarDate date) {
        if (date == null)
            return null;
        // Each branch spans two hours starting at an odd hour: hours 23 and 0 give 0, hours 1 and
        // 2 give 1, and hours 21 and 22 give 11.
        byte branch = (byte) (((date.getHour() + 1) % 24) / 2);
        // Because ofDay moves hour 23 to the next day, that hour takes the next day's stem.
        // Example: day stem 7 and branch 3 give (2 * 2 + 3) % 10 = 7.
        byte stem = (byte) ((ofDay(date).stem % 5 * 2 + branch) % 10);
        return new GanZhi(stem, branch);
    }

    public static final GanZhi ofMonth(LunarDate date) {
        if (date == null)
            return null;
        int ordinal = SolarTerm.indexOf(date);
        // Counts solar terms from term 22 of 1898 and halves the count, so two terms make one
        // month. Term 22 of 1898 gives stem 0, branch 0.
        ordinal = (date.getSolarYear() - 1898) * 24 + ordinal - 22;
        ordinal /= 2;
        return new GanZhi((byte) (ordinal % 10), (byte) (ordinal % 12));
    }

    public static final GanZhi ofYear(LunarDate date) {
        int ordinal = date.getSolarYear();
        // Example: a date in 2024 after term 2 gives 2020, which yields stem 0 and branch 4.
        if (date.compareTo(SolarTerm.byIndex(2).toDate(ordinal)) < 0)
            ordinal--;
        ordinal -= 4;
        byte stem = (byte) (ordinal % 10), branch = (byte) (ordinal % 12);
        if (stem < 0) {
            stem += 10;
            branch += 12;
        }
        return new GanZhi(stem, branch);
    }

    private void loadNames(Context ctx) {
        if (stemNames == null) {
            Resources res = ctx.getResources();
            stemNames = res.getStringArray(R.array.heavenly_stems);
            branchNames = res.getStringArray(R.array.terrestrial_branch);
        }
    }

    public String getFullName(Context ctx) {
        return getStemName(ctx) + getBranchName(ctx);
    }

    public String getStemName(Context ctx) {
        loadNames(ctx);
        return stemNames[stem];
    }

    public String getBranchName(Context ctx) {
        loadNames(ctx);
        return branchNames[branch];
    }
}
