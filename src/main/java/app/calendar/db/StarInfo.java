/*
 * Loads one row of the the_28stars table from FestivalDatabase by numeric id and holds its fifteen
 * text columns as immutable fields. loadById queries by id, lets fromCursor map the first row's
 * columns onto the constructor's parameters in order, then closes cursor and connection. Unlike
 * the other FestivalDatabase lookups, the id is a plain int with no null check; null comes back
 * only when the database is unavailable or no row matches.
 */
package app.calendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class StarInfo {
    /**
     * Read from the star_name column.
     */
    public final String name;

    //日方星吉凶
    public final String luck;
    //28星宿名称
    public final String xiuName;
    /**
     * Holds the text of the context column, not an Android Context; the constructor takes it as
     * contextText to avoid clashing with its Context parameter.
     */
    public final String context;
    //宜忌
    public final String allowTaboo;
    public final String forecastPeople;
    public final String interpretation;
    public final String interpretationXiu;
    //占自身（气数）
    public final String selfLife;
    //占今后发展
    public final String forecastLife;
    //命主性格分析
    public final String characterAnalysis;
    //成败原因分析
    public final String causeAnalysis;
    //财运分析
    public final String wealthAnalysis;
    //婚姻问题
    public final String loveAndMarriage;
    //占个性特点
    public final String individuality;

    /**
     * context is the Android Context and is not kept. contextText carries the column named context.
     */
    private StarInfo(Context context, String name, String luck, String xiuName, String contextText, String allowTaboo,
                     String forecastPeople, String interpretation, String interpretationXiu, String selfLife,
                     String forecastLife, String characterAnalysis, String causeAnalysis, String wealthAnalysis,
                     String loveAndMarriage, String individuality) {
        this.name = name;
        this.luck = luck;
        this.xiuName = xiuName;
        this.context = contextText;
        this.allowTaboo = allowTaboo;
        this.forecastPeople = forecastPeople;
        this.interpretation = interpretation;
        this.interpretationXiu = interpretationXiu;
        this.selfLife = selfLife;
        this.forecastLife = forecastLife;
        this.characterAnalysis = characterAnalysis;
        this.causeAnalysis = causeAnalysis;
        this.wealthAnalysis = wealthAnalysis;
        this.loveAndMarriage = loveAndMarriage;
        this.individuality = individuality;
    }

    /**
     * id is bound as its decimal string; any int is accepted, and an id with no row gives null.
     */
    public static StarInfo loadById(Context context, int id) {
        FestivalDatabase database = FestivalDatabase.getInstance(context);
        StarInfo result = null;
        if (database == null) {
            return result;
        }

        SQLiteDatabase db = database.getReadableDatabase();
        String sql = "SELECT * FROM the_28stars WHERE id = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {id + "" });
        result = fromCursor(context, cursor);

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Several column names differ from the field names (star_name, xiu_name, loveandmarriage), so
     * this mapping is the only link between schema and fields; SELECT * returns other columns too,
     * but only those named here are read.
     */
    private static StarInfo fromCursor(Context context, Cursor cursor) {
        if (!cursor.moveToNext()) {
            return null;
        }

        String name = cursor.getString(cursor.getColumnIndex("star_name"));
        String luck = cursor.getString(cursor.getColumnIndex("luck"));
        String xiuName = cursor.getString(cursor.getColumnIndex("xiu_name"));
        String contextText = cursor.getString(cursor.getColumnIndex("context"));
        String allowTaboo = cursor.getString(cursor.getColumnIndex("allow_taboo"));
        String forecastPeople = cursor.getString(cursor.getColumnIndex("forecast_people"));
        String interpretation = cursor.getString(cursor.getColumnIndex("interpretation"));
        String interpretationXiu = cursor.getString(cursor.getColumnIndex("interpretation_xiu"));
        String selfLife = cursor.getString(cursor.getColumnIndex("self_life"));
        String forecastLife = cursor.getString(cursor.getColumnIndex("forecast_life"));
        String characterAnalysis = cursor.getString(cursor.getColumnIndex("character_analysis"));
        String causeAnalysis = cursor.getString(cursor.getColumnIndex("cause_analysis"));
        String wealthAnalysis = cursor.getString(cursor.getColumnIndex("wealth_analysis"));
        String loveAndMarriage = cursor.getString(cursor.getColumnIndex("loveandmarriage"));
        String individuality = cursor.getString(cursor.getColumnIndex("individuality"));

        // Every argument is a String passed by position, so a swapped pair would still compile;
        // the order must match the constructor's parameter list.
        return new StarInfo(context, name, luck, xiuName, contextText, allowTaboo, forecastPeople, interpretation,
                interpretationXiu, selfLife, forecastLife, characterAnalysis, causeAnalysis,
                wealthAnalysis, loveAndMarriage, individuality);
    }
}
