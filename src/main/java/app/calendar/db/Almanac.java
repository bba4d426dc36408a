/*
 * Looks up the suit and avoid text for one solar day in the shared FestivalDatabase and wraps it
 * in an immutable value. loadByDate builds the key, queries the almanac table, lets read turn the
 * first row into an Almanac, and returns null when the date or database is missing or no row
 * matches.
 */
package app.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.calendar.core.LunarDate;

/**
 * 黄历（宜、忌）
 *
 */
public class Almanac {
    public final String suit;
    public final String avoid;

    private Almanac(String suit, String avoid) {
        this.suit = suit;
        this.avoid = avoid;
    }

    public static Almanac loadByDate(Context context, LunarDate date) {
        FestivalDatabase database = FestivalDatabase.getInstance(context);
        Almanac details = null;

        if (date != null && database != null) {
            SQLiteDatabase db = database.getReadableDatabase();
            // The arithmetic runs before the + "" concatenation, so the key is the digits
            // yyyyMMdd: month 5 and day 7 add 507 to year*10000.
            String dateKey = date.getSolarYear() * 10000 + date.getSolarMonth()*100 + date.getSolarDay() + "";
            Cursor cursor = db.rawQuery("SELECT * FROM almanac WHERE date = ?", new String[] {dateKey });
            details = read(cursor);

            cursor.close();
            db.close();
        }
        return details;
    }

    private static Almanac read(Cursor cursor) {
        // Only the first matching row is used.
        if (!cursor.moveToNext()) {
            return null;
        }

        String suit = cursor.getString(cursor.getColumnIndex("suit"));
        String avoid = cursor.getString(cursor.getColumnIndex("avoid"));

        return new Almanac(suit, avoid);
    }
}
