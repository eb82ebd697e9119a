// Stand-in for the Pushwoosh push SDK (com.pushwoosh:pushwoosh is not served here). It keeps the registration wish,
// the push token handed in through PushwooshFcmHelper and the messages it was given; nothing is sent anywhere.
package com.pushwoosh;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Pushwoosh {

    private static Pushwoosh sInstance;

    boolean mRegistrationRequested;
    String mPushToken;
    final List<Map<String, String>> mMessages = new ArrayList<>();

    public static synchronized Pushwoosh getInstance() {
        if (sInstance == null) {
            sInstance = new Pushwoosh();
        }
        return sInstance;
    }

    /** Registration completes once a push token arrives (PushwooshFcmHelper.onTokenRefresh). */
    public synchronized void registerForPushNotifications() {
        mRegistrationRequested = true;
    }

    /** The sender id from the manifest's com.pushwoosh.senderid meta-data, or null without one. */
    public String getSenderId() {
        Bundle metaData = metaData();
        Object senderId = metaData == null ? null : metaData.get("com.pushwoosh.senderid");
        return senderId == null ? null : String.valueOf(senderId);
    }

    private static Bundle metaData() {
        try {
            // The SDK is reached without a context, so it finds the running application itself.
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application == null) {
                return null;
            }
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
