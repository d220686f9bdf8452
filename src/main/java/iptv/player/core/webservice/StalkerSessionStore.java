package iptv.player.core.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Sends the device info (the params gathered in {@link #params}) form-encoded to the device-info
 * API, whose address is the {@link DeviceInfo#KEY_API_URL} setting, and hands the answer back on
 * the main thread: onResponse(body, 1, true), or onResponse(.., 1, false) when it failed.
 */
public class StalkerSessionStore {

    public static final int CALL_DEVICE_INFO = 1;

    public static StalkerSessionStore instance;

    public static ArrayList<Param> params = new ArrayList<>();

    /** One form field. */
    public static class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StalkerSessionStore(Context context) {
        this.context = context;
    }

    public static Param createParam(String name, String value) {
        return new Param(name, value);
    }

    public void execute(final ResultCallback<String> callback) {
        final String address = DeviceInfo.getApiUrl(context);
        final ArrayList<Param> form = new ArrayList<>(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                boolean success;
                try {
                    WebRequest.Reply reply = WebRequest.postForm(address, form);
                    body = reply.body;
                    success = reply.code == 200;
                } catch (Exception e) {
                    body = e.toString();
                    success = false;
                }
                final String result = body;
                final boolean fetched = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result, CALL_DEVICE_INFO, fetched);
                    }
                });
            }
        }).start();
    }
}
