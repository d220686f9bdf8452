/*
 * Tests LoginPresenter's Stalker portal requests, token and then profile, against a local
 * PortalServer, with a Recorder proxy standing in for StalkerViewCallbacks. The portal address is
 * taken from SERVER_URL_KEY in the presenter's preferences; when that is empty, the server saved
 * through DeviceInfo.saveServerData is used. The tests cover the chained success, the fallback, a
 * portal error message (onError), an HTTP refusal (onFailure with the status code), an unreachable
 * address and a missing address (both onServerError). Every callback is counted on the one
 * recorder, so each await index is the running total of calls in that test.
 */
package iptv.player.core.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cydarex.smartersv4plus.model.callback.StalkerProfilesCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerTokenCallback;

import iptv.player.core.helper.common.AppConfig;
import iptv.player.core.view.contract.StalkerViewCallbacks;
import iptv.player.core.webservice.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import standin.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    /**
     * All accounts and tokens in these tests are bound to this MAC unless another one is named.
     */
    private static final String MAC = "00:1A:79:12:34:56";

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder view = new Recorder();
    /**
     * Built in a field initializer, so each test method gets its own presenter and recorder,
     * because JUnit makes a new instance per test.
     */
    private final LoginPresenter presenter = new LoginPresenter(view.as(StalkerViewCallbacks.class), context);
    private PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalServer();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Uses commit() so the address is already stored when the next request reads it.
     */
    private void setServer(String url) {
        context.getSharedPreferences(LoginPresenter.PREFS_NAME, 0).edit().putString(AppConfig.SERVER_URL_KEY, url).commit();
    }

    /** MAC login as the login screen chains it: token, then the profile asked with that token. */
    @Test
    public void tokenThenProfile() throws Exception {
        String id = portal.addAccount(MAC, "alice", "{\"tariff\":\"full\"}");
        // A trailing slash here, none in the other tests, so both forms of the address are used.
        setServer(portal.url() + "/");
        // The profile request is made from inside the token callback, as the login screen chains
        // it, so onProfileReceived becomes the second recorded call.
        view.also = (proxy, method, args) -> {
            if (method.getName().equals("onTokenReceived")) {
                presenter.requestProfile(MAC, ((StalkerTokenCallback) args[0]).getJs().getToken());
            }
            return null;
        };
        presenter.requestToken(MAC);
        assertEquals("onTokenReceived", view.await(1)[0]);
        Object[] profile = view.await(2);
        assertEquals("onProfileReceived", profile[0]);
        StalkerProfilesCallback.Js js = ((StalkerProfilesCallback) profile[1]).getJs();
        assertEquals(id, js.getId());
        assertEquals("alice", js.getLogin());
        assertEquals("{\"tariff\":\"full\"}", js.getAccountData());
    }

    /** Without a server URL in the login settings, the address from the device-info API is used. */
    @Test
    public void fallsBackToDeviceInfoServer() throws Exception {
        // An empty stored URL counts as no URL, which sends the presenter to the DeviceInfo
        // server.
        setServer("");
        DeviceInfo.saveServerData(context, portal.url());
        presenter.requestToken(MAC);
        Object[] call = view.await(1);
        assertEquals("onTokenReceived", call[0]);
        // The portal issues 32-character tokens, so the length shows a real token came back.
        assertEquals(32, ((StalkerTokenCallback) call[1]).getJs().getToken().length());
    }

    @Test
    public void errorPaths() throws Exception {
        setServer(portal.url());
        // a MAC with no account: the portal's message
        presenter.requestProfile(MAC, tokenFor(MAC));
        // tokenFor used call 1 for its token, so the profile answer is call 2.
        Object[] call = view.await(2);
        assertEquals("onError", call[0]);
        assertEquals("Account not found", call[1]);
        // a token issued to another MAC: refused with 401
        presenter.requestProfile(MAC, tokenFor("00:00:00:00:00:01"));
        // Call 3 is the token issued to the other MAC and call 4 is the refusal, which carries the
        // HTTP status as an int.
        call = view.await(4);
        assertEquals("onFailure", call[0]);
        assertEquals(401, call[1]);
        // nothing listening at the address
        int freePort;
        // Binding port 0 makes the OS pick a free port; the socket closes at the end of the block,
        // so nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        setServer("127.0.0.1:" + freePort);
        presenter.requestToken(MAC);
        assertEquals("onServerError", view.await(5)[0]);
        // no address at all
        setServer("");
        // Both address sources are cleared, so the presenter has no server to try.
        DeviceInfo.saveServerData(context, "");
        presenter.requestToken(MAC);
        assertEquals("onServerError", view.await(6)[0]);
    }

    private String tokenFor(String mac) throws Exception {
        // Waiting for one call past the current count lets this helper work at any point in a
        // test, whatever was recorded before it.
        int before = view.calls.size();
        presenter.requestToken(mac);
        Object[] call = view.await(before + 1);
        assertEquals("onTokenReceived", call[0]);
        return ((StalkerTokenCallback) call[1]).getJs().getToken();
    }
}
