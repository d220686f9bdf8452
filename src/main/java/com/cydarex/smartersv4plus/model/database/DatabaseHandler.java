/*
 * Keeps each profile's favourite streams in one SQLite table keyed by stream type, stream id and
 * profile id. addFavourites and getAllFavourites take the profile id from
 * SharepreferenceDBHandler.getActiveProfileId at call time, so switching profile changes where the
 * next write goes and what the next read returns. clearFavourites instead takes an explicit
 * profile id. getAllFavourites folds the rows into one comma-joined id list per type, the same
 * shape that LiveStreamDBHandler's id lookups split again.
 */
package com.cydarex.smartersv4plus.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydarex.smartersv4plus.model.FavouriteDBModel;
import com.cydarex.smartersv4plus.model.LiveStreamsDBModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Favourite streams of each profile. */
public class DatabaseHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "iptv_favourites.db";
    /**
     * Raising this runs onUpgrade, which drops the table and every stored favourite with it.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_FAVOURITES = "favourites";

    private final Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per favourite; adding the same stream twice for a profile keeps the first row.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type TEXT, stream_id TEXT, category_id TEXT, name TEXT, user_id INTEGER, "
                + "UNIQUE (type, stream_id, user_id) ON CONFLICT IGNORE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
        onCreate(db);
    }

    /**
     * The favourites of the active profile, one model per stream type in the order the types were
     * first added, each with that type's stream ids joined by commas in the order they were added.
     */
    public ArrayList<FavouriteDBModel> getAllFavourites() {
        // Read once, so the query and every model built below agree on the same profile.
        int userId = SharepreferenceDBHandler.getActiveProfileId(context);
        Map<String, StringBuilder> idsByType = new LinkedHashMap<>();
        // Ordering by the autoincrement id keeps insertion order, and the LinkedHashMap then keeps
        // each type's place by its first row.
        Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, new String[]{"type", "stream_id"},
                "user_id = ?", new String[]{String.valueOf(userId)}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                StringBuilder ids = idsByType.get(type);
                // The first id of a type opens its builder, and later ids get a comma first. Rows
                // (live,5), (movie,9), (live,7) give live="5,7" and movie="9", with live listed
                // first.
                if (ids == null) {
                    ids = new StringBuilder();
                    idsByType.put(type, ids);
                } else {
                    ids.append(LiveStreamDBHandler.ID_DELIMITER);
                }
                ids.append(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        // A profile with no favourites yields an empty list, not null.
        ArrayList<FavouriteDBModel> favourites = new ArrayList<>();
        for (Map.Entry<String, StringBuilder> entry : idsByType.entrySet()) {
            FavouriteDBModel model = new FavouriteDBModel();
            model.setType(entry.getKey());
            model.setStreamIds(entry.getValue().toString());
            model.setUserId(userId);
            favourites.add(model);
        }
        return favourites;
    }

    /** Adds the streams as favourites of the active profile, typed by each stream's type. */
    public void addFavourites(ArrayList<LiveStreamsDBModel> streams) {
        // Null or empty input returns without opening the database or writing anything.
        if (streams == null || streams.isEmpty()) {
            return;
        }
        int userId = SharepreferenceDBHandler.getActiveProfileId(context);
        SQLiteDatabase db = getWritableDatabase();
        // One transaction per batch: without setTransactionSuccessful, endTransaction rolls back
        // every insert made so far.
        db.beginTransaction();
        try {
            for (LiveStreamsDBModel stream : streams) {
                ContentValues values = new ContentValues();
                values.put("type", stream.getStreamType());
                values.put("stream_id", stream.getStreamId());
                values.put("category_id", stream.getCategoryId());
                values.put("name", stream.getName());
                values.put("user_id", userId);
                // A stream already stored for this profile with the same type is dropped by the
                // table's ON CONFLICT IGNORE, and the old row keeps its name and category. insert
                // returns -1 instead of throwing on failure, so a failed row does not stop the
                // batch.
                db.insert(TABLE_FAVOURITES, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes every favourite of the given profile. */
    public void clearFavourites(int profileId) {
        // Uses the given profile id, not the active one, so it can empty any profile's favourites.
        getWritableDatabase().delete(TABLE_FAVOURITES, "user_id = ?", new String[]{String.valueOf(profileId)});
    }
}
