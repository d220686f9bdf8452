/*
 * Holds the imported catalogue in streams and series tables, a watched-streams table per profile,
 * and import status rows per profile, all in one SQLite database. Methods that concern a profile
 * read its id from SharepreferenceDBHandler on each call through activeUserId. Lookups by id take
 * a comma-joined list, split it with splitIds, query in chunks of MAX_IDS_PER_QUERY bound
 * parameters and rebuild the result in the list's order. getMovieFavourites produces that same
 * comma-joined shape from the watched table, so its id lists can be passed to getRecentlyWatched
 * and the result handed to addRecentlyWatched.
 */
package com.cydarex.smartersv4plus.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydarex.smartersv4plus.model.FavouriteDBModel;
import com.cydarex.smartersv4plus.model.LiveStreamsDBModel;
import com.cydarex.smartersv4plus.model.callback.GetEpisdoeDetailsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The imported catalogue (streams and series), the streams each profile has watched, and the
 * import status of each content category.
 */
public class LiveStreamDBHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "iptv_live_streams.db";
    /**
     * Raising this runs onUpgrade, which drops all four tables and loses the catalogue, watch
     * history and import status.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_STREAMS = "streams";
    public static final String TABLE_SERIES = "series";
    public static final String TABLE_RECENTLY_WATCHED = "recently_watched";
    public static final String TABLE_IMPORT_STATUS = "import_status";
    /** Separates the ids in an id list, as FavouriteDBModel.getStreamIds writes them. */
    public static final String ID_DELIMITER = ",";
    /** Stream type given to series rows handed out as streams. */
    public static final String TYPE_SERIES = "series";
    // SQLite allows at most 999 bound parameters in one statement on older devices.
    private static final int MAX_IDS_PER_QUERY = 500;
    /**
     * The order of these columns fixes the cursor indexes 0 to 4 that getStreamsByIds reads.
     */
    private static final String[] STREAM_COLUMNS = {"stream_id", "name", "stream_type", "category_id", "stream_icon"};

    /**
     * Used only to look up the active profile id when a method needs it.
     */
    private final Context context;

    public LiveStreamDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // stream_id has no unique constraint, so one id can appear in several rows. The lookups
        // keep the row with the lowest id.
        db.execSQL("CREATE TABLE " + TABLE_STREAMS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "stream_id TEXT, name TEXT, stream_type TEXT, category_id TEXT, stream_icon TEXT, added TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SERIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "series_id TEXT, name TEXT, plot TEXT, cover TEXT, rating TEXT, category_id TEXT)");
        // Marking a stream again for the same profile replaces its row with a new, higher id, so
        // it sorts last in id order.
        db.execSQL("CREATE TABLE " + TABLE_RECENTLY_WATCHED + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "stream_id TEXT, name TEXT, stream_type TEXT, category_id TEXT, stream_icon TEXT, user_id INTEGER, "
                + "UNIQUE (stream_id, user_id) ON CONFLICT REPLACE)");
        // There is no unique key: each addImportStatus call appends rows, and getImportStatus
        // picks the newest by id.
        db.execSQL("CREATE TABLE " + TABLE_IMPORT_STATUS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type TEXT, status TEXT, date TEXT, source_type TEXT, user_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STREAMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTLY_WATCHED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMPORT_STATUS);
        onCreate(db);
    }

    /**
     * Not cached, so a profile switch shows up on the next call without rebuilding the handler.
     */
    private int activeUserId() {
        return SharepreferenceDBHandler.getActiveProfileId(context);
    }

    /**
     * The streams the active profile has watched, one model per stream type, each with its
     * stream ids joined by ID_DELIMITER in the order they were added.
     */
    public ArrayList<FavouriteDBModel> getMovieFavourites() {
        // Folds the rows the same way as DatabaseHandler.getAllFavourites, but over watched
        // streams. Because a re-watched stream is replaced with a new id, it comes last in its
        // type's list.
        Map<String, StringBuilder> idsByType = new LinkedHashMap<>();
        Cursor cursor = getReadableDatabase().query(TABLE_RECENTLY_WATCHED, new String[]{"stream_type", "stream_id"},
                "user_id = ?", new String[]{String.valueOf(activeUserId())}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // Rows (movie,3), (movie,8), (series,4) give movie="3,8" and series="4", in that
                // order.
                StringBuilder ids = idsByType.get(cursor.getString(0));
                if (ids == null) {
                    ids = new StringBuilder();
                    idsByType.put(cursor.getString(0), ids);
                } else {
                    ids.append(ID_DELIMITER);
                }
                ids.append(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        ArrayList<FavouriteDBModel> favourites = new ArrayList<>();
        for (Map.Entry<String, StringBuilder> entry : idsByType.entrySet()) {
            FavouriteDBModel model = new FavouriteDBModel();
            model.setType(entry.getKey());
            model.setStreamIds(entry.getValue().toString());
            model.setUserId(activeUserId());
            favourites.add(model);
        }
        return favourites;
    }

    /** Catalogue streams and series whose ids are in the list, in the list's order. */
    public ArrayList<LiveStreamsDBModel> getFavouriteStreams(String ids) {
        // Streams come first in the list's order, then matching series are appended in the list's
        // order. An id found in both tables appears twice, once as a stream and once typed
        // TYPE_SERIES.
        ArrayList<LiveStreamsDBModel> streams = getStreamsByIds(ids);
        for (GetEpisdoeDetailsCallback series : getSeriesByIds(ids)) {
            LiveStreamsDBModel model = new LiveStreamsDBModel();
            model.setStreamId(series.getSeriesId());
            model.setName(series.getName());
            // Series rows have no stream type, so TYPE_SERIES marks them here. Plot and rating are
            // not carried over.
            model.setStreamType(TYPE_SERIES);
            model.setCategoryId(series.getCategoryId());
            model.setStreamIcon(series.getCover());
            streams.add(model);
        }
        return streams;
    }

    /** Catalogue channels whose ids are in the list, in the list's order. */
    public ArrayList<LiveStreamsDBModel> getFavouriteChannels(String ids) {
        // Same lookup as getStreamsByIds with no filter on stream type, so any catalogue stream
        // with a listed id is returned.
        return getStreamsByIds(ids);
    }

    /** Forgets every stream the active profile has watched. */
    public void clearRecentlyWatched() {
        // Only the active profile's rows are deleted; other profiles keep their history.
        getWritableDatabase().delete(TABLE_RECENTLY_WATCHED, "user_id = ?", new String[]{String.valueOf(activeUserId())});
    }

    /** The catalogue streams of a watched list (ids joined by ID_DELIMITER), ready to add back. */
    public ArrayList<LiveStreamsDBModel> getRecentlyWatched(String ids) {
        return getStreamsByIds(ids);
    }

    /** Marks the streams as watched by the active profile; a stream already marked moves last. */
    public void addRecentlyWatched(ArrayList<LiveStreamsDBModel> streams) {
        // Null or empty input writes nothing.
        if (streams == null || streams.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole batch, so an exception midway leaves none of it committed.
        db.beginTransaction();
        try {
            for (LiveStreamsDBModel stream : streams) {
                ContentValues values = new ContentValues();
                values.put("stream_id", stream.getStreamId());
                values.put("name", stream.getName());
                values.put("stream_type", stream.getStreamType());
                values.put("category_id", stream.getCategoryId());
                values.put("stream_icon", stream.getStreamIcon());
                values.put("user_id", activeUserId());
                // An existing (stream_id, user_id) pair is deleted and reinserted by ON CONFLICT
                // REPLACE. This moves the stream last and overwrites its name, type, category and
                // icon with these values.
                db.insert(TABLE_RECENTLY_WATCHED, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Catalogue streams of any type whose ids are in the list (joined by ID_DELIMITER), in its order. */
    public ArrayList<LiveStreamsDBModel> getStreamsByIds(String ids) {
        // Ids are trimmed and blanks are dropped, so " 5, ,7" is looked up as 5 and 7. Null text
        // gives an empty list and runs no query.
        List<String> idList = splitIds(ids);
        Map<String, LiveStreamsDBModel> found = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();
        // Chunks keep each IN list under SQLite's bound-parameter limit: 1200 ids run three
        // queries of 500, 500 and 200.
        for (int from = 0; from < idList.size(); from += MAX_IDS_PER_QUERY) {
            List<String> chunk = idList.subList(from, Math.min(idList.size(), from + MAX_IDS_PER_QUERY));
            Cursor cursor = db.query(TABLE_STREAMS, STREAM_COLUMNS, "stream_id IN (" + placeholders(chunk.size()) + ")",
                    chunk.toArray(new String[0]), null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    LiveStreamsDBModel model = new LiveStreamsDBModel();
                    model.setStreamId(cursor.getString(0));
                    model.setName(cursor.getString(1));
                    model.setStreamType(cursor.getString(2));
                    model.setCategoryId(cursor.getString(3));
                    model.setStreamIcon(cursor.getString(4));
                    // With the cursor in id order, the lowest row id wins when stream_id repeats
                    // within a chunk.
                    if (!found.containsKey(model.getStreamId())) {
                        found.put(model.getStreamId(), model);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<LiveStreamsDBModel> streams = new ArrayList<>();
        for (String id : idList) {
            // Using remove rather than get means an id repeated in the list yields its stream
            // once, at its first position: "7,5,7" gives 7 then 5. Ids with no row are skipped.
            LiveStreamsDBModel model = found.remove(id);
            if (model != null) {
                streams.add(model);
            }
        }
        return streams;
    }

    /** Catalogue series whose ids are in the list (joined by ID_DELIMITER), in its order. */
    public ArrayList<GetEpisdoeDetailsCallback> getSeriesByIds(String ids) {
        // Same split, chunking and reordering as getStreamsByIds, run against series_id in the
        // series table.
        List<String> idList = splitIds(ids);
        Map<String, GetEpisdoeDetailsCallback> found = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();
        for (int from = 0; from < idList.size(); from += MAX_IDS_PER_QUERY) {
            List<String> chunk = idList.subList(from, Math.min(idList.size(), from + MAX_IDS_PER_QUERY));
            Cursor cursor = db.query(TABLE_SERIES, new String[]{"series_id", "name", "plot", "cover", "rating", "category_id"},
                    "series_id IN (" + placeholders(chunk.size()) + ")", chunk.toArray(new String[0]), null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    GetEpisdoeDetailsCallback series = new GetEpisdoeDetailsCallback();
                    series.setSeriesId(cursor.getString(0));
                    series.setName(cursor.getString(1));
                    series.setPlot(cursor.getString(2));
                    series.setCover(cursor.getString(3));
                    series.setRating(cursor.getString(4));
                    series.setCategoryId(cursor.getString(5));
                    // When series_id repeats, the row with the lowest id is kept.
                    if (!found.containsKey(series.getSeriesId())) {
                        found.put(series.getSeriesId(), series);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<GetEpisdoeDetailsCallback> seriesList = new ArrayList<>();
        for (String id : idList) {
            // remove drops later repeats of an id and skips ids that have no series row.
            GetEpisdoeDetailsCallback series = found.remove(id);
            if (series != null) {
                seriesList.add(series);
            }
        }
        return seriesList;
    }

    /** Number of import status rows the active profile has for the given app (source) type. */
    public int getImportStatusCount(String type) {
        // String.valueOf turns a null type into the text "null", which then matches only rows
        // stored with that text. COUNT(*) always yields one row, so the 0 fallback covers only an
        // empty cursor.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_IMPORT_STATUS
                + " WHERE source_type = ? AND user_id = ?", new String[]{String.valueOf(type), String.valueOf(activeUserId())});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Stores the status rows for the active profile under the given app (source) type. */
    public void addImportStatus(ArrayList<ImportStatusModel> statuses, String type) {
        // Null or empty input writes nothing.
        if (statuses == null || statuses.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ImportStatusModel status : statuses) {
                ContentValues values = new ContentValues();
                values.put("type", status.getType());
                values.put("status", status.getStatus());
                values.put("date", status.getDate());
                // Every row in the batch gets the same source type and the active profile id. Each
                // row's own type field holds the content category.
                values.put("source_type", type);
                values.put("user_id", activeUserId());
                // Rows are appended, never replaced, so repeated imports grow the table while
                // getImportStatus reads only the newest.
                db.insert(TABLE_IMPORT_STATUS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The latest status row of the active profile for a content category, or null when none. */
    public ImportStatusModel getImportStatus(String category) {
        // Ordered by id descending with a limit of 1, so the last inserted row for this category
        // wins. Source type is not filtered, so a row written under any source type can be
        // returned.
        Cursor cursor = getReadableDatabase().query(TABLE_IMPORT_STATUS, new String[]{"type", "status", "date"},
                "type = ? AND user_id = ?", new String[]{String.valueOf(category), String.valueOf(activeUserId())},
                null, null, "id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ImportStatusModel status = new ImportStatusModel();
            status.setType(cursor.getString(0));
            status.setStatus(cursor.getString(1));
            status.setDate(cursor.getString(2));
            return status;
        } finally {
            cursor.close();
        }
    }

    /** The non-empty ids of a list joined by ID_DELIMITER, trimmed. */
    private static List<String> splitIds(String ids) {
        // A null list gives an empty list.
        List<String> idList = new ArrayList<>();
        if (ids == null) {
            return idList;
        }
        // The trim check drops blank parts: "4,,5, " splits into "4", "", "5", " " and keeps only
        // 4 and 5.
        for (String id : Arrays.asList(ids.split(ID_DELIMITER))) {
            if (!id.trim().isEmpty()) {
                idList.add(id.trim());
            }
        }
        return idList;
    }

    /**
     * Builds the ? list for an IN clause: a count of 3 gives "?,?,?". Callers pass only non-empty
     * chunks, so the count here is at least 1.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
}
