/*
 * A mutable holder for series and episode details. LiveStreamDBHandler.getSeriesByIds fills only
 * seriesId, name, plot, cover, rating and categoryId from its series table. getFavouriteStreams
 * then turns each such object into a LiveStreamsDBModel, using seriesId as the stream id and cover
 * as the icon. All other fields stay null or 0 in objects built there.
 */
package com.cydarex.smartersv4plus.model.callback;

/** One episode of a series, as the series watch history keeps it. */
public class GetEpisdoeDetailsCallback {

    /**
     * Separate from seriesId: getSeriesByIds matches and orders by seriesId and never reads or
     * sets this id.
     */
    private String episodeId;
    private String title;
    private String added;
    private String categoryId;
    private String containerExtension;
    private String director;
    /**
     * Text here, unlike the long duration in LiveStreamsDBModel, so copying a value from one to
     * the other needs a parse.
     */
    private String duration;
    private String lastModified;
    private String streamType;
    /**
     * These are primitive ints, so an unset episode or season number reads as 0 rather than null.
     */
    private int episodeNumber;
    private int seasonNumber;
    /**
     * The key that getSeriesByIds matches against the series_id column. When several rows share
     * one id, only the row with the lowest row id is kept.
     */
    private String seriesId;
    private String seriesName;
    private String name;
    private String plot;
    /**
     * Becomes streamIcon when getFavouriteStreams hands the series out as a stream.
     */
    private String cover;
    /**
     * Held as the raw text of the rating column, with no numeric check.
     */
    private String rating;

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
