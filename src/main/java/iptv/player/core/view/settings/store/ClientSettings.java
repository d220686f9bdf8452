/*
 * Reads and writes the client's settings in one private SharedPreferences file. When nothing is
 * stored, layout and device type fall back to a type worked out from the current UI mode. Each
 * player setting pairs a getter that has a fixed default (0, false or the empty string) with a
 * setter that writes one key through apply(). apply() updates the in-memory values at once and
 * saves them to disk in the background.
 */
package iptv.player.core.view.settings.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import iptv.player.core.helper.common.AppConfig;

/**
 * The client's own settings, kept in SharedPreferences: the layout and device type (phone or TV)
 * and the player settings that a backup carries.
 */
public class ClientSettings {

    public static final String PREFS_NAME = "client_settings";
    public static final String DEVICE_TYPE_MOBILE = "mobile";
    /**
     * Nothing in this class stores either of these two keys, so their getters return the detected
     * type until a value is put under them elsewhere.
     */
    public static final String KEY_LAYOUT_TYPE = "layout_type";
    public static final String KEY_DEVICE_TYPE = "device_type";

    private final Context context;
    private final SharedPreferences prefs;

    public ClientSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored type, else the TV layout on a television and the phone layout elsewhere. */
    public String getLayoutType() {
        // The default argument is evaluated before the lookup, so detectDeviceType runs on every
        // call even when a value is stored.
        return prefs.getString(KEY_LAYOUT_TYPE, detectDeviceType());
    }

    public String getDeviceType() {
        return prefs.getString(KEY_DEVICE_TYPE, detectDeviceType());
    }

    private String detectDeviceType() {
        // Masking keeps only the type bits of uiMode and drops the night-mode bits, so a
        // television in night mode still compares equal.
        int uiModeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        if (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            return AppConfig.DEVICE_TYPE_TV;
        }
        // Every type other than television, such as normal, car or desk, counts as mobile.
        return DEVICE_TYPE_MOBILE;
    }

    public int getPlayerId() {
        // Each getter and its setter spell the key as the same literal; changing one side alone
        // makes reads fall back to the default.
        return prefs.getInt("player_id", 0);
    }

    public void setPlayerId(int playerId) {
        prefs.edit().putInt("player_id", playerId).apply();
    }

    public boolean isKidsParentalOn() {
        return prefs.getBoolean("kids_parental_on", false);
    }

    public void setKidsParentalOn(boolean on) {
        prefs.edit().putBoolean("kids_parental_on", on).apply();
    }

    public boolean isExternalPlayer() {
        return prefs.getBoolean("external_player", false);
    }

    public void setExternalPlayer(boolean external) {
        prefs.edit().putBoolean("external_player", external).apply();
    }

    public boolean isLiveTv() {
        return prefs.getBoolean("live_tv", false);
    }

    public void setLiveTv(boolean liveTv) {
        prefs.edit().putBoolean("live_tv", liveTv).apply();
    }

    public int getPlayerOption() {
        return prefs.getInt("player_option", 0);
    }

    public void setPlayerOption(int option) {
        prefs.edit().putInt("player_option", option).apply();
    }

    public String getPlayerName() {
        return prefs.getString("player_name", "");
    }

    public void setPlayerName(String name) {
        // putString with null removes the key, after which getPlayerName returns the empty string
        // again.
        prefs.edit().putString("player_name", name).apply();
    }

    public boolean isLiveOption() {
        return prefs.getBoolean("live_option", false);
    }

    public void setLiveOption(boolean liveOption) {
        prefs.edit().putBoolean("live_option", liveOption).apply();
    }

    public boolean isKeyGuide() {
        return prefs.getBoolean("key_guide", false);
    }

    public void setKeyGuide(boolean keyGuide) {
        prefs.edit().putBoolean("key_guide", keyGuide).apply();
    }

    public boolean isSubtitle() {
        return prefs.getBoolean("subtitle", false);
    }

    public void setSubtitle(boolean subtitle) {
        prefs.edit().putBoolean("subtitle", subtitle).apply();
    }

    public boolean isSeries() {
        return prefs.getBoolean("series", false);
    }

    public void setSeries(boolean series) {
        prefs.edit().putBoolean("series", series).apply();
    }
}
