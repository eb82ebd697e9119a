/*
 * Posts one notification that opens SplashActivity when tapped, on a back stack built by
 * TaskStackBuilder. showNotificationIfEnabled first checks the stored switch through
 * PrefsHelper.isNotificationOn, which may also turn off the Pulsate flag. showNotification clears
 * every notification the app is showing, creates or updates a high-importance channel on Android O
 * and later, then posts with the fixed ID 0, so at most one of these notifications is visible at a
 * time.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.SplashActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.mia.R;

public class NotificationHelper {

    /**
     * An unset preference counts as on, so notifications are shown until the user turns them off.
     */
    public static void showNotificationIfEnabled(Context context, String title, String message) {

        if(!PrefsHelper.isNotificationOn()) return;

        showNotification(context, title, message);

    }

    public static void showNotification(Context context, String title, String message) {
        // Open App On Notification Tap
        Intent mainIntent = new Intent(context, SplashActivity.class);
        PendingIntent contentIntent;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(mainIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates it in place. FLAG_IMMUTABLE states its mutability, which Android 12 and later
        // require.
        contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same ID names both the builder's channel and the channel created below; changing one
        // without the other posts to a channel that does not exist.
        String CHANNEL_ID = "mpc_notification_channel";

        // Build the notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(AppUtils.getColor(R.color.primary))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // This removes all of the app's notifications, not only an earlier one from this
            // method, before the new one is posted.
            notificationManager.cancelAll();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String SENDER_ID = AppController.getInstance().getString(R.string.app_name);
                // The user-visible name of the channel.
                CharSequence name = SENDER_ID;
                // The user-visible description of the channel.
                String description = SENDER_ID;
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                // Configure the notification channel.
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                // Sets the notification light color for notifications posted to this
                // channel, if the device supports this feature.
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                // Creating a channel whose ID already exists is allowed; the system then updates
                // only its name and description, so changes to importance, lights or vibration do
                // not reach devices where the channel already exists.
                notificationManager.createNotificationChannel(mChannel);

                mBuilder.setChannelId(mChannel.getId());
            }

            // The fixed ID 0 means a later call replaces this notification instead of adding a
            // second one.
            notificationManager.notify(0 /* ID of notification */, mBuilder.build());
        }
    }
}
