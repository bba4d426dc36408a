/*
 * Loads the name, introduction and origin of one festival from the festival table of
 * FestivalDatabase, matching its id column to the Festival's index. loadById queries, fromCursor
 * reads the first row, and the constructor keeps intro and origin both as SpeechText display text
 * and as plain text in the Raw fields. Null comes back when the festival or database is missing or
 * no row matches.
 */
package app.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.calendar.core.Festival;
import app.calendar.core.util.SpeechText;

public class FestivalInfo {
    public final String name;
    public final String intro;
    public final String introRaw;
    public final String origin;
    public final String originRaw;

    private FestivalInfo(Context context, String name, String intro, String origin) {
        this.name = name;
        this.intro = SpeechText.toDisplayText(context, intro);
        this.introRaw = SpeechText.toPlainText(intro);
        this.origin = SpeechText.toDisplayText(context, origin);
        this.originRaw = SpeechText.toPlainText(origin);
    }

    private static FestivalInfo fromCursor(Context context, Cursor cursor) {
        if (!cursor.moveToNext()) {
            return null;
        }

        // The name comes from the date_des column, the same column Constellation reads as its date
        // description.
        String name = cursor.getString(cursor.getColumnIndex("date_des"));
        String intro = cursor.getString(cursor.getColumnIndex("intro"));
        String origin = cursor.getString(cursor.getColumnIndex("origin"));

        return new FestivalInfo(context, name, intro, origin);
    }

    public static FestivalInfo loadById(Context context, Festival festival) {
        FestivalDatabase database = FestivalDatabase.getInstance(context);
        FestivalInfo result = null;
        if (festival == null || database == null) {
        	return result;
        }
        
        SQLiteDatabase db = database.getReadableDatabase();
        String sql = "SELECT * FROM festival WHERE id = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {festival.index + "" });
        result = fromCursor(context, cursor);
        
        cursor.close();
        db.close();

        return result;
    }
}
