/*
 * Checks the device-activation step that creating a LoginModel starts, against a local
 * DeviceApiServer on loopback. setUp registers client "client-1", sets ANDROID_ID to "device-42",
 * and stores the client key and activation URL in the DeviceInfo preferences. The model's result
 * reaches the recorded LoginView: onActivationResult with the issued key when an activation exists
 * for that client and device, and onLoginFailed otherwise. The tests also check what MAC address
 * is left stored in SharepreferenceDBHandler in each case.
 */
package iptv.player.core.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import com.cydarex.smartersv4plus.model.database.SharepreferenceDBHandler;

import iptv.player.core.view.contract.LoginView;
import iptv.player.core.webservice.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.deviceapi.DeviceApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One recorder serves every LoginModel built in a test, so its call count keeps growing; the
     * second model's callback is call 2, not call 1.
     */
    private final Recorder view = new Recorder();
    private DeviceApiServer api;

    @Before
    public void setUp() throws Exception {
        // Only the activation endpoint is used here, so neither the portal URL nor the "|"
        // separator is ever sent to the app.
        api = new DeviceApiServer("http://127.0.0.1:1", "|");
        api.addClient("client-1", "secret-1");
        // The server matches activations on client key plus device id, so "device-42" has to equal
        // the id that activationSucceeds registers; activationFails registers "other-device" so
        // that nothing matches.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        // commit() writes synchronously, so LoginModel sees these values as soon as it is
        // constructed.
        context.getSharedPreferences(DeviceInfo.PREFS_NAME, 0).edit()
                .putString(DeviceInfo.KEY_CLIENT_KEY, "client-1")
                .putString(DeviceInfo.KEY_ACTIVATION_URL, api.activationUrl()).commit();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** An activated device gets its activation key and keeps the MAC address bound to it. */
    @Test
    public void activationSucceeds() throws Exception {
        String key = api.activateDevice("client-1", "device-42", "00:1A:79:00:00:07");
        new LoginModel(view.as(LoginView.class), context);
        Object[] call = view.await(1);
        assertEquals("onActivationResult", call[0]);
        // call[0] is the callback name, so call[2] is its second argument, where the activation
        // key arrives.
        assertEquals(key, call[2]);
        assertEquals("00:1A:79:00:00:07", SharepreferenceDBHandler.getMacAddress(context));
    }

    @Test
    public void activationFails() throws Exception {
        api.activateDevice("client-1", "other-device", "00:1A:79:00:00:08");
        new LoginModel(view.as(LoginView.class), context);
        Object[] call = view.await(1);
        assertEquals("onLoginFailed", call[0]);
        assertEquals("This device is not activated", call[1]);
        // With nothing listening, the request fails before any answer exists, so the callback
        // carries a null message rather than a server message.
        api.stop();
        new LoginModel(view.as(LoginView.class), context);
        call = view.await(2);
        assertEquals("onLoginFailed", call[0]);
        assertNull(call[1]);
        // Neither failed check leaves a MAC address behind; the stored value reads as an empty
        // string.
        assertEquals("", SharepreferenceDBHandler.getMacAddress(context));
    }
}
