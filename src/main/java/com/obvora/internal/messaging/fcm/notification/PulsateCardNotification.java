/*
 * Maps a card push's data payload onto the values PulsateNotification needs to build the
 * notification. Gson fills the fields through the @SerializedName keys. Tapping the notification
 * opens the inbox on the card front screen for the campaign, with the campaign's expiry.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;

/**
 * Get card notification details from data payload
 */
public class PulsateCardNotification extends PulsateNotification {

    @Expose
    @SerializedName("cs")
    private String mCampaignSubject = "";

    /**
     * The default title is the application name. An explicit JSON null replaces even this default,
     * which is why getTitle checks for null and empty again.
     */
    @Expose
    @SerializedName("title")
    private String mTitle = getApplicationName();

    @Expose
    @SerializedName("ar")
    private String mAllowReply = "";

    @Expose
    @SerializedName("at")
    private String mAttachmentType = "";

    @Expose
    @SerializedName("au")
    private String mAttachmentUrl = "";

    //region OVERRIDDEN METHODS

    @Override
    String getAllowReply() {
        // Gson keeps a field's initial value when its key is missing, but sets null when the key
        // is present with a null value, so each getter falls back to an empty string.
        return mAllowReply != null ? mAllowReply : "";
    }

    @Override
    boolean isTalk() {
        return false;
    }

    @Override
    String getAttachmentType() {
        return mAttachmentType != null ? mAttachmentType : "";
    }

    @Override
    String getAttachmentUrl() {
        return mAttachmentUrl != null ? mAttachmentUrl : "";
    }

    @Override
    PendingIntent getPendingIntent() {
        final Intent inboxIntent = PulsateInboxActivity.createIntent(mApplication, "CardFrontActivity", mCampaignGuid, mExpiry);
        // The request code is the campaign guid's hash, so each campaign gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras when the same campaign
        // arrives again. mCampaignGuid must not be null here.
        return PendingIntent.getActivity(mApplication, mCampaignGuid.hashCode(), inboxIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    String getTitle() {
        return mTitle != null && !mTitle.isEmpty() ? mTitle : getApplicationName();
    }

    @Override
    String getLargeIconUrl() {
        return "";
    }

    @Override
    boolean isSimplePush() {
        return false;
    }

    @Override
    String getReplyTarget() {
        return "card";
    }
    //endregion
}
