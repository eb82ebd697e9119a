/*
 * Shows a conversation message: the sender's name and title form the heading, and the avatar loads
 * as a circular large icon. Tapping opens the inbox thread, and a reply action is always offered
 * with target "talk". It never carries an attachment.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;

public class PulsateTalkNotification extends PulsateNotification {

    @Expose
    @SerializedName("aa")
    private String mSenderAvatar = "";

    @Expose
    @SerializedName("an")
    private String mSenderName = "";

    @Expose
    @SerializedName("at")
    private String mSenderTitle = "";

    @Override
    PendingIntent getPendingIntent() {

        // Opens the inbox on "ThreadActivity" for this talk GUID with the fixed extra "0". The
        // request code is the talk GUID's hash.
        Intent intent = PulsateInboxActivity.createIntent(this.mApplication, "ThreadActivity", this.mTalkGuid, "0");
        return PendingIntent.getActivity(this.mApplication, this.mTalkGuid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    boolean isTalk() {
        return true;
    }

    @Override
    boolean isSimplePush() {
        return false;
    }

    @Override
    String getTitle() {

        // Null parts are skipped; both present are joined by one space, so name "X" and title "Y"
        // give "X Y". Empty strings are still joined, so "" and "Y" give " Y".
        if (this.mSenderName == null && this.mSenderTitle == null) {
            return "";
        }
        else if (this.mSenderName == null) {
            return this.mSenderTitle;
        }
        else if (this.mSenderTitle == null) {
            return this.mSenderName;
        }
        else {
            return this.mSenderName + " " + this.mSenderTitle;
        }
    }

    @Override
    String getAllowReply() {
        return "true";
    }

    @Override
    String getLargeIconUrl() {
        // A null avatar becomes "", which makes the base class use the bundled large icon.
        return this.mSenderAvatar == null ? "" : this.mSenderAvatar;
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
    String getReplyTarget() {
        return "talk";
    }
}
