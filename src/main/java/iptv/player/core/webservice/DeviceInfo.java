package iptv.player.core.webservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's registration with the device-info / activation API (client key, secret key and the
 * API addresses, provisioned as settings in one SharedPreferences file) and the portal server
 * address that the API hands out.
 */
public class DeviceInfo {

    public static final String PREFS_NAME = "device_info";
    public static final String KEY_CLIENT_KEY = "client_key";
    public static final String KEY_SECRET_KEY = "secret_key";
    /** Address the device info is posted to. */
    public static final String KEY_API_URL = "api_url";
    /** Address the activation request is posted to. */
    public static final String KEY_ACTIVATION_URL = "activation_url";
    /** Portal server address received from the API. */
    public static final String KEY_SERVER_URL = "server_url";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getClientKey(Context context) {
        return prefs(context).getString(KEY_CLIENT_KEY, "");
    }

    public static String getSecretKey(Context context) {
        return prefs(context).getString(KEY_SECRET_KEY, "");
    }

    public static String getApiUrl(Context context) {
        return prefs(context).getString(KEY_API_URL, "");
    }

    public static String getActivationUrl(Context context) {
        return prefs(context).getString(KEY_ACTIVATION_URL, "");
    }

    /** Keeps the portal server address that the device-info API answered with. */
    public static void saveServerData(Context context, String serverData) {
        prefs(context).edit().putString(KEY_SERVER_URL, serverData == null ? "" : serverData.trim()).apply();
    }

    public static String getServerUrl(Context context) {
        return prefs(context).getString(KEY_SERVER_URL, "");
    }
}
