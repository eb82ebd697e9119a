/*
 * Posts hard-coded sample notifications so the text and picture layouts can be checked on a device
 * without a push. Each private method builds one notification on the channel named by
 * R.string.pulsate_notification_channel_id and backs it with a PendingIntent for an empty Intent.
 * It posts the notification under the tag "PULSATE" with an id that also serves as the
 * PendingIntent request code. showNotifications posts only the two samples that have a colored
 * HTML subtitle. The constructor reads the Application from Pulsate.mPulsateDaggerComponent, so
 * that component must exist before an instance is created.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obvora.R;
import com.obvora.internal.Pulsate;

public class PulsateDebugNotification {

    /**
     * Context for resources, colors, PendingIntents and the notification manager. It stays the
     * same for the lifetime of the instance.
     */
    private final Application mApplication;

    //region CONSTRUCTOR
    public PulsateDebugNotification() {
        // Pulsate.mPulsateDaggerComponent is read without a null check, so creating this class
        // before the component is set throws a NullPointerException.
        this.mApplication = Pulsate.mPulsateDaggerComponent.application();
    }
    //endregion

    //region PRIVATE METHODS
    private void showBigTextNotification1() {
        // Plain big-text sample. The collapsed view shows "Title", "Message" and the sub text
        // "Subtitle", and the expanded view swaps in the style's big title, big text and summary.
        final int smallIcon = R.drawable.ic_notification;
        final Bitmap largeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        final Intent resultIntent = new Intent();
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code before
        // creating a new one, and FLAG_IMMUTABLE stops the sender from filling in the Intent. The
        // Intent itself names no target.
        final PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 441786870, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Title");
        bigTextStyle.setSummaryText("Subtitle");
        bigTextStyle.bigText("Message");
        // The channel id comes from a string resource. On Android 8.0 and later the notification
        // is shown only if a channel with this id has been created.
        final String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, channelId);
        // The vibration pattern is {delay, on}: wait 1000 ms, then vibrate for 1000 ms.
        // PRIORITY_HIGH and the vibration take effect directly only below Android 8.0; from 8.0
        // on, the channel's settings govern them.
        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle("Title")
                .setSubText("Subtitle")
                .setContentText("Message")
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(bigTextStyle);
        // Posting again with the same tag and id replaces the previous sample instead of adding a
        // second one.
        NotificationManagerCompat.from(mApplication).notify("PULSATE", 441786870, builder.build());
    }

    /**
     * Same as the first big-text sample, except that both the collapsed and the expanded title
     * carry a "\n" between "Title" and "Subtitle".
     */
    private void showBigTextNotification2() {
        final int smallIcon = R.drawable.ic_notification;
        final Bitmap largeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        final Intent resultIntent = new Intent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 441786871, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Title \n Subtitle");
        bigTextStyle.setSummaryText("Subtitle");
        bigTextStyle.bigText("Message");
        final String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, channelId);
        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle("Title \n Subtitle")
                .setSubText("Subtitle")
                .setContentText("Message")
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(bigTextStyle);
        NotificationManagerCompat.from(mApplication).notify("PULSATE", 441786871, builder.build());
    }

    /**
     * Big-text sample whose title is HTML: the plain title, then " - ", then the subtitle wrapped
     * in a font tag colored from a resource, giving "This is a longer Title - " followed by the
     * colored subtitle. No sub text is set, and setColor tints the notification with colorPrimary.
     */
    private void showBigTextNotification3() {
        final String title = "This is a longer Title";
        final String subTitle = "This is a very very very longer Subtitle";
        final String mTitle = title + " - ";
        // ContextCompat.getColor returns a packed ARGB int, and string concatenation writes that
        // int into the color attribute as a decimal number, not as a #RRGGBB hex string.
        final String mTextColor = "<font color='" + ContextCompat.getColor(mApplication, R.color.pulsate_thread_card_admin_bubble_date_color) + "'>" + subTitle + "</font>";
        final int smallIcon = R.drawable.ic_notification;
        final Bitmap largeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        final Intent resultIntent = new Intent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 441786872, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // Html.fromHtml turns the markup into styled text. The same markup is parsed again for the
        // collapsed title, so both titles match.
        bigTextStyle.setBigContentTitle(Html.fromHtml(mTitle + mTextColor));
        bigTextStyle.bigText("Message");
        final String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, channelId);
        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle(Html.fromHtml(mTitle + mTextColor))
                .setContentText("Message")
                .setColor(ContextCompat.getColor(mApplication, R.color.colorPrimary))
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(bigTextStyle);
        NotificationManagerCompat.from(mApplication).notify("PULSATE", 441786872, builder.build());
    }

    /**
     * Sample whose texts name the setter that placed them, so the posted notification shows which
     * call fills which slot.
     */
    private void showBigTextNotification4() {
        final int smallIcon = R.drawable.ic_notification;
        final Bitmap largeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        final Intent resultIntent = new Intent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 441786873, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, channelId);
        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle("setContentTitle")
                .setSubText("setSubText")
                .setContentText("setContentText")
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(mApplication, R.color.colorPrimary));
        final NotificationCompat.BigTextStyle bigTextStyle1 = new NotificationCompat.BigTextStyle();
        bigTextStyle1.bigText("bigText1");
        builder.setStyle(bigTextStyle1);
        // setStyle replaces any style set before it, so bigTextStyle1 has no effect. The expanded
        // view shows "bigText2" with "setSummaryText".
        final NotificationCompat.BigTextStyle bigTextStyle2 = new NotificationCompat.BigTextStyle();
        bigTextStyle2.bigText("bigText2");
        bigTextStyle2.setSummaryText("setSummaryText");
        builder.setStyle(bigTextStyle2);
        NotificationManagerCompat.from(mApplication).notify("PULSATE", 441786873, builder.build());
    }

    /**
     * Big-picture sample. When expanded, it shows the large icon bitmap as the picture, with
     * "Title" as the big title and "Message" as the summary. When collapsed, it shows the normal
     * title, text and sub text.
     */
    private void showBigPictureNotification1() {
        final int smallIcon = R.drawable.ic_notification;
        final Bitmap largeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        final Intent resultIntent = new Intent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 1455101355, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle("Title");
        bigPictureStyle.setSummaryText("Message");
        // The bitmap is decoded from resources on each call and used three times: as the picture,
        // as the expanded large icon and as the collapsed large icon.
        bigPictureStyle.bigPicture(largeIcon);
        // bigLargeIcon sets the large icon used only while expanded. Passing the same bitmap keeps
        // the icon unchanged between the two states.
        bigPictureStyle.bigLargeIcon(largeIcon);
        final String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, channelId);
        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle("Title")
                .setSubText("Subtitle")
                .setContentText("Message")
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(bigPictureStyle);
        NotificationManagerCompat.from(mApplication).notify("PULSATE", 1455101355, builder.build());
    }

    /**
     * Same as the first big-picture sample, with "\n" between title and subtitle in both the big
     * title and the content title.
     */
    private void showBigPictureNotification2() {
        final int smallIcon = R.drawable.ic_notification;
        final Bitmap largeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        final Intent resultIntent = new Intent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 1455101356, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle("Title \n Subtitle");
        bigPictureStyle.setSummaryText("Message");
        bigPictureStyle.bigPicture(largeIcon);
        bigPictureStyle.bigLargeIcon(largeIcon);
        final String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, channelId);
        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle("Title \n Subtitle")
                .setSubText("Subtitle")
                .setContentText("Message")
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(bigPictureStyle);
        NotificationManagerCompat.from(mApplication).notify("PULSATE", 1455101356, builder.build());
    }

    /**
     * Big-picture counterpart of the HTML title sample: "Title - " followed by "Subtitle" in a
     * font tag colored from the hint color resource. The color is written as a decimal int, as in
     * showBigTextNotification3. No sub text or accent color is set.
     */
    private void showBigPictureNotification3() {
        final String title = "Title";
        final String subTitle = "Subtitle";
        final String mTitle = title + " - ";
        final String mTextColor = "<font color='" + ContextCompat.getColor(mApplication, R.color.pulsate_thread_message_hint_color) + "'>" + subTitle + "</font>";
        final int smallIcon = R.drawable.ic_notification;
        final Bitmap largeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        final Intent resultIntent = new Intent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 1455101357, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(Html.fromHtml(mTitle + mTextColor));
        bigPictureStyle.setSummaryText("Message");
        bigPictureStyle.bigPicture(largeIcon);
        bigPictureStyle.bigLargeIcon(largeIcon);
        final String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, channelId);
        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle(Html.fromHtml(mTitle + mTextColor))
                .setContentText("Message")
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(bigPictureStyle);
        NotificationManagerCompat.from(mApplication).notify("PULSATE", 1455101357, builder.build());
    }

    /**
     * Big-picture sample labelled with setter names, like showBigTextNotification4, so the
     * expanded big title and summary can be told apart from the collapsed title, text and sub
     * text.
     */
    private void showBigPictureNotification4() {
        final int smallIcon = R.drawable.ic_notification;
        final Bitmap largeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        final Intent resultIntent = new Intent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(mApplication, 1455101358, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle("setBigContentTitle");
        bigPictureStyle.setSummaryText("setSummaryText");
        bigPictureStyle.bigPicture(largeIcon);
        bigPictureStyle.bigLargeIcon(largeIcon);
        final String channelId = mApplication.getString(R.string.pulsate_notification_channel_id);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, channelId);
        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle("setContentTitle")
                .setSubText("setSubText")
                .setContentText("setContentText")
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(bigPictureStyle);
        NotificationManagerCompat.from(mApplication).notify("PULSATE", 1455101358, builder.build());
    }
    //endregion

    //region PUBLIC DEBUG SYSTEM NOTIFICATIONS
    public void showNotifications() {
        // Only the two HTML-title samples are posted. They use different ids, so both stay visible
        // together.
        showBigTextNotification3();
        showBigPictureNotification3();
    }
    //endregion
}
