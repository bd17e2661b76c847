/*
 * Checks that the app registers the device with its back end. The back end is a local HTTP server
 * that each test starts on a free loopback port and sets as the server URL. The server echoes each
 * body and records its path and then its body, so each post adds two entries to received. Tests
 * cover registration when MainActivity starts, a token refresh that goes through
 * GCMRegistrationIntentService and posts a new id, a missing sender id that ends in an error with
 * nothing stored or posted, and an unreachable server.
 */
package talritro.francais.haitien.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talritro.francais.haitien.AppReset.idle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import talritro.francais.haitien.AppReset;
import talritro.francais.haitien.activity.MainActivity;
import talritro.francais.haitien.setting.LocalSharedPrefManager;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The handler adds to received on the server's own thread while the test reads it, which is
     * why received is a CopyOnWriteArrayList.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /** What the back end received: path, then body, for each post. */
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private HttpServer backEnd;
    /**
     * Element 0 holds "registered" or "error". Element 1 holds the answer, which is set only on
     * success. Both stay null until the callback runs.
     */
    private final String[] outcome = new String[2];
    private final RegistrationCallback callback = new RegistrationCallback() {
        @Override
        public void onRegistered(String answer) {
            outcome[0] = "registered";
            outcome[1] = answer;
        }

        @Override
        public void onRegistrationError(String error) {
            outcome[0] = "error";
        }
    };

    @Before
    public void startBackEnd() throws Exception {
        AppReset.newProcess();
        // Port 0 lets the system pick a free port, which is read back when the server URL is set.
        backEnd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backEnd.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.add(exchange.getRequestURI().getPath());
            received.add(new String(body, StandardCharsets.UTF_8));
            // The answer has status 200 and echoes the body, so onRegistered is handed the JSON
            // that was posted.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        backEnd.start();
        // The URL has no scheme, for example "localhost:54321".
        LocalSharedPrefManager.setServerUrl(context, "localhost:" + backEnd.getAddress().getPort());
    }

    @After
    public void stopBackEnd() {
        backEnd.stop(0);
    }

    private String storedId() {
        // Null when no id was ever stored.
        return context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", null);
    }

    @Test
    public void startRegistersTheDeviceWithTheBackEnd() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Two entries means exactly one post.
        assertEquals(2, received.size());
        // posted to the server URL + "api-user//" (the client folds the double slash)
        assertTrue(received.get(0).startsWith("/api-user/"));
        JSONObject json = new JSONObject(received.get(1));
        assertEquals(storedId(), json.getString("gcm_regid"));
        assertEquals(DeviceInfo.getDeviceName(), json.getString("name"));
        assertEquals("talritro.francais.haitien", json.getString("package"));
        assertEquals(DeviceInfo.getInstance(context).getOsVersion(), json.getString("version"));
        assertEquals(java.util.Locale.getDefault().toString(), json.getString("language"));
    }

    @Test
    public void refreshedTokenIsSentToTheBackEnd() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Each hop is started by hand. The refresh listener records a start of
        // GCMRegistrationIntentService, and the test then runs that service with the recorded
        // intent.
        Robolectric.buildService(GCMTokenRefreshListenerService.class).create().startCommand(0, 1);
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMRegistrationIntentService.class, started).create().startCommand(0, 1);
        // Waits until the second post has arrived (four entries), for up to 50 rounds of 100 ms,
        // calling idle each round.
        for (int i = 0; i < 50 && received.size() < 4; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(4, received.size());
        // Entry 3 is the body of the second post. The stub InstanceID makes a random UUID for each
        // call, so the refreshed token is a new value.
        String token = new JSONObject(received.get(3)).getString("gcm_regid");
        assertNotEquals(storedId(), token);
    }

    @Test
    public void missingSenderEndsInAnErrorAndPostsNothing() {
        // The stub GoogleCloudMessaging.register and the stub InstanceID.getToken both throw
        // IOException("MISSING_SENDER") for an empty sender.
        LocalSharedPrefManager.setSenderId(context, "");
        GcmRegistrar.getInstance(context).register(callback);
        idle();
        // Only the callback sets outcome, so this also shows that the callback ran.
        assertEquals("error", outcome[0]);
        assertNull(storedId());
        assertTrue(received.isEmpty());
    }

    @Test
    public void unreachableBackEndIsAnError() {
        // Points the client at port 1, where this test expects no server to answer.
        LocalSharedPrefManager.setServerUrl(context, "localhost:1");
        // Calls sendRegistration directly with a fixed id, skipping the id lookup.
        DeviceInfo.getInstance(context).sendRegistration("id", callback);
        idle();
        assertEquals("error", outcome[0]);
    }
}
