/*
 * Maps a year to one of twelve shared zodiac instances and turns an instance into a localized
 * name. ofYear fills a lazy cache on first use, so every call for the same ordinal returns the
 * same object, and getName picks a string resource by index.
 */
package app.calendar.core;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.kc.R;

public class ChineseZodiac {

    private static ChineseZodiac[] cache;

    /**
     * 0~11对应生肖：鼠、牛、虎、兔、龙、蛇、马、羊、猴、鸡、狗、猪
     */
    public final byte index;

    private ChineseZodiac(byte index) {
        this.index = index;
    }

    public static ChineseZodiac ofYear(int year) {
        initCache();
        // Example: 2020 gives 2016 % 12 = 0. Year 3 gives -1, which the next step lifts to 11,
        // because Java's % keeps the sign of the dividend.
        int ordinal = (year - 4) % 12;
        if (ordinal < 0)
            ordinal += 12;
        return cache[ordinal];
    }

    private static void initCache() {
        if (cache == null) {
            cache = new ChineseZodiac[12];
            for (byte i = 0; i < 12; i++) {
                cache[i] = new ChineseZodiac(i);
            }
        }
    }

    public String getName(Context ctx) {
        Resources res = ctx.getResources();
        return res.getString(new int[]{R.string.chinese_zodiac_rat, R.string.chinese_zodiac_ox, R.string.chinese_zodiac_tiger, R.string.chinese_zodiac_rabbit, R.string.chinese_zodiac_dragon, R.string.chinese_zodiac_snake, R.string.chinese_zodiac_horse, R.string.chinese_zodiac_sheep, R.string.chinese_zodiac_monkey, R.string.chinese_zodiac_rooster, R.string.chinese_zodiac_dog, R.string.chinese_zodiac_pig}[index]);
    }
}
