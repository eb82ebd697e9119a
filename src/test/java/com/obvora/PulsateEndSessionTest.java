/*
 * Checks that sending the app's only activity to the background makes the SDK send an end-session
 * request with the same guid as the session it started. The stub server records each request body
 * by URL, so the test reads the start and end bodies back from it and compares their guid fields.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static com.obvora.PulsateTestEnvironment.startSession;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.internal.data.network.interfaces.PulsateUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateEndSessionTest {

    @Test
    public void endsSessionWhenAppGoesToBackground() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        ActivityController<AppCompatActivity> activity = Robolectric.buildActivity(AppCompatActivity.class).setup();
        startSession(PulsateFactory.getInstance(), null);

        // Pausing and then stopping the only started activity leaves nothing in the foreground,
        // which is the trigger this test exercises.
        activity.pause().stop();
        // Runs 700 ms of main-looper time so work delayed after backgrounding can fire, since
        // Robolectric does not move that clock forward by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        await(() -> !server.requests(PulsateUrl.END_SESSION_UPDATE_DATA).isEmpty());

        List<JsonObject> starts = server.requests(PulsateUrl.START_SESSION_GET_DATA);
        // Index 0 is the one start request made by startSession, so equal guids show that the end
        // request belongs to that session.
        assertEquals(starts.get(0).get("guid"), server.requests(PulsateUrl.END_SESSION_UPDATE_DATA).get(0).get("guid"));
        server.stop();
    }
}
