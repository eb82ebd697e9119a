/*
 * Global switches that gate debug output per subsystem, a logger that writes gated lines to Timber
 * and the database, and a helper that posts a debug notification. The flags are mutable statics
 * that callers read and pass into showLog, which checks nothing else. Both showLog and
 * showNotification reach the application and the data manager through Pulsate's Dagger component,
 * so it must be built before either is called.
 */
package com.obvora.internal.debug;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obvora.R;
import com.obvora.internal.Pulsate;

import timber.log.Timber;

public class PulsateDebugLogs {
    /**
     * Other code reads and sets these directly at runtime. Every flag here starts false, so all
     * gated logging is off until something turns it on.
     */
    public static boolean TEST_MODE = false;
    public static boolean MULTI_LOGIN_MODE = false;

    public static boolean LOG_NETWORK = false;
    public static boolean LOG_ROOM = false;
    public static boolean LOG_ROOM_MIGRATION = false;

    public static boolean LOG_ACTIVITY_LIFE = false;

    public static boolean LOG_LOCATION_MANAGER = false;

    public static boolean LOG_GEOFENCE_MANAGER = false;
    public static boolean LOG_GEOFENCE_EVENTS = false;

    public static boolean LOG_BEACON_MANAGER = false;
    public static boolean LOG_BEACON_EVENTS = false;

    public static boolean LOG_PULSATE_FCM = false;

    public static boolean LOG_PULSATE_MANAGER = false;
    public static boolean LOG_PULSATE_MANAGER_LOW = false;

    public static boolean LOG_INBOX_MANAGER = false;

    public static boolean LOG_IN_APP_MANAGER = false;

    public static boolean LOG_PULSATE_JOB_MANAGER = false;

    public static boolean LOG_SESSION_MANAGER = false;

    /**
     * Does nothing when shouldShowLog is false. Otherwise the line goes to Timber and is stored
     * twice: under its own tag and under PULSATE_FULL, so the full log holds every tagged entry.
     * The Dagger component must already exist.
     */
    public static void showLog(boolean shouldShowLog, PulsateLogTag pulsateLogTag, String log){
        if(shouldShowLog) {
            Timber.d(pulsateLogTag.mTag + " " + log);

            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(pulsateLogTag.mTag, log);
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(PulsateLogTag.PULSATE_FULL.mTag, log);
        }
    }

    public static void checkLogSettings(){
        if (TEST_MODE || MULTI_LOGIN_MODE || LOG_NETWORK || LOG_ROOM || LOG_ROOM_MIGRATION || LOG_LOCATION_MANAGER || LOG_GEOFENCE_MANAGER
                || LOG_GEOFENCE_EVENTS || LOG_BEACON_MANAGER || LOG_BEACON_EVENTS || LOG_PULSATE_FCM
                || LOG_PULSATE_MANAGER || LOG_PULSATE_MANAGER_LOW || LOG_IN_APP_MANAGER || LOG_SESSION_MANAGER || LOG_ACTIVITY_LIFE) {
        }
    }

    public static void showNotification(String title, String message){
        Context context = Pulsate.mPulsateDaggerComponent.application();

        // This drawable id is used only as the small icon. The id passed to notify is computed
        // further down.
        int mNotificationId = R.drawable.ic_notification;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_notification_large);
        // The Intent is empty and the request code is 0. FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later, so removing it makes this call fail there.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        // The channel id is read from a string resource and used by the builder on API 26 and
        // above.
        String CHANNEL_ID = context.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pIntent)
                .setSmallIcon(mNotificationId)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Hashing the title, message and current time gives each call a different id in practice,
        // so a repeated message posts a new notification instead of replacing the old one.
        // Collisions are still possible because it is a 32-bit hash.
        int uid = (title + message + System.currentTimeMillis()).hashCode();

        // A notification is identified by its tag and id together, so all of these share the tag
        // "PULSATE" and differ only by id.
        notificationManager.notify("PULSATE", uid, mBuilder.build());
    }
}
