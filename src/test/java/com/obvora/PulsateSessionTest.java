/*
 * Checks that starting a session without an alias and then with one sends two start requests. The
 * first carries an empty alias, the second carries ana, and both have the same guid.
 */
package com.obvora;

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
public class PulsateSessionTest {

    @Test
    public void startsSessionsWithAndWithoutAlias() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        IPulsateManager manager = PulsateFactory.getInstance();

        // startSession with null sends an empty alias, as the first alias assertion shows.
        startSession(manager, null);
        startSession(manager, "ana");

        List<JsonObject> starts = server.requests(PulsateUrl.START_SESSION_GET_DATA);
        assertEquals(2, starts.size());
        assertEquals("", starts.get(0).get("alias").getAsString());
        assertEquals("ana", starts.get(1).get("alias").getAsString());
        // Adding an alias does not change the guid sent with the start request.
        assertEquals(starts.get(0).get("guid"), starts.get(1).get("guid"));
        server.stop();
    }
}
