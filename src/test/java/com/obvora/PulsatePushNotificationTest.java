/*
 * Checks that a Pulsate push message is posted as a notification on the SDK's channel, and that a
 * quick reply typed into a card notification is sent as a message. The first push arrives with no
 * session. The reply part then starts a session and sends a second push for another campaign with
 * reply extras. It takes the reply action's intent out of the notification and adds typed text the
 * way the system does. Finally it runs the reply service with that intent until the service stops
 * itself.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static com.obvora.PulsateTestEnvironment.startSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.internal.data.network.interfaces.PulsateUrl;
import com.obvora.internal.messaging.fcm.PulsateNotificationQuickReplyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsatePushNotificationTest {

    @Test
    public void pulsatePushIsShownAsNotification() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        Map<String, String> data = new HashMap<>();
        data.put("sender", "Pulsate");
        data.put("cg", "campaign-1");
        data.put("title", "Summer sale");
        data.put("message", "Half price in the duty free shop");

        // onMessageReceived returns true for this data, which the assertion relies on as the SDK
        // taking the message as its own.
        assertTrue(PulsateFactory.getInstance().onMessageReceived(new RemoteMessage.Builder("to").setData(data).build()));
        await(() -> notifications.size() > 0);

        // The notification is looked up by the tag PULSATE and by the campaign guid's hashCode as
        // its id, so each campaign gets its own notification.
        Notification notification = notifications.getNotification("PULSATE", "campaign-1".hashCode());
        assertNotNull(notification);
        assertEquals("Summer sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price in the duty free shop", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String channelId = app.getString(R.string.pulsate_notification_channel_id);
        assertEquals(channelId, notification.getChannelId());
        // Checks that the channel itself exists, not only the id set on the notification.
        assertNotNull(manager.getNotificationChannel(channelId));

        // A reply typed into a card's notification is sent for the card, and the reply service then stops.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        startSession(PulsateFactory.getInstance(), null);
        // Reuses the same map: the new cg gives a second notification, cs and ar are added, and
        // the first push's title and message stay.
        data.put("cg", "campaign-2");
        data.put("cs", "Boarding soon");
        data.put("ar", "true");
        PulsateFactory.getInstance().onMessageReceived(new RemoteMessage.Builder("to").setData(data).build());
        await(() -> notifications.getNotification("PULSATE", "campaign-2".hashCode()) != null);
        Notification card = notifications.getNotification("PULSATE", "campaign-2".hashCode());
        // The reply action is taken as the last action; its PendingIntent's saved intent is what
        // the system would deliver.
        Intent reply = shadowOf(card.actions[card.actions.length - 1].actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence("key_text_reply", "Which gate?");
        // Puts the typed text under key_text_reply as remote-input results on the intent, as the
        // system does when the user replies.
        RemoteInput.addResultsToIntent(card.actions[card.actions.length - 1].getRemoteInputs(), reply, typed);
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        PulsateNotificationQuickReplyService service = Robolectric.buildService(PulsateNotificationQuickReplyService.class, reply)
                .create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
        JsonObject sent = server.requests(PulsateUrl.CREATE_MESSAGE).get(0);
        assertEquals("Which gate?", sent.get("content").getAsString());
        // After the reply is sent, the card's notification has been removed.
        assertNull(notifications.getNotification("PULSATE", "campaign-2".hashCode()));
        server.stop();
    }
}
