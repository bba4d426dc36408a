package app.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the bundled data file. Its tables come from the copy in assets, not from SQL in onCreate.
 */
public class FestivalDatabase extends SQLiteOpenHelper {
    private static String libDbPath = null;

    private static FestivalDatabase instance = null;
    private static boolean justCreated = false;

    /**
     * prepare runs on every call, not just the first. Returns null while the assets copy after a
     * fresh create fails; the next call copies again.
     */
    public synchronized static FestivalDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FestivalDatabase(context, "libCalendar.db.so", null, 1);

            /**
             * 此处调用，以便及时触发 onCreate() 方法
             */
            SQLiteDatabase writableDatabase = instance.getWritableDatabase();
            // The first open is what sets justCreated, so it must come before prepare below.
            writableDatabase.close();
            SQLiteDatabase readableDatabase = instance.getReadableDatabase();
            readableDatabase.close();
        }

        if (!prepare(context)) {
            return null;
        }
        return instance;
    }

    /**
     * Returns false on any read or write error. The input is closed in every case.
     */
    private static boolean copyStream(InputStream in, File out) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            int length = -1;
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream. A zero-length read also ends the loop.
            while ((length = in.read(buf)) > 0) {
                fos.write(buf, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean prepare(Context context) {
        // Built once, beside the cache dir under the app data dir.
        if (libDbPath == null) {
            libDbPath = context.getCacheDir().getParent() + java.io.File.separator + "lib" + java.io.File.separator + "libCalendar.db.so";
        }

        // 删除 lib 目录下的数据库文件
        File libFile = new File(libDbPath);
        if (libFile.exists()) {
            libFile.delete();
        }

        // 数据库刚创建时，从 assets 拷贝数据库文件
        if (justCreated) {
            // onCreate has just made an empty file, and the asset copy overwrites it. The flag is
            // cleared once the copy succeeds, so the copy happens once per create.
            boolean copied;
            File fileDb = context.getDatabasePath("libCalendar.db.so");
            try {
                copied = copyStream(context.getAssets().open("db/libCalendar.db.so"), fileDb);
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }

            justCreated = !copied;
            return copied;
        }

        return true;
    }

    public FestivalDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The version argument is ignored, and the version is always 46. Raising it runs the empty
        // onUpgrade, so the asset copy is not redone.
        super(context, name, factory, 46);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        justCreated = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
