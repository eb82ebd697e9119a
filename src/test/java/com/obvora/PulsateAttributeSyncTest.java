/*
 * Checks that custom attributes and name changes made during a started session reach the server
 * when a sync is forced. The test starts a session for user "ana" and queues a string, a boolean
 * and an integer attribute plus first and last names. It waits until the database holds three
 * queued updates, then forces the sync. It then waits for the server's user record to carry three
 * custom attributes, each read back in its string form.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static com.obvora.PulsateTestEnvironment.startSession;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.room.PulsateAppDatabase;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import stubserver.PulsateStubServer;

/**
 * A plain Application is used instead of the app's own, so only PulsateTestEnvironment sets up the
 * SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateAttributeSyncTest {

    @Test
    public void syncsQueuedAttributesAndNames() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        // An activity is resumed first, because without one in the foreground a session start is
        // refused, as the background session test shows.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        IPulsateManager manager = PulsateFactory.getInstance();
        startSession(manager, "ana");

        manager.createAttribute("email", "ana@example.com");
        manager.createAttribute("Navigation", true);
        manager.createAttribute("visits", 7);
        manager.updateFirstName("Ana");
        manager.updateLastName("Maria Lopez");
        // The updates are stored in the background, as in the app; the sync sends what is stored.
        await(() -> PulsateAppDatabase.getInstance(null).pulsateUserDao().getUserUpdates()
                .subscribeOn(Schedulers.io()).blockingGet().size() == 3);
        manager.forceAttributeSync();
        // The name fields are checked without a wait of their own, because they are read only
        // after the three attributes have arrived.
        await(() -> server.user("ana") != null && server.user("ana").has("custom_attributes")
                && server.user("ana").getAsJsonObject("custom_attributes").size() == 3);

        JsonObject user = server.user("ana");
        JsonObject attributes = user.getAsJsonObject("custom_attributes");
        assertEquals("ana@example.com", attributes.get("email").getAsString());
        assertEquals("true", attributes.get("Navigation").getAsString());
        assertEquals("7", attributes.get("visits").getAsString());
        assertEquals("Ana", user.get("firstName").getAsString());
        assertEquals("Maria Lopez", user.get("lastName").getAsString());
        server.stop();
    }
}
