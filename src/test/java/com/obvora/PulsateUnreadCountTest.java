package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.manager.IPulsateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateUnreadCountTest {

    /**
     * Starts at -1, so a reported count of 0 can be told apart from no call at all. It is static
     * because the listener is a method reference to a static method.
     */
    private static final AtomicInteger sBadgeCount = new AtomicInteger(-1);

    // Stands for the app's PulsateHelper.updateBadgeCount(int).
    private static void updateBadgeCount(int count) {
        sBadgeCount.set(count);
    }

    @Test
    public void unreadCountReachesTheBadgeListenerAfterSessionStart() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        // The test waits for 3. Of these items, only c1 is flagged as an unread campaign, and t1
        // carries 2 unread user messages.
        server.addInboxItem(item("{'guid':'c1','campaign_guid':'c1','type':'card','is_campaign_unread':true,'last_interaction_at':100}"));
        server.addInboxItem(item("{'guid':'t1','type':'talk','user_messages_unread':2,'last_interaction_at':200}"));
        server.addInboxItem(item("{'guid':'c2','campaign_guid':'c2','type':'card','is_campaign_unread':false,'last_interaction_at':50}"));
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        IPulsateManager manager = PulsateFactory.getInstance();

        manager.setUnreadCountUpdateListener(PulsateUnreadCountTest::updateBadgeCount);
        // No request listener is passed, so the start is seen only through the badge count, not
        // through PulsateTestEnvironment.startSession.
        manager.startPulsateSession(null);

        // await idles the main looper every 20 ms and fails with "timed out" after 20 seconds.
        await(() -> sBadgeCount.get() == 3);
        server.stop();
    }

    private static JsonObject item(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
