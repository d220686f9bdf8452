/*
 * Checks how the favourites, watch-history, episode-history and import-status tables behave as the
 * backup and restore jobs use them. Before each test the catalogue gets streams 1 and 2 (live),
 * stream 7 (movie) and series s9, and profile 5 is made active. Tests pass comma-separated id
 * strings to LiveStreamDBHandler lookups, write the resulting models through the handlers, and
 * compare a compact summary or single fields. Switching the profile id shows which rows belong to
 * one profile.
 */
package com.cydarex.smartersv4plus.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydarex.smartersv4plus.model.FavouriteDBModel;
import com.cydarex.smartersv4plus.model.LiveStreamsDBModel;
import com.cydarex.smartersv4plus.model.callback.GetEpisdoeDetailsCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database rules the backup and restore jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BackupDatabasesTest {

    private Context context;
    private LiveStreamDBHandler catalogue;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        catalogue = new LiveStreamDBHandler(context);
        SQLiteDatabase db = catalogue.getWritableDatabase();
        String[][] streams = {{"1", "News", "live"}, {"2", "Sport", "live"}, {"7", "Film", "movie"}};
        for (String[] s : streams) {
            ContentValues values = new ContentValues();
            values.put("stream_id", s[0]);
            values.put("name", s[1]);
            values.put("stream_type", s[2]);
            db.insert(LiveStreamDBHandler.TABLE_STREAMS, null, values);
        }
        // The series' plot is what the episode lookup later copies onto an episode.
        ContentValues series = new ContentValues();
        series.put("series_id", "s9");
        series.put("name", "Show");
        series.put("plot", "Plot");
        db.insert(LiveStreamDBHandler.TABLE_SERIES, null, series);
        // Profile 5 is the active one when each test starts; profile 6 is used to show per-profile
        // scoping.
        SharepreferenceDBHandler.setUserId(5, context);
    }

    /**
     * Gives one type=ids; entry per favourite in list order, for example live=2,1; for a live
     * favourite holding streams 2 and 1.
     */
    private static String describe(ArrayList<FavouriteDBModel> favourites) {
        StringBuilder sb = new StringBuilder();
        for (FavouriteDBModel f : favourites) {
            sb.append(f.getType()).append('=').append(f.getStreamIds()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void restoredFavouritesReplaceOnlyTheActiveProfiles() {
        DatabaseHandler favourites = new DatabaseHandler(context);
        // Profile 6 gets stream 1 first, so the last check can show that the restore for profile 5
        // left it alone.
        SharepreferenceDBHandler.setUserId(6, context);
        favourites.addFavourites(catalogue.getFavouriteChannels("1"));
        SharepreferenceDBHandler.setUserId(5, context);
        // Unknown ids are skipped, repeated ones added once, the list's order kept.
        favourites.addFavourites(catalogue.getFavouriteChannels("2,1,404,2"));
        // Trace: 2,1,404,2 stores 2 then 1, and adding 1 again leaves the list unchanged, so one
        // live entry 2,1 remains.
        favourites.addFavourites(catalogue.getFavouriteChannels("1"));
        assertEquals("live=2,1;", describe(favourites.getAllFavourites()));

        // The backed-up id list reads back; restore clears the profile first.
        String backedUp = favourites.getAllFavourites().get(0).getStreamIds();
        favourites.clearFavourites(5);
        // The lookup resolves 7 as a movie and s9 as a series. With the backed-up live list
        // appended, the entries read back in the order they were added.
        ArrayList restored = catalogue.getFavouriteStreams("7,s9");
        restored.addAll(catalogue.getFavouriteChannels(backedUp));
        favourites.addFavourites(restored);
        assertEquals("movie=7;series=s9;live=2,1;", describe(favourites.getAllFavourites()));

        SharepreferenceDBHandler.setUserId(6, context);
        assertEquals("live=1;", describe(favourites.getAllFavourites()));
    }

    @Test
    public void watchHistoryRoundTrips() {
        // Watched streams (the backup's movie list) read back through their ids.
        catalogue.addRecentlyWatched(catalogue.getRecentlyWatched("7,1"));
        String ids = describe(catalogue.getMovieFavourites());
        assertEquals("movie=7;live=1;", ids);
        catalogue.clearRecentlyWatched();
        assertEquals("", describe(catalogue.getMovieFavourites()));

        // Progress rows keep their times; adding a stream again replaces its row.
        RecentWatchDBHandler recent = new RecentWatchDBHandler(context);
        // Index 0 is stream 7, which gets the progress values. Adding it again replaces its row,
        // and the assertions show that row is read back after stream 2's.
        ArrayList<LiveStreamsDBModel> rows = catalogue.getStreamsByIds("7,2");
        rows.get(0).setElapsedTime(1200L);
        rows.get(0).setDuration(5400L);
        rows.get(0).setLastWatched("2024-01-02 10:00:00");
        recent.addRecentWatch(rows);
        recent.addRecentWatch(new ArrayList<>(Collections.singletonList(rows.get(0))));
        ArrayList<LiveStreamsDBModel> stored = recent.getAllRecentWatch();
        assertEquals(2, stored.size());
        assertEquals("2", stored.get(0).getStreamId());
        assertEquals(1200L, stored.get(1).getElapsedTime());
        assertEquals(5400L, stored.get(1).getDuration());
        assertEquals("2024-01-02 10:00:00", stored.get(1).getLastWatched());
        // Removes the movie rows of profile 5, leaving only the live stream 2.
        recent.deleteRecentWatch("movie", 5);
        assertEquals("2", recent.getAllRecentWatch().get(0).getStreamId());
        assertEquals(1, recent.getAllRecentWatch().size());

        // Episodes take their series' details from the catalogue; one row per episode.
        SeriesRecentWatchDatabase seriesWatch = new SeriesRecentWatchDatabase(context);
        // The unknown id 404 yields nothing, so element 0 is series s9 with its plot.
        GetEpisdoeDetailsCallback episode = catalogue.getSeriesByIds("s9,404").get(0);
        episode.setEpisodeId("e1");
        episode.setSeasonNumber(2);
        episode.setEpisodeNumber(3);
        // The same episode twice, with one episode id, is stored as one row.
        ArrayList<GetEpisdoeDetailsCallback> episodes = new ArrayList<>(Collections.nCopies(2, episode));
        seriesWatch.addSeriesRecentWatch(episodes);
        GetEpisdoeDetailsCallback back = seriesWatch.getAllSeriesRecentWatch().get(0);
        assertEquals(1, seriesWatch.getAllSeriesRecentWatch().size());
        assertEquals("Plot", back.getPlot());
        assertEquals(2, back.getSeasonNumber());
        assertEquals(3, back.getEpisodeNumber());
        seriesWatch.deleteAll();
        assertEquals(0, seriesWatch.getAllSeriesRecentWatch().size());
    }

    @Test
    public void importStatusIsKeptPerProfileAndAppType() {
        // Before any status is added, the count is 0 and the lookup returns null.
        assertEquals(0, catalogue.getImportStatusCount("stalker_api"));
        assertNull(catalogue.getImportStatus("live"));
        ImportStatusModel status = new ImportStatusModel();
        status.setType("live");
        status.setStatus("0");
        status.setDate("");
        catalogue.addImportStatus(new ArrayList<>(Collections.singletonList(status)), "stalker_api");
        assertEquals(1, catalogue.getImportStatusCount("stalker_api"));
        // The count is kept per app type: stalker_api has the row, m3u has none.
        assertEquals(0, catalogue.getImportStatusCount("m3u"));
        assertEquals("0", catalogue.getImportStatus("live").getStatus());
        SharepreferenceDBHandler.setUserId(6, context);
        // The row belongs to profile 5, so profile 6 counts none.
        assertEquals(0, catalogue.getImportStatusCount("stalker_api"));
    }
}
