/*
 * Checks that the in-app, push and privacy switches reach the server and read back from the
 * manager. The loop first turns everything off and then on. On each pass it sends the three
 * settings and waits for new PRIVACY and PUSH_PREFERENCES requests. It then compares the stub
 * server's user record and the manager's getters with the value it set.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static com.obvora.PulsateTestEnvironment.read;
import static com.obvora.PulsateTestEnvironment.startSession;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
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
public class PulsateNotificationSettingsTest {

    @Test
    public void switchesReachServerAndReadBack() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        IPulsateManager manager = PulsateFactory.getInstance();
        startSession(manager, "ana");

        for (boolean enabled : new boolean[]{false, true}) {
            // Counts the PRIVACY requests already recorded, and the same count is used as the
            // baseline for PUSH_PREFERENCES. On the second pass sent is 1, so each URL must reach
            // 2 requests.
            int sent = server.requests(PulsateUrl.PRIVACY).size();
            manager.setInAppNotificationEnabled(enabled);
            manager.setPushNotificationEnabled(enabled);
            // Privacy is an int, 1 when on and 0 when off; the server records these as subscribe
            // and unsubscribe.
            manager.setPrivacy(enabled ? 1 : 0);
            await(() -> server.requests(PulsateUrl.PRIVACY).size() > sent
                    && server.requests(PulsateUrl.PUSH_PREFERENCES).size() > sent);

            JsonObject user = server.user("ana");
            assertEquals(enabled ? "subscribe" : "unsubscribe", user.get("privacy").getAsString());
            // The server stores push as an opt-out, so its flag is the inverse of enabled.
            assertEquals(!enabled, user.get("opted_out_of_push").getAsBoolean());
            // read turns each listener-based getter into a returned value, so this checks what the
            // manager reports back, not what it sent.
            assertEquals(enabled ? 1 : 0, (int) read(manager::getPrivacy));
            assertEquals(enabled, read(manager::isPushNotificationEnabled));
            assertEquals(enabled, read(manager::isInAppNotificationEnabled));
        }
        List<JsonObject> privacy = server.requests(PulsateUrl.PRIVACY);
        // The first privacy request carries the alias the session started with.
        assertEquals("ana", privacy.get(0).get("alias").getAsString());
        server.stop();
    }

}
