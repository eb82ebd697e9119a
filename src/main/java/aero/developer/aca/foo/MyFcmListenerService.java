/*
 * Receives Firebase Cloud Messaging pushes and tokens. A message that Pulsate claims stops there.
 * Otherwise a non-empty flight update triggers a flight refresh, and then at most one notification
 * path runs: Pushwoosh, a plain "message" entry, or, when notifications are on, a localized or
 * plain FCM notification. onNewToken registers the token with Pushwoosh and subscribes the device
 * to the "global" topic.
 */
package aero.developer.aca.foo;

import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.objects.NotificationResponse;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.utils.NotificationHelper;
import aero.developer.aca.foo.utils.PrefsHelper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mia.R;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.PushwooshFcmHelper;
import com.pushwoosh.internal.utils.PWLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Requests a token for Pushwoosh's sender ID with the FCM scope and passes it to
     * PushwooshFcmHelper; an IOException is only logged, so no token is passed on that attempt.
     */
    public void registerPushwooshToken() {
        String senderID = Pushwoosh.getInstance().getSenderId();
        try {
            String token = FirebaseInstanceId.getInstance().getToken(senderID, FirebaseMessaging.INSTANCE_ID_SCOPE);
            PushwooshFcmHelper.onTokenRefresh(getApplicationContext(), token);
        } catch (IOException e) {
            PWLog.error("PushRegistrarFCM", "FCM registration error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // When the Pulsate SDK reports that it handled the message, nothing else runs, not even
        // the flight refresh.
        if (PulsateFactory.getInstance().onMessageReceived(remoteMessage)) {
            return;
        }

        String message = null;
        String flightInfoUpdate = null;
        Map<String, NotificationResponse> notifications = new HashMap<>();
        if (remoteMessage.getData() != null) {
            // Keys match without regard to case, so if two keys differ only in case, the one
            // iterated last wins.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                if (entry.getKey().equalsIgnoreCase("message")) {
                    message = entry.getValue();
                }
                if (entry.getKey().equalsIgnoreCase("notifications")) {
                    String json = entry.getValue();
                    if (json != null) {
                        Type type = new TypeToken<HashMap<String, NotificationResponse>>() {
                        }.getType();
                        // The JSON is parsed into a map keyed by language code, and only the "en"
                        // and "es" entries are read below.
                        notifications = new Gson().fromJson(json, type);
                    }
                }
                if (entry.getKey().equalsIgnoreCase("flfioUpdates")) {
                    flightInfoUpdate = entry.getValue();
                }
            }
            PulsateHelper.updateBadgeVisibility();
        }

        // Any non-empty flfioUpdates value refreshes flights, whichever notification branch
        // follows.
        boolean hasFoundUpdate = flightInfoUpdate != null && !flightInfoUpdate.isEmpty();
        if (hasFoundUpdate) {
            MainActivity.refreshFlights(this);
        }

        // Pushwoosh messages go only to Pushwoosh. A "message" entry is shown next, whatever the
        // notification preference says, and only after that does isNotificationOn gate the
        // remaining paths.
        if (PushwooshFcmHelper.isPushwooshMessage(remoteMessage)) {
            PushwooshFcmHelper.onMessageReceived(this, remoteMessage);
        }
        else if (message != null) {
            NotificationHelper.showNotification(this, this.getString(R.string.app_name), message);
        }
        else if (PrefsHelper.isNotificationOn()) {
            if (!notifications.isEmpty()) {
                NotificationResponse response = null;
                // English is used when the app locale is English and an "en" entry exists;
                // otherwise "es" is used if present. For example, an English user with only "es"
                // gets the Spanish text, and a map with neither key shows nothing.
                if (AppController.getInstance().isEnglish() && notifications.containsKey("en")) {
                    response = notifications.get("en");
                }
                else if (notifications.containsKey("es")) {
                    response = notifications.get("es");
                }
                if (response != null) {
                    NotificationHelper.showNotification(this, response.getTitle(), response.getBody());
                }
            }
            else {
                // With no localized payload, the title and body of the FCM notification part are
                // used, if there is one.
                if (remoteMessage.getNotification() != null) {
                    NotificationHelper.showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        registerPushwooshToken();
        // Runs on every token change, so the Pushwoosh registration and the topic subscription are
        // repeated each time.
        FirebaseMessaging.getInstance().subscribeToTopic("global");
    }
}
