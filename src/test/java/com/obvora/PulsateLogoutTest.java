/*
 * Checks that logging out the current alias ends the session under that alias, sends a logout for
 * it, and leaves later requests anonymous. The stub server's per-user record shows whether the
 * logout took effect. A custom event sent afterwards must carry an empty alias.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static com.obvora.PulsateTestEnvironment.startSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.obvora.PulsateTestEnvironment.SuccessListener;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.network.interfaces.PulsateUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateLogoutTest {

    @Test
    public void logoutReachesServerAndLeavesTheUserAnonymous() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        IPulsateManager manager = PulsateFactory.getInstance();

        // The session starts under alias ana, which the end-session, logout and user-record checks
        // below all look for.
        startSession(manager, "ana");
        SuccessListener loggedOut = new SuccessListener();
        manager.logoutCurrentAlias(loggedOut);
        await(loggedOut::succeeded);

        // The end-session request carries alias ana, showing that the session under that alias was
        // ended.
        assertEquals("ana", server.requests(PulsateUrl.END_SESSION_UPDATE_DATA).get(0).get("alias").getAsString());
        List<JsonObject> logouts = server.requests(PulsateUrl.LOGOUT);
        assertEquals(1, logouts.size());
        assertEquals("ana", logouts.get(0).get("alias").getAsString());
        assertTrue(server.user("ana").get("logged_out").getAsBoolean());

        manager.createEvent("after_logout");
        await(() -> !server.requests(PulsateUrl.SEND_CUSTOM_EVENT).isEmpty());
        // An empty alias on the later event, rather than ana, shows that the SDK dropped the alias
        // after logout.
        assertEquals("", server.requests(PulsateUrl.SEND_CUSTOM_EVENT).get(0).get("alias").getAsString());
        server.stop();
    }
}
