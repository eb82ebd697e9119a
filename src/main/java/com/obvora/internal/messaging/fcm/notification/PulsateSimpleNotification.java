/*
 * Maps a plain campaign push onto the base notification. It has no reply action and no remote
 * large icon, so the base class shows the bundled icon. Tapping it opens the call-to-action
 * destination from the payload, and an optional jpg or png attachment can be shown.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;

import java.util.ArrayList;

public class PulsateSimpleNotification extends PulsateNotification {

    @Expose
    @SerializedName("d")
    private String mDestination = "";

    @Expose
    @SerializedName("dt")
    private String mDestinationType = "";

    /**
     * Starts as the app label because field initializers run after the base constructor has set
     * mApplication.
     */
    @Expose
    @SerializedName("title")
    private String mTitle = this.getApplicationName();

    @Expose
    @SerializedName("at")
    private String mAttachmentType = "";

    @Expose
    @SerializedName("au")
    private String mAttachmentUrl = "";

    public PulsateSimpleNotification() {

    }

    @Override
    PendingIntent getPendingIntent() {

        // Keyed on mCampaignGuid, not the fallback GUID. FLAG_CANCEL_CURRENT drops any earlier
        // intent with the same code, so stale extras are not reused. The in-app event list is
        // always empty.
        return PulsateUtils.createCallToActionPendingIntent(PulsateCallToActionActivity.CTAOrigin.NOTIFICATION, this.mCampaignGuid, this.mExpiry, this.mDestination, this.mDestinationType, new ArrayList<>(), this.mCampaignGuid.hashCode(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    boolean isTalk() {
        return false;
    }

    @Override
    boolean isSimplePush() {
        return true;
    }

    @Override
    String getTitle() {
        // Falls back to the app label again when the payload's title is null or empty.
        return this.mTitle != null && ! this.mTitle.isEmpty() ? this.mTitle : this.getApplicationName();
    }

    @Override
    String getAllowReply() {
        return "false";
    }

    @Override
    String getLargeIconUrl() {
        // An empty URL makes the base class use the bundled large icon.
        return "";
    }

    @Override
    String getAttachmentType() {
        // Turns null into "" so the base class's equals checks cannot throw.
        return this.mAttachmentType == null ? "" : this.mAttachmentType;
    }

    @Override
    String getAttachmentUrl() {
        return this.mAttachmentUrl == null ? "" : this.mAttachmentUrl;
    }

    @Override
    String getReplyTarget() {
        return "";
    }

}
