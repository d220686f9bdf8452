/*
 * A plain mutable holder for one stream. LiveStreamDBHandler builds these from its streams table,
 * and from series rows typed TYPE_SERIES, and DatabaseHandler and LiveStreamDBHandler write them
 * back as favourites or watched entries.
 */
package com.cydarex.smartersv4plus.model;

/** One stream (live channel, movie or series) as the local databases keep it. */
public class LiveStreamsDBModel {

    /**
     * Kept as text and compared as text in SQL and in the comma-joined id lists, so "7" and "07"
     * are different streams.
     */
    private String streamId;
    private String name;
    private String streamType;
    private String categoryId;
    private String streamIcon;
    /**
     * The handlers shown never set elapsedTime, duration or lastWatched, so models they build
     * carry 0, 0 and null here.
     */
    private long elapsedTime;
    private long duration;
    private String lastWatched;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getLastWatched() {
        return lastWatched;
    }

    public void setLastWatched(String lastWatched) {
        this.lastWatched = lastWatched;
    }
}
