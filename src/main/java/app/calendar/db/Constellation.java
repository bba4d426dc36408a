/*
 * Loads the text record of one constellation from the constellation table, matching its idx column
 * to the index of an app.calendar.core.Constellation. loadByIndex queries, fromCursor reads the
 * first row, and the constructor keeps intro, story and astro twice: converted by
 * SpeechText.toDisplayText with the Context, and by SpeechText.toPlainText into the matching Raw
 * field. Null comes back when the argument or database is missing or no row matches.
 */
package app.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.calendar.core.util.SpeechText;

public class Constellation {
    public final String dateDesc;
    public final String intro;
    public final String introRaw;
    public final String story;
    public final String storyRaw;
    public final String astro;
    public final String astroRaw;
    public final String fMatch;

    /**
     * dateDesc and fMatch are stored as read; only the three long texts get the two conversions.
     */
    private Constellation(Context context, String dateDesc, String intro, String story, String astro, String fMatch) {
    	this.dateDesc = dateDesc;
    	this.intro = SpeechText.toDisplayText(context, intro);
    	this.introRaw = SpeechText.toPlainText(intro);
    	this.story = SpeechText.toDisplayText(context, story);
    	this.storyRaw = SpeechText.toPlainText(story);
    	this.astro = SpeechText.toDisplayText(context, astro);
    	this.astroRaw = SpeechText.toPlainText(astro);
    	this.fMatch = fMatch;
    }

    private static Constellation fromCursor(Context context, Cursor cursor) {
        if (!cursor.moveToNext()) {
            return null;
        }

        String dateDesc = cursor.getString(cursor.getColumnIndex("date_des"));
        String intro = cursor.getString(cursor.getColumnIndex("intro"));
        String story = cursor.getString(cursor.getColumnIndex("story"));
        String astro = cursor.getString(cursor.getColumnIndex("astro"));
        String fMatch = cursor.getString(cursor.getColumnIndex("f_match"));
        return new Constellation(context, dateDesc, intro, story, astro, fMatch);
    }

    /**
     * The parameter type is fully qualified because this class has the same simple name.
     */
    public static Constellation loadByIndex(Context context, app.calendar.core.Constellation constellation) {
        FestivalDatabase database = FestivalDatabase.getInstance(context);
        Constellation result = null;
        if (constellation == null || database == null) {
        	return result;
        }
        
        SQLiteDatabase db = database.getReadableDatabase();
        String sql = "SELECT * FROM constellation WHERE idx = ?";
        // The index is turned into a string because rawQuery binds only String arguments.
        Cursor cursor = db.rawQuery(sql, new String[] {constellation.index + "" });
        result = fromCursor(context, cursor);
        
        cursor.close();
        db.close();

        return result;
    }
}
