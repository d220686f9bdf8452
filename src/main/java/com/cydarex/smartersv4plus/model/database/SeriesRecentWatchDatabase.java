/*
 * Stores recently watched episodes in a SQLite table that holds one row per episode_id.
 * addSeriesRecentWatch writes a batch in one transaction, getAllSeriesRecentWatch reads every row
 * back in insertion order, and deleteAll empties the table. Unlike the stream progress table, rows
 * carry no user id, so every profile sees the same episode list. Re-adding an episode replaces its
 * row with one that has a new id, which moves it to the end of the list.
 */
package com.cydarex.smartersv4plus.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydarex.smartersv4plus.model.callback.GetEpisdoeDetailsCallback;

import java.util.ArrayList;

/** Episodes watched lately, one row per episode. */
public class SeriesRecentWatchDatabase extends SQLiteOpenHelper {

    /**
     * Changing the file name starts a separate, empty database.
     */
    public static final String DATABASE_NAME = "iptv_series_recent_watch.db";
    /**
     * A higher version runs onUpgrade, which drops every stored episode.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_SERIES_RECENT_WATCH = "series_recent_watch";
    /**
     * This order is the contract for the cursor indexes 0 to 16 in getAllSeriesRecentWatch;
     * inserting or moving a name shifts every later index.
     */
    private static final String[] COLUMNS = {"episode_id", "title", "added", "category_id", "container_extension",
            "director", "duration", "last_modified", "stream_type", "episode_number", "season_number", "series_id",
            "series_name", "name", "plot", "cover", "rating"};

    public SeriesRecentWatchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Adding an episode again replaces its row.
        db.execSQL("CREATE TABLE " + TABLE_SERIES_RECENT_WATCH + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "episode_id TEXT UNIQUE ON CONFLICT REPLACE, title TEXT, added TEXT, category_id TEXT, "
                + "container_extension TEXT, director TEXT, duration TEXT, last_modified TEXT, stream_type TEXT, "
                + "episode_number INTEGER, season_number INTEGER, series_id TEXT, series_name TEXT, name TEXT, "
                + "plot TEXT, cover TEXT, rating TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds the table empty instead of migrating its rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERIES_RECENT_WATCH);
        onCreate(db);
    }

    /** Every episode row, in the order added. */
    public ArrayList<GetEpisdoeDetailsCallback> getAllSeriesRecentWatch() {
        ArrayList<GetEpisdoeDetailsCallback> episodes = new ArrayList<>();
        // No selection, so rows of all profiles come back, oldest id first.
        Cursor cursor = getReadableDatabase().query(TABLE_SERIES_RECENT_WATCH, COLUMNS, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                GetEpisdoeDetailsCallback episode = new GetEpisdoeDetailsCallback();
                episode.setEpisodeId(cursor.getString(0));
                episode.setTitle(cursor.getString(1));
                episode.setAdded(cursor.getString(2));
                episode.setCategoryId(cursor.getString(3));
                episode.setContainerExtension(cursor.getString(4));
                episode.setDirector(cursor.getString(5));
                episode.setDuration(cursor.getString(6));
                episode.setLastModified(cursor.getString(7));
                episode.setStreamType(cursor.getString(8));
                // Only episode_number and season_number are read as integers; duration is stored
                // and read as text.
                episode.setEpisodeNumber(cursor.getInt(9));
                episode.setSeasonNumber(cursor.getInt(10));
                episode.setSeriesId(cursor.getString(11));
                episode.setSeriesName(cursor.getString(12));
                episode.setName(cursor.getString(13));
                episode.setPlot(cursor.getString(14));
                episode.setCover(cursor.getString(15));
                episode.setRating(cursor.getString(16));
                episodes.add(episode);
            }
        } finally {
            // Closed in finally so an exception in a setter does not leak the cursor.
            cursor.close();
        }
        return episodes;
    }

    /**
     * Saves the episodes in one transaction; a null or empty list does nothing. An existing
     * episode_id is replaced, but rows with a null episode_id all stay, since SQLite treats NULLs
     * as distinct under UNIQUE.
     */
    public void addSeriesRecentWatch(ArrayList<GetEpisdoeDetailsCallback> episodes) {
        if (episodes == null || episodes.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // All-or-nothing: if the loop throws, no episode of this batch is kept.
        db.beginTransaction();
        try {
            for (GetEpisdoeDetailsCallback episode : episodes) {
                ContentValues values = new ContentValues();
                values.put("episode_id", episode.getEpisodeId());
                values.put("title", episode.getTitle());
                values.put("added", episode.getAdded());
                values.put("category_id", episode.getCategoryId());
                values.put("container_extension", episode.getContainerExtension());
                values.put("director", episode.getDirector());
                values.put("duration", episode.getDuration());
                values.put("last_modified", episode.getLastModified());
                values.put("stream_type", episode.getStreamType());
                values.put("episode_number", episode.getEpisodeNumber());
                values.put("season_number", episode.getSeasonNumber());
                values.put("series_id", episode.getSeriesId());
                values.put("series_name", episode.getSeriesName());
                values.put("name", episode.getName());
                values.put("plot", episode.getPlot());
                values.put("cover", episode.getCover());
                values.put("rating", episode.getRating());
                // insert reports a failed row with -1 instead of throwing, so the remaining
                // episodes are still written.
                db.insert(TABLE_SERIES_RECENT_WATCH, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every row for all profiles. The AUTOINCREMENT counter is not reset, so later ids
     * keep rising.
     */
    public void deleteAll() {
        getWritableDatabase().delete(TABLE_SERIES_RECENT_WATCH, null, null);
    }
}
