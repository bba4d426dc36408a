/*
 * Maps a solar date, or a plain index, to one of twelve shared sign instances kept in a lazy
 * cache, and looks up a sign's name by index. allValues returns the cache array itself, so a write
 * into it changes what every later lookup returns.
 */
package app.calendar.core;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.kc.R;

public class Constellation {

    private static Constellation[] cache;

    /**
     * 0~11对应星座：白羊、金牛、双子、巨蟹、狮子、处女、天秤、天蝎、射手、摩羯、水瓶、双鱼
     */
    public final byte index;

    private Constellation(byte index) {
        this.index = index;
    }

    public static Constellation ofIndex(int index) {
        if (index < 0 || index > 11)
            return null;
        initCache();
        return cache[index];
    }

    public static Constellation ofDate(LunarDate date) {
        byte ordinal = (byte) date.getSolarMonth();
        // getSolarMonth indexes this table of starting days. A day before that month's value
        // belongs to the sign that started in the month before.
        if (date.getSolarDay() < new byte[]{21, 20, 21, 21, 22, 22, 23, 23, 24, 24, 23, 22}[ordinal]) {
            ordinal--;
        }
        // Shifts the ordinal so that the sign beginning in month index 2 gets 0. Example: month 0,
        // day 10 is below 21, so the ordinal becomes -1, and adding 10 gives 9. Month 0, day 25
        // gives 0 + 10 = 10.
        ordinal += (ordinal < 2 ? (byte) 10 : -2);
        initCache();
        return cache[ordinal];
    }

    private static void initCache() {
        if (cache == null) {
            cache = new Constellation[12];
            for (byte i = 0; i < 12; i++) {
                cache[i] = new Constellation(i);
            }
        }
    }

    public static Constellation[] allValues() {
        initCache();
        return cache;
    }

    public String getName(Context ctx) {
        Resources res = ctx.getResources();
        return res.getString(new int[]{R.string.constellation_aries, R.string.constellation_taurus, R.string.constellation_gemini, R.string.constellation_cancer, R.string.constellation_leo, R.string.constellation_virgo, R.string.constellation_libra, R.string.constellation_scorpio, R.string.constellation_sagittarius, R.string.constellation_capricorn, R.string.constellation_aquarius, R.string.constellation_pisces}[index]);
    }
}
