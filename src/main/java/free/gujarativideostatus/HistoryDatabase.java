/*
 * Keeps watched videos in an SQLite table keyed by a unique video id, with the thumbnail and video
 * paths beside it. addItem replaces any row with the same id, getAllHistory reads rows back newest
 * first by rowid, and deleteHistory drops one id. Each method gets the helper's database itself,
 * so no open call is needed first.
 */
package free.gujarativideostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Watched videos, one row per id, newest first.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on the id is what makes CONFLICT_REPLACE in addItem delete the old row and insert
        // a new one instead of adding a duplicate.
        db.execSQL("CREATE TABLE history (vimageID TEXT UNIQUE, valbumImage TEXT, videoThumb TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A video already listed is replaced; the new row gets the highest rowid, so it moves to the
     * top.
     */
    public void addItem(HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("vimageID", item.getId());
        values.put("valbumImage", item.getThumbnailPath());
        values.put("videoThumb", item.getVideoPath());
        getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<HistoryItem> getAllHistory() {
        ArrayList<HistoryItem> items = new ArrayList<>();
        // rowid grows with each insert, and a replaced row is inserted anew, so descending order
        // puts the latest watched or rewatched video first.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT vimageID, valbumImage, videoThumb FROM history ORDER BY rowid DESC", null)) {
            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();
                item.setId(cursor.getString(0));
                item.setThumbnailPath(cursor.getString(1));
                item.setVideoPath(cursor.getString(2));
                items.add(item);
            }
        }
        return items;
    }

    public void deleteHistory(String id) {
        getWritableDatabase().delete("history", "vimageID = ?", new String[]{id});
    }
}
