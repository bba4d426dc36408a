/*
 * Keeps user-saved dates in their own SQLite file, db_calendar, apart from FestivalDatabase.
 * FavoriteStore is an immutable copy of one collection_data row; FavoriteLoader reaches the table
 * through CollectionDbHelper and offers listing, insert, text update and delete, each opening a
 * connection and closing it before returning. insert records the solar year, month, day and hour
 * of a LunarDate with the current time in milliseconds as addtime.
 */
package app.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.calendar.core.LunarDate;

import java.util.ArrayList;

public class FavoriteStore {
    public final int id;
    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final String info;
    /**
     * insert stores System.currentTimeMillis() here; the column is declared VARCHAR and is read
     * back as a string.
     */
    public final String addtime;

    /**
     * context is accepted but not kept; all fields are copied from one row.
     */
    private FavoriteStore(Context context, int id, int year, int month, int day,
    		int hour, String info, String addtime) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.info = info;
        this.addtime = addtime;
    }

    public static class FavoriteLoader{

        private Context context;
        private CollectionDbHelper helper;//数据库操作对象

        public FavoriteLoader(Context context){
            this.context=context;

            helper = new CollectionDbHelper(this.context);//数据库helper
        }
        
        /**
         * Returns every row in a new list, oldest addtime first; an empty table gives an empty
         * list, not null. The context argument goes to each constructor, not the one stored in the
         * loader.
         */
        public ArrayList<FavoriteStore> getAll(Context context) {
        	ArrayList<FavoriteStore> resultList = new ArrayList<FavoriteStore>();
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM collection_data ORDER BY addtime ASC", null);

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int year = cursor.getInt(cursor.getColumnIndex("year"));
                int month = cursor.getInt(cursor.getColumnIndex("month"));
                int day = cursor.getInt(cursor.getColumnIndex("day"));
                int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                String info = cursor.getString(cursor.getColumnIndex("info"));
                String addtime = cursor.getString(cursor.getColumnIndex("addtime"));

                FavoriteStore store = new FavoriteStore(context, id, year, month, day, hour, info, addtime);
                resultList.add(store);
            }

            cursor.close();
            db.close();
            
            return resultList;
        }

        public void delete(Context context, int id) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Matches by primary key, so an id with no row deletes nothing.
            db.delete("collection_data", "id = " + id, null);
            db.close();
        }

        public void updateInfo(Context context, String info, int id) {
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("info", info);
            // Only the info column changes; the date fields and addtime stay as inserted.
            db.update("collection_data", values, "id = " + id, null);

            db.close();
        }

        /**
         * date must not be null, since its getters are called without a check; id is left out so
         * AUTOINCREMENT assigns it.
         */
        public void insert(Context context, String info, LunarDate date) {
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("year", date.getSolarYear());
            values.put("month", date.getSolarMonth());
            values.put("day", date.getSolarDay());
            values.put("hour", date.getHour());
            values.put("info", info);
            values.put("addtime", System.currentTimeMillis());
            db.insert("collection_data", null, values);

            db.close();
        }
    }

    /**
     * Opens db_calendar at version 2; when the version is raised, onUpgrade drops collection_data
     * and recreates it empty, so saved rows are lost.
     */
    public static class CollectionDbHelper extends SQLiteOpenHelper{

        public CollectionDbHelper(Context context) {
            super(context, "db_calendar", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // With AUTOINCREMENT, ids of deleted rows are not handed out again.
            db.execSQL("CREATE TABLE collection_data (id INTEGER PRIMARY KEY AUTOINCREMENT  , "
                    + "year INT, month INT, day INT, hour INT,  info VARCHAR, addtime VARCHAR" + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table IF EXISTS collection_data");
            onCreate(db);
        }
    }
}
