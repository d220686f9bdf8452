/*
 * Stores the accounts saved on the device as rows of one SQLite table, each with a name, username,
 * password, server and playlist URLs, account type and MAC address. addStalkerUser writes a
 * MAC-address account with empty username, password and playlist URL. getUserId and
 * checkUserExists find an account only when all seven values match exactly. text maps null to
 * empty text on both the writing and the matching side, so a null value and an empty value name
 * the same account.
 */
package com.cydarex.smartersv4plus.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The accounts saved on this device (multi-user), in SQLite. */
public class MultiUserDBHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "multi_user_db";
    /**
     * Raising this runs onUpgrade, which drops every saved account.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_USERS = "users";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_SERVER_URL = "server_url";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PLAYLIST_URL = "playlist_url";
    public static final String KEY_MAC_ADDRESS = "mac_address";

    /** Type of an account logged in to a portal by MAC address. */
    public static final String TYPE_STALKER = "stalker";

    /**
     * Equality on all seven columns. A column holding SQL NULL never matches =, which is why the
     * values written and bound here go through text first.
     */
    private static final String MATCH = KEY_NAME + "=? AND " + KEY_USERNAME + "=? AND " + KEY_PASSWORD + "=? AND "
            + KEY_SERVER_URL + "=? AND " + KEY_TYPE + "=? AND " + KEY_PLAYLIST_URL + "=? AND " + KEY_MAC_ADDRESS + "=?";

    public MultiUserDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_USERNAME + " TEXT, " + KEY_PASSWORD + " TEXT, "
                + KEY_SERVER_URL + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_PLAYLIST_URL + " TEXT, "
                + KEY_MAC_ADDRESS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        onCreate(db);
    }

    /**
     * There is no duplicate check: calling this twice with the same values adds two rows, and
     * getUserId then returns the lower id.
     */
    public void addStalkerUser(String name, String serverUrl, String macAddress) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, text(name));
        values.put(KEY_USERNAME, "");
        values.put(KEY_PASSWORD, "");
        values.put(KEY_SERVER_URL, text(serverUrl));
        // With this fixed type, the account is found again only by passing TYPE_STALKER and empty
        // username, password and playlist URL.
        values.put(KEY_TYPE, TYPE_STALKER);
        values.put(KEY_PLAYLIST_URL, "");
        values.put(KEY_MAC_ADDRESS, text(macAddress));
        getWritableDatabase().insert(TABLE_USERS, null, values);
    }

    public boolean checkUserExists(String name, String username, String password, String serverUrl, String type,
                                   String playlistUrl, String macAddress) {
        // True exactly when getUserId finds a row. -1 works as the not-found marker because
        // autoincrement ids start at 1.
        return getUserId(name, username, password, serverUrl, type, playlistUrl, macAddress) != -1;
    }

    /** Id of the saved account with all these values, or -1. */
    public int getUserId(String name, String username, String password, String serverUrl, String type,
                         String playlistUrl, String macAddress) {
        // Ordered by id, so among identical rows the oldest id is returned.
        Cursor cursor = getReadableDatabase().query(TABLE_USERS, new String[]{KEY_ID}, MATCH,
                new String[]{text(name), text(username), text(password), text(serverUrl), text(type),
                        text(playlistUrl), text(macAddress)},
                null, null, KEY_ID);
        try {
            // No matching row gives -1.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** A missing value is stored and matched as empty text (SQLite binds no null). */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
