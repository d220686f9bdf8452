/*
 * Tests StalkerSessionStore, which posts its static parameter list to the api_url stored in the
 * DeviceInfo preferences and reports to a ResultCallback. The recorded call carries the answer
 * text as argument 1, the int 1 as argument 2 and a fetched flag as argument 3. A local
 * DeviceApiServer supplies the answers. An unknown path, a stopped server and an empty URL all
 * give fetched = false.
 */
package iptv.player.core.webservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import iptv.player.core.presenter.Recorder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.deviceapi.DeviceApiServer;

@RunWith(RobolectricTestRunner.class)
public class StalkerSessionStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder callback = new Recorder();
    private DeviceApiServer api;

    @Before
    public void startApi() throws Exception {
        // The server hands this portal URL back as "server", and the test checks it unchanged,
        // including the /portal path.
        api = new DeviceApiServer("http://127.0.0.1:1/portal", "|");
        api.addClient("client-1", "secret-1");
    }

    @After
    public void stopApi() {
        api.stop();
    }

    @SuppressWarnings("unchecked")
    private Object[] send(String apiUrl, String clientKey) throws Exception {
        context.getSharedPreferences(DeviceInfo.PREFS_NAME, 0).edit().putString(DeviceInfo.KEY_API_URL, apiUrl).commit();
        // params is static and shared, so it is replaced on every send; otherwise the parameters
        // of earlier sends would be posted again.
        StalkerSessionStore.params = new ArrayList<>();
        StalkerSessionStore.params.add(StalkerSessionStore.createParam("client_key", clientKey));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam("random", "4711"));
        new StalkerSessionStore(context).execute(callback.as(ResultCallback.class));
        // Waits for exactly one new callback past those already recorded, so send can be called
        // several times in one test.
        return callback.await(callback.calls.size() + 1);
    }

    /** The device info reaches the API form-encoded and its answer comes back as fetched. */
    @Test
    public void postsParamsAndHandsBackAnswer() throws Exception {
        Object[] call = send(api.deviceInfoUrl(), "client-1");
        assertEquals(1, call[2]);
        assertEquals(true, call[3]);
        JSONObject answer = new JSONObject((String) call[1]);
        assertEquals("success", answer.getString("status"));
        assertEquals("http://127.0.0.1:1/portal", answer.getString("server"));
        // An unknown client still gets HTTP 200 with a "failed" status in the body, so the answer
        // is handed back like a successful one.
        assertEquals("failed", new JSONObject((String) send(api.deviceInfoUrl(), "unknown")[1]).getString("status"));
    }

    @Test
    public void failureIsNotFetched() throws Exception {
        // No handler exists for /missing, so the server answers with an error status, and the
        // store reports the call as not fetched.
        assertEquals(false, send(api.deviceInfoUrl().replace("device_info", "missing"), "client-1")[3]);
        String closed = api.deviceInfoUrl();
        api.stop();
        assertEquals(false, send(closed, "client-1")[3]);
        assertEquals(false, send("", "client-1")[3]);
    }
}
