package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.external.pulsate.factory.PulsateFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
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

        assertTrue(PulsateFactory.getInstance().onMessageReceived(new RemoteMessage.Builder("to").setData(data).build()));
        await(() -> notifications.size() > 0);

        Notification notification = notifications.getNotification("PULSATE", "campaign-1".hashCode());
        assertNotNull(notification);
        assertEquals("Summer sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price in the duty free shop", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String channelId = app.getString(R.string.pulsate_notification_channel_id);
        assertEquals(channelId, notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(channelId));
        server.stop();
    }
}
