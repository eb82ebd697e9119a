/*
 * Maps the data payload of a message in a card conversation onto a notification that shows the
 * sender's avatar and a title built from the sender's name and title. Tapping it opens the inbox
 * on the card thread screen. Reply is always allowed and targets "card", the value
 * PulsateNotificationQuickReplyService tests for.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;

public class PulsateCardTalkNotification extends PulsateNotification {

    @Expose
    @SerializedName("aa")
    private String mSenderAvatar = "";

    @Expose
    @SerializedName("an")
    private String mSenderName = "";

    /**
     * In this payload, "at" holds the sender's title, whereas PulsateCardNotification reads the
     * same key as the attachment type.
     */
    @Expose
    @SerializedName("at")
    private String mSenderTitle = "";

    @Override
    String getLargeIconUrl() {
        return mSenderAvatar != null ? mSenderAvatar : "";
    }

    @Override
    PendingIntent getPendingIntent() {
        // The expiry argument is the fixed "0", and the request code follows the card
        // notification's scheme: the campaign guid's hash.
        final Intent inboxIntent = PulsateInboxActivity.createIntent(mApplication, "CardThreadActivity", mCampaignGuid, "0");
        return PendingIntent.getActivity(mApplication, mCampaignGuid.hashCode(), inboxIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    String getTitle() {
        // Fields are null only when the payload carries an explicit null; absent keys keep their
        // "" defaults. So a payload with neither key yields " ", and one with name "A" and title
        // "B" yields "A B".
        if (mSenderName == null && mSenderTitle == null)
            return "";
        if (mSenderName == null)
            return mSenderTitle;
        if (mSenderTitle == null)
            return mSenderName;
        return mSenderName + " " + mSenderTitle;
    }

    @Override
    String getAllowReply() {
        return "true";
    }

    @Override
    String getAttachmentType() {
        return "";
    }

    @Override
    String getAttachmentUrl() {
        return "";
    }

    @Override
    boolean isTalk() {
        return false;
    }

    @Override
    boolean isSimplePush() {
        return false;
    }

    @Override
    String getReplyTarget() {
        return "card";
    }
}
