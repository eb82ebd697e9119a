/*
 * Connects Firebase Cloud Messaging to the Pulsate code. The service receives incoming messages
 * and token refreshes from Firebase, logs them, and hands each one to the static methods of
 * PulsateFcmHandler, which decides whether a message is a Pulsate one and shows it. getFcmToken
 * does not depend on a service instance. It wraps the asynchronous Firebase token request in a
 * Single and reports cancellation, failure or a thrown exception as an empty string rather than as
 * an error.
 */
package com.obvora.internal.messaging.fcm;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Receives FCM messages and tokens and forwards them to {@link PulsateFcmHandler}.
 *
 * @see FirebaseMessagingService
 */
public class PulsateFirebaseMessagingService extends FirebaseMessagingService {

    //region PUBLIC STATIC METHODS
    /**
     * Get FCM token; emits an empty string if the token can't be obtained.
     */
    public static Single<String> getFcmToken() {
        // Each of the three listeners emits one value and then completes. first("") turns the
        // Observable into a Single that takes the first value, or "" if the source completes
        // without emitting.
        return Observable.<String>create(emitter -> {
            try {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCanceledListener(() -> {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateFirebaseMessagingService - getFcmToken() - FirebaseMessaging.getInstance().getToken() - addOnCanceledListener()");
                            emitter.onNext("");
                            emitter.onComplete();
                        })
                        .addOnFailureListener(e -> {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateFirebaseMessagingService - getFcmToken() - FirebaseMessaging.getInstance().getToken() - addOnFailureListener() - " + e.getMessage());
                            e.printStackTrace();
                            emitter.onNext("");
                            emitter.onComplete();
                        })
                        .addOnSuccessListener(token -> {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateFirebaseMessagingService - getFcmToken() - FirebaseMessaging.getInstance().getToken() - addOnSuccessListener()");
                            emitter.onNext(token);
                            emitter.onComplete();
                        });
            } catch (Exception e) {
                // An exception thrown while starting the request, before any listener is attached,
                // is reported the same way as a failed task: as an empty token.
                e.printStackTrace();
                emitter.onNext("");
                emitter.onComplete();
            }
        }).first("");
    }
    //endregion

    //region PUBLIC FCM METHODS

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM, "FCM From: " + remoteMessage.getFrom());
        // The boolean result is ignored here, so messages that PulsateFcmHandler does not
        // recognise are simply not shown.
        PulsateFcmHandler.onMessageReceived(remoteMessage);
    }

    /**
     * Called if FirebaseMessaging generates a new token.
     */
    @Override
    public void onNewToken(String fcmToken) {
        // The base implementation runs first. The token is then logged and forwarded to
        // PulsateFcmHandler.onNewToken.
        super.onNewToken(fcmToken);
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM, "FCM Refreshed token: " + fcmToken);
        PulsateFcmHandler.onNewToken(fcmToken);
    }
    //endregion
}
