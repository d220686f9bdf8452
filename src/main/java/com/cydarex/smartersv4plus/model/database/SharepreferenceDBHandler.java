/*
 * Static setters and getters over one private SharedPreferences file. Each setter writes with
 * apply, which commits in the background while reads in the same process see the new value at
 * once. The stored user id also serves as the active profile id that the recent-watch table
 * filters on.
 */
package com.cydarex.smartersv4plus.model.database;

import android.content.Context;
import android.content.SharedPreferences;

/** Session values of the logged-in user, kept in one SharedPreferences file. */
public class SharepreferenceDBHandler {

    public static final String PREFS_NAME = "session_prefs";

    /**
     * The file is looked up on every call, and this class keeps no state of its own.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setStalkerToken(String token, Context context) {
        prefs(context).edit().putString("stalker_token", token).apply();
    }

    public static void setCurrentAppType(String appType, Context context) {
        prefs(context).edit().putString("current_app_type", appType).apply();
    }

    public static void setProfileOpenedFrom(String openedFrom, Context context) {
        prefs(context).edit().putString("profile_opened_from", openedFrom).apply();
    }

    public static void setUserId(int userId, Context context) {
        prefs(context).edit().putInt("user_id", userId).apply();
    }

    public static int getUserId(Context context) {
        // Gives -1 when no user id is stored, so profile-filtered queries made before a login
        // match user_id -1.
        return prefs(context).getInt("user_id", -1);
    }

    /** The active profile is the logged-in user. */
    public static int getActiveProfileId(Context context) {
        // Delegates to getUserId, so setting the user id also switches the active profile.
        return getUserId(context);
    }

    public static void setMacAddress(String macAddress, Context context) {
        prefs(context).edit().putString("mac_address", macAddress).apply();
    }

    public static String getMacAddress(Context context) {
        // Gives an empty string when no MAC address has been stored yet.
        return prefs(context).getString("mac_address", "");
    }
}
