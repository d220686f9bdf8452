package com.cydarex.smartersv4plus.model;

/**
 * The favourites of one stream type for a profile, as DatabaseHandler.getAllFavourites and
 * LiveStreamDBHandler.getMovieFavourites hand them out: the type and the stream ids of that
 * type joined by commas.
 */
public class FavouriteDBModel {

    private String type;
    private String streamIds;
    private int userId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStreamIds() {
        return streamIds;
    }

    public void setStreamIds(String streamIds) {
        this.streamIds = streamIds;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
