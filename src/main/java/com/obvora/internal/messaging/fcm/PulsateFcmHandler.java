package com.obvora.internal.messaging.fcm;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.pulsate.PulsateManager;
import com.obvora.internal.util.PulsateUtils;

import java.util.Map;

/**
 * Entry point for FCM payloads. It decides whether a payload belongs to Pulsate and, if so, shows
 * it as a notification.
 */
public class PulsateFcmHandler {

    //region PUBLIC FCM METHODS
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     * @return true, if {@code remoteMessage} has Pulsate message.
     */
    public static boolean onMessageReceived(RemoteMessage remoteMessage) {
        // Stays false for a null message, an empty data map or any sender other than exactly
        // "Pulsate", so the host app can handle those payloads itself.
        final boolean isPulsateMessage;
        if (remoteMessage != null) {
            Map<String, String> messageData = remoteMessage.getData();
            if (messageData.size() > 0) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM, "FCM Message data payload: " + remoteMessage.getData());
                if (messageData.containsKey("sender") && messageData.get("sender").equals("Pulsate")) {
                    isPulsateMessage = true;
                    // The map is converted to JSON so Gson can bind each payload key onto the
                    // notification field with the matching serialized name.
                    final String notificationMessageDataToJson = PulsateUtils.getGson().toJson(messageData);
                    final PulsateNotification notification = PulsateUtils.getGson().fromJson(notificationMessageDataToJson, PulsateNotification.class);
                    notification.createAndShow();
                    // The unread count is refreshed only after the notification is shown, and is
                    // skipped when no manager is available.
                    final PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
                    if (pulsateManager != null)
                        pulsateManager.updateUnreadCount();
                } else {
                    isPulsateMessage = false;
                }
            } else {
                isPulsateMessage = false;
            }
        } else {
            isPulsateMessage = false;
        }
        return isPulsateMessage;
    }

    /**
     * Called if FirebaseMessagingService generates a new token.
     * Pulsate Fcm handler to handle newly generated token, if required.
     *
     * @param fcmToken The newly generated fcm token
     */
    public static void onNewToken(String fcmToken) {
    }
    //endregion
}
