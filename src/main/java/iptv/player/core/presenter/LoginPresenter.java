/*
 * Runs the two portal calls of a MAC login, each on a new thread: a handshake for a token, then a
 * profile request that uses it. request builds the portal address and sends a GET with the MAC in
 * a cookie and the token as a bearer header. deliver then turns the reply into a view callback
 * posted to the main thread: onServerError when no address is set or the transport fails,
 * onFailure for a non-200 code, onError for a portal error or an unreadable body, and otherwise
 * onTokenReceived or onProfileReceived. Nothing here chains the calls, so the caller must get the
 * token before calling requestProfile.
 */
package iptv.player.core.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydarex.smartersv4plus.model.callback.StalkerProfilesCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerTokenCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import iptv.player.core.helper.common.AppConfig;
import iptv.player.core.view.contract.StalkerViewCallbacks;
import iptv.player.core.webservice.DeviceInfo;
import iptv.player.core.webservice.WebRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs a MAC address in to the portal (middleware) server: a handshake that gives a token, then
 * the account profile read with that token. The server address is AppConfig.SERVER_URL_KEY in the
 * login preferences ({@link #PREFS_NAME}); when that is empty, the address the device-info API
 * gave ({@link DeviceInfo#getServerUrl}). Requests run on a background thread and the results
 * reach the view on the main thread.
 */
public class LoginPresenter {

    /** Login preferences holding the portal server address. */
    public static final String PREFS_NAME = "login_prefs";

    /**
     * Every call on the view goes through post, so the view is only used on the main thread.
     */
    private final StalkerViewCallbacks view;
    private final Context context;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread calls request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public LoginPresenter(StalkerViewCallbacks view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void requestToken(String macAddress) {
        // The handshake passes no token, so no Authorization header is sent.
        request("handshake", macAddress, null, StalkerTokenCallback.class);
    }

    public void requestProfile(String macAddress, String token) {
        request("get_profile", macAddress, token, StalkerProfilesCallback.class);
    }

    /** Address of the portal script, or null when no server address is set. */
    private String portalAddress() {
        // A server saved in the login preferences takes priority; a blank value falls back to the
        // device-info address.
        String server = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(AppConfig.SERVER_URL_KEY, "");
        if (server == null || server.trim().isEmpty()) {
            server = DeviceInfo.getServerUrl(context);
        }
        // A null from either source counts as empty and yields no portal address.
        server = server == null ? "" : server.trim();
        if (server.isEmpty()) {
            return null;
        }
        if (!server.contains("://")) {
            server = "http://" + server;
        }
        // Every trailing slash is removed, so exactly one slash comes before portal.php.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/portal.php";
    }

    private <T> void request(final String action, final String macAddress, final String token, final Class<T> type) {
        final String portal = portalAddress();
        if (portal == null) {
            // The missing-address error is also posted, so the view hears of it after this call
            // has returned, not during it.
            post(new Runnable() {
                @Override
                public void run() {
                    view.onServerError("No server address");
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebRequest.Reply reply;
                try {
                    Map<String, String> headers = new HashMap<>();
                    // The MAC is URL-encoded, so each colon becomes %3A; a null MAC sends an empty
                    // cookie value.
                    headers.put("Cookie", "mac=" + URLEncoder.encode(macAddress == null ? "" : macAddress, "UTF-8"));
                    if (token != null) {
                        headers.put("Authorization", "Bearer " + token);
                    }
                    // action is appended unencoded; the only values passed here are handshake and
                    // get_profile.
                    reply = WebRequest.get(portal + "?type=stb&action=" + action, headers);
                } catch (final IOException | IllegalArgumentException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.onServerError(e.toString());
                        }
                    });
                    return;
                }
                deliver(reply, type);
            }
        }).start();
    }

    private <T> void deliver(final WebRequest.Reply reply, final Class<T> type) {
        // Any code other than 200, including other 2xx codes, goes to onFailure with that code.
        if (reply.code != 200) {
            post(new Runnable() {
                @Override
                public void run() {
                    view.onFailure(reply.code);
                }
            });
            return;
        }
        final String error;
        T result = null;
        try {
            // Malformed JSON throws a runtime exception that the catch below turns into onError.
            JsonElement root = JsonParser.parseString(reply.body);
            if (!root.isJsonObject()) {
                throw new IllegalStateException("Not a portal answer");
            }
            JsonElement js = root.getAsJsonObject().get("js");
            // An error member inside the js object means the portal refused the call despite HTTP
            // 200; its text goes to onError and no result is mapped. getAsString on a non-text
            // value throws and is caught below.
            if (js != null && js.isJsonObject() && ((JsonObject) js).has("error")) {
                error = ((JsonObject) js).get("error").getAsString();
            } else {
                error = null;
                // The whole root, not just js, is mapped onto the callback class.
                result = gson.fromJson(root, type);
            }
        } catch (final RuntimeException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Parse and mapping failures reach the view as onError with an empty message.
                    view.onError("");
                }
            });
            return;
        }
        final T answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    view.onError(error);
                } else if (type == StalkerTokenCallback.class) {
                    view.onTokenReceived((StalkerTokenCallback) answer);
                } else {
                    view.onProfileReceived((StalkerProfilesCallback) answer);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
