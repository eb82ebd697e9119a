/*
 * Drives the app's messaging service directly under Robolectric and checks what it posts through
 * the NotificationManager shadow. Each test gets a fresh service from start and sends it a
 * RemoteMessage built from key/value pairs. The messages are a plain message, a flight update key,
 * or a notifications map in two languages, and a new token is handed to onNewToken. The shown
 * helper requires exactly one posted notification and returns it.
 */
package aero.developer.aca.foo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.developer.aca.foo.AppTestEnvironment;
import aero.developer.aca.foo.MyFcmListenerService;
import aero.developer.aca.foo.activities.SplashActivity;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.ZonedDateTime;

import stubserver.AppStubServer;

/**
 * Messages from the messaging SDK reach MyFcmListenerService, the app's MESSAGING_EVENT service, as the host hands
 * them over: a flight update refreshes the saved flight; a plain message or the localized "notifications" map becomes a local notification opening the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private MyFcmListenerService service;
    private NotificationManager notifications;

    /**
     * The test environment is started before the service is created, and the notification manager
     * is taken from the application for the shadow checks.
     */
    @Before
    public void start() throws Exception {
        AppTestEnvironment.start();
        service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments alternate key and value, so message("a", "b", "c", "d") adds a=b and c=d. An odd
     * count throws ArrayIndexOutOfBoundsException when reading the last value.
     */
    private static RemoteMessage message(String... data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("000000000000@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            builder.addData(data[i], data[i + 1]);
        }
        return builder.build();
    }

    /**
     * Fails unless exactly one notification is posted, then returns the first in the shadow's
     * list.
     */
    private Notification shown() {
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void aPlainMessageBecomesANotificationThatOpensTheSplash() {
        service.onMessageReceived(message("message", "Gate D21 is now boarding"));

        Notification notification = shown();
        assertEquals(service.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("Gate D21 is now boarding", shadowOf(notification).getContentText().toString());
        // The content intent's saved Intent names the activity it starts, which must be the
        // splash.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aFlightUpdateRefreshesTheSavedFlightFromTheFlightServer() throws Exception {
        AppTestEnvironment.readData();
        // QC 120 as saved before its gate was given; the server now has it at D12.
        String scheduled = ZonedDateTime.now(AppStubServer.ZONE).plusMinutes(75).format(AppStubServer.TIME_FORMAT);
        // The scheduled time is 75 minutes ahead of now, in the stub server's zone and time
        // format. The saved record carries no gate, so a gate of D12 later shows that the refresh
        // took effect.
        Flight flight = Flight.parser("{\"airportCode\": \"MIA\", \"airlineCode\": \"QC\", \"adi\": \"d\","
                + " \"flightRecord\": [{\"airportCode\": \"MCO\", \"city\": \"ORLANDO\", \"status\": \"ON\","
                + " \"operatingCarrier\": {\"airlineCode\": \"QC\", \"flightNumber\": \"120\"},"
                + " \"scheduled\": \"" + scheduled + "\"}]}");
        SavedFlightManager.saveFlight(SaveFlightRecord.generate(flight, flight.getflightRecord().get(0)));

        // The flfioUpdates key with value 1 is the flight update message, and await then polls the
        // saved flight until its gate reads D12.
        service.onMessageReceived(message("flfioUpdates", "1"));

        AppTestEnvironment.await(() -> "D12".equals(SavedFlightManager.loadSavedFlight().getFlightRecord().getGate()));
        assertEquals("120", SavedFlightManager.loadSavedFlight().getOperatingCarrierFlightNumber());
        // An update alone posts nothing.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theLocalizedTextIsTakenInTheAppsLanguageAndOnlyWithNotificationsOn() {
        // The map is JSON keyed by language code, and each entry holds a title and a body.
        String map = "{\"en\": {\"title\": \"Flight update\", \"body\": \"Your gate changed\"},"
                + " \"es\": {\"title\": \"Vuelo\", \"body\": \"Su puerta cambió\"}}";

        service.onMessageReceived(message("notifications", map));
        assertEquals("Flight update", shadowOf(shown()).getContentTitle().toString());
        assertEquals("Your gate changed", shadowOf(shown()).getContentText().toString());

        // Without English, Spanish is taken.
        service.onMessageReceived(message("notifications", "{\"es\": {\"title\": \"Vuelo\", \"body\": \"Su puerta\"}}"));
        assertEquals("Su puerta", shadowOf(shown()).getContentText().toString());

        // Cancelling first clears the earlier notification, so the zero count that follows
        // reflects only the message sent with notifications off.
        notifications.cancelAll();
        PrefsHelper.setNotificationOn(false);
        service.onMessageReceived(message("notifications", map));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aNewTokenIsHandedOnWithoutStoppingTheService() {
        // Offline no token for Pushwoosh's sender can be had from FCM: the failure is logged, and the topic
        // subscription still goes out (it needs Firebase Messaging's component registered).
        service.onNewToken("token-1");

        // Any log under the PushRegistrarFCM tag whose message starts with the registration-error
        // text counts. The rest of the check is that onNewToken returns without throwing.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushRegistrarFCM")) {
            logged |= item.msg.startsWith("FCM registration error");
        }
        assertTrue(logged);
    }
}
