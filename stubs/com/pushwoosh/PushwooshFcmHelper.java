// Stand-in for Pushwoosh's FCM bridge (not served): hands FCM tokens and Pushwoosh's own messages to the Pushwoosh
// stand-in. A message is Pushwoosh's when its data carries the "pw_msg" key.
package com.pushwoosh;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

public class PushwooshFcmHelper {

    public static void onTokenRefresh(Context context, String token) {
        Pushwoosh pushwoosh = Pushwoosh.getInstance();
        synchronized (pushwoosh) {
            pushwoosh.mPushToken = token;
        }
    }

    public static boolean isPushwooshMessage(RemoteMessage remoteMessage) {
        return remoteMessage != null && remoteMessage.getData().containsKey("pw_msg");
    }

    /** Keeps the message's data; false when it is not Pushwoosh's. */
    public static boolean onMessageReceived(Context context, RemoteMessage remoteMessage) {
        if (!isPushwooshMessage(remoteMessage)) {
            return false;
        }
        Pushwoosh pushwoosh = Pushwoosh.getInstance();
        synchronized (pushwoosh) {
            pushwoosh.mMessages.add(new HashMap<>(remoteMessage.getData()));
        }
        return true;
    }
}
