/*
 * Loads the name, introduction, origin and further notes of one solar term from the solar_term
 * table of FestivalDatabase, matching its id column to the SolarTerm's index. loadById queries and
 * fromCursor reads only the first row. Null comes back when the term or database is missing or no
 * row matches.
 */
package app.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.calendar.core.SolarTerm;

/**
 * 二十四节气详情
 *
 */
public class SolarTermDetail {
    public final String name;
    public final String intro;
    public final String origin;
    public final String mores;

    /**
     * context is accepted but not stored. intro, origin and mores are kept exactly as read, with
     * no SpeechText conversion.
     */
    private SolarTermDetail(Context context, String name, String intro, String origin, String mores) {
        this.name = name;
        this.intro = intro;
        this.origin = origin;
        this.mores = mores;
    }

    private static SolarTermDetail fromCursor(Context context, Cursor cursor) {
        if (!cursor.moveToNext()) {
            return null;
        }

        // As in FestivalInfo, the name is read from the date_des column.
        String name = cursor.getString(cursor.getColumnIndex("date_des"));
        String intro = cursor.getString(cursor.getColumnIndex("intro"));
        String origin = cursor.getString(cursor.getColumnIndex("origin"));
        // The mores column must exist: getColumnIndex returns -1 when it is missing.
        String mores = cursor.getString(cursor.getColumnIndex("mores"));

        return new SolarTermDetail(context, name, intro, origin, mores);
    }

    public static SolarTermDetail loadById(Context context, SolarTerm term) {
        FestivalDatabase database = FestivalDatabase.getInstance(context);
        SolarTermDetail result = null;
        if (term == null || database == null) {
        	return result;
        }
        
        SQLiteDatabase db = database.getReadableDatabase();
        String sql = "SELECT * FROM solar_term WHERE id = ?";
        // The index is turned into a string because rawQuery binds only String arguments.
        Cursor cursor = db.rawQuery(sql, new String[] {term.index + "" });
        result = fromCursor(context, cursor);
        
        cursor.close();
        // The cursor is closed first, since it reads through this connection.
        db.close();

        return result;
    }
}
