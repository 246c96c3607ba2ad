package free.gujarativideostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Ids of the videos whose download is running. A download task adds its id before it starts and
 * removes it when done; open must be called before the other methods.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public DownloadDatabase(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void addDownload(int id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        db.insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeDownload(int id) {
        db.delete("downloads", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The id as text while its download runs, else "".
     */
    public String getDownload(int id) {
        try (Cursor cursor = db.rawQuery("SELECT id FROM downloads WHERE id = ?", new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /**
     * The running ids joined with commas, "" when none.
     */
    public String getAllDownloads() {
        StringBuilder ids = new StringBuilder();
        try (Cursor cursor = db.rawQuery("SELECT id FROM downloads", null)) {
            while (cursor.moveToNext()) {
                ids.append(ids.length() == 0 ? "" : ",").append(cursor.getString(0));
            }
        }
        return ids.toString();
    }
}
