/*
 * Keeps per-profile playback progress of streams in a SQLite table. addRecentWatch writes a batch
 * of rows in one transaction, each tagged with the active profile id, and getAllRecentWatch reads
 * that profile's rows back oldest first; deleteRecentWatch clears one stream type for a given
 * profile. The profile id comes from SharepreferenceDBHandler on every call, so reads and writes
 * follow whichever user is stored at that moment. Because (stream_id, user_id) is unique with
 * REPLACE, saving a stream again deletes its old row and inserts a new one with a higher id, which
 * moves it to the end of the read order.
 */
package com.cydarex.smartersv4plus.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydarex.smartersv4plus.model.LiveStreamsDBModel;

import java.util.ArrayList;

/** Watch progress (elapsed time, duration, last watched) of each profile's streams. */
public class RecentWatchDBHandler extends SQLiteOpenHelper {

    /**
     * Changing the file name makes the helper open a new, empty database.
     */
    public static final String DATABASE_NAME = "iptv_recent_watch.db";
    /**
     * Raising this number runs onUpgrade, which throws away all stored progress.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_RECENT_WATCH = "recent_watch";

    /**
     * Kept so the active profile id can be read at the time of each query and insert.
     */
    private final Context context;

    public RecentWatchDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A stream has one progress row per profile; adding it again replaces the row.
        db.execSQL("CREATE TABLE " + TABLE_RECENT_WATCH + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "stream_id TEXT, name TEXT, stream_type TEXT, category_id TEXT, stream_icon TEXT, "
                + "elapsed_time INTEGER, duration INTEGER, last_watched TEXT, user_id INTEGER, "
                + "UNIQUE (stream_id, user_id) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and rebuilt, not migrated, so an upgrade loses every row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_WATCH);
        onCreate(db);
    }

    /** The active profile's rows, in the order they were added. */
    public ArrayList<LiveStreamsDBModel> getAllRecentWatch() {
        ArrayList<LiveStreamsDBModel> rows = new ArrayList<>();
        // The projection order fixes the indexes 0 to 7 read below, so a column moved here must
        // move there too; sorting by id lists a re-saved stream last, since its replacement row
        // gets a new id.
        Cursor cursor = getReadableDatabase().query(TABLE_RECENT_WATCH,
                new String[]{"stream_id", "name", "stream_type", "category_id", "stream_icon", "elapsed_time", "duration", "last_watched"},
                "user_id = ?", new String[]{String.valueOf(SharepreferenceDBHandler.getActiveProfileId(context))},
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                LiveStreamsDBModel model = new LiveStreamsDBModel();
                model.setStreamId(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setStreamType(cursor.getString(2));
                model.setCategoryId(cursor.getString(3));
                model.setStreamIcon(cursor.getString(4));
                model.setElapsedTime(cursor.getLong(5));
                model.setDuration(cursor.getLong(6));
                model.setLastWatched(cursor.getString(7));
                rows.add(model);
            }
        } finally {
            // Closed in finally so the cursor is released even if a setter throws.
            cursor.close();
        }
        return rows;
    }

    /** Stores the streams' progress for the active profile. */
    public void addRecentWatch(ArrayList<LiveStreamsDBModel> streams) {
        // A null or empty list returns before any writable database is opened.
        if (streams == null || streams.isEmpty()) {
            return;
        }
        // Read once so every row of the batch gets the same user id.
        int userId = SharepreferenceDBHandler.getActiveProfileId(context);
        SQLiteDatabase db = getWritableDatabase();
        // All rows commit together; if the loop throws, endTransaction runs without
        // setTransactionSuccessful and the batch rolls back.
        db.beginTransaction();
        try {
            for (LiveStreamsDBModel stream : streams) {
                ContentValues values = new ContentValues();
                values.put("stream_id", stream.getStreamId());
                values.put("name", stream.getName());
                values.put("stream_type", stream.getStreamType());
                values.put("category_id", stream.getCategoryId());
                values.put("stream_icon", stream.getStreamIcon());
                values.put("elapsed_time", stream.getElapsedTime());
                values.put("duration", stream.getDuration());
                values.put("last_watched", stream.getLastWatched());
                values.put("user_id", userId);
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the loop
                // goes on. SQLite treats NULLs as distinct under UNIQUE, so rows with a null
                // stream_id are not replaced.
                db.insert(TABLE_RECENT_WATCH, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes the given profile's rows of one stream type. */
    public void deleteRecentWatch(String type, int userId) {
        // String.valueOf turns a null type into the text "null", so only rows whose stream_type is
        // literally that text are removed.
        getWritableDatabase().delete(TABLE_RECENT_WATCH, "stream_type = ? AND user_id = ?",
                new String[]{String.valueOf(type), String.valueOf(userId)});
    }
}
