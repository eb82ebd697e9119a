/*
 * Builds and posts one Android notification from a push payload whose fields Gson fills in, with
 * subclasses supplying the title, tap intent, reply settings and image URLs. createAndShow first
 * asks the inbox manager whether to show the notification at all. It then loads the large icon and
 * the optional attachment with Glide as two single-item Observables and zips them into one image
 * pair. createNotification uses that pair to pick a big-picture or big-text style, posts a group
 * summary when a group is set, adds button and reply actions, and posts under the tag "PULSATE".
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses implement the abstract getters; the base class only reads the payload fields and
 * those getters.
 */
public abstract class PulsateNotification {

    /**
     * Preferred identifier: when non-empty it wins over mTalkGuid in getNotificationGUID, so it
     * drives notification ids and PendingIntent request codes.
     */
    @Expose
    @SerializedName("cg")
    public String mCampaignGuid = "";

    @Expose
    @SerializedName("tg")
    public String mTalkGuid = "";

    @Expose
    @SerializedName("message")
    public String mMessage = "";

    @Expose
    @SerializedName("sound")
    public String mSound = "default";

    /**
     * Passed unchanged into every call-to-action PendingIntent built for buttons.
     */
    @Expose
    @SerializedName("ea")
    public String mExpiry = "";

    /**
     * Non-empty values serve three purposes: the group key for this notification, the subtext of
     * the summary, and the source of the summary's id through hashCode.
     */
    @Expose
    @SerializedName("thread-id")
    public String mGroup = "";

    /**
     * Holds a JSON array of button objects as a string; an empty string means no buttons.
     */
    @Expose
    @SerializedName("b")
    public String mButtons = "";


    public final Application mApplication;

    private final PulsateInboxManager mPulsateInboxManager;

    /**
     * Reads both dependencies from the static Dagger component, so that component must be set
     * before any subclass is instantiated, or this throws a NullPointerException.
     */
    public PulsateNotification() {
        this.mApplication = Pulsate.mPulsateDaggerComponent.application();
        this.mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
    }

    /**
     * Adds one action per parsed button, then a reply action when the subclass allows replies.
     * Buttons come first, so they appear before the reply action.
     */
    private void addButtonsToNotification(NotificationCompat.Builder mBuilder) {

        if (! mButtons.isEmpty()) {

            Type type = new TypeToken<ArrayList<PulsateNotificationButton>>(){}.getType();
            // Gson turns each array element into a PulsateNotificationButton. Malformed JSON
            // throws here and stops the notification from being built.
            List<PulsateNotificationButton> buttons = new Gson().fromJson(mButtons, type);

            for (PulsateNotificationButton button: buttons) {

                // The request code (GUID + label).hashCode() gives each button its own
                // PendingIntent. With FLAG_UPDATE_CURRENT, buttons that shared a code would
                // overwrite each other's extras.
                PendingIntent pendingIntent = PulsateUtils.createCallToActionPendingIntent(PulsateCallToActionActivity.CTAOrigin.NOTIFICATION_BUTTON,
                        this.getNotificationGUID(), this.mExpiry, button.destination, button.destination_type, button.in_app_events, (this.getNotificationGUID() + button.label).hashCode(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                mBuilder.addAction(new NotificationCompat.Action(0, this.changeLabelToEmoji(button.label), pendingIntent));
            }
        }

        // getAllowReply returns a String, and only the exact value "true" enables replies.
        if (this.getAllowReply().equals("true")) {
            // Reply action button
            String replyLabel = this.mApplication.getString(R.string.pulsate_reply_button_label);

            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply")
                    .setLabel(replyLabel)
                    .build();

            Intent replyIntent = PulsateUtils.getCallToActionService(this.mApplication, this.getNotificationGUID(), this.getReplyTarget());
            // FLAG_MUTABLE is required so the system can write the RemoteInput text into the
            // intent. The "reply" suffix keeps this request code apart from the button codes.
            PendingIntent replyPendingIntent = PendingIntent.getService(this.mApplication, (this.getNotificationGUID() + "reply").hashCode(), replyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            // Create the reply action and add the remote input
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, replyLabel, replyPendingIntent)
                    .addRemoteInput(remoteInput)
                    .build();

            mBuilder.addAction(action);
        }

    }

    /**
     * Maps five fixed label keywords to a single emoji character each; any other label is returned
     * unchanged as the button text.
     */
    private String changeLabelToEmoji(String label) {

        switch (label) {
            case "EmojiLike": {
                return "\uD83D\uDE00";
            }

            case "EmojiNeutral": {
                return "\uD83D\uDE10";

            }

            case "EmojiDislike": {
                return "\uD83D\uDE1E";
            }

            case "EmojiUpvote": {
                return "\uD83D\uDC4D";
            }

            case "EmojiDownvote": {
                return "\uD83D\uDC4E";
            }

            default: {
                return label;
            }

        }
    }

    /**
     * Called once with the zipped image pair. An attachment selects the big-picture style;
     * otherwise the big-text style is used with the loaded large icon.
     */
    private void createNotification(PulsateNotificationImages images) {

        String title = this.getTitle();
        int smallIcon = R.drawable.ic_notification;
        PendingIntent pendingIntent = this.getPendingIntent();

        Bitmap largeIcon;
        NotificationCompat.Style style;
        if (images.mAttachment != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(this.mMessage);
            bigPictureStyle.bigPicture(images.mAttachment);
            // Clearing the big large icon hides it when expanded, while the collapsed view still
            // shows the attachment as its large icon.
            bigPictureStyle.bigLargeIcon(null);

            style = bigPictureStyle;

            largeIcon = images.mAttachment;
        }
        else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(this.mMessage);
            style = bigTextStyle;

            largeIcon = images.mLargeIcon;
        }

        // The summary is posted before the child notification, under the same group key.
        this.createSummaryGroup();

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this.mApplication, channelId);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setLargeIcon(largeIcon);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(this.mMessage);
        mBuilder.setAutoCancel(true);
        // In Android's pattern format this waits 1000 ms and then vibrates for 1000 ms.
        mBuilder.setVibrate(new long[]{1000, 1000});
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // add notification grouping
        mBuilder.setGroup(this.mGroup);

        mBuilder.setStyle(style);

        this.addButtonsToNotification(mBuilder);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this.mApplication);
        // The id is the hash of the GUID. A second push with the same GUID replaces the shown
        // notification. An empty GUID always maps to the same id, "".hashCode() == 0.
        notificationManagerCompat.notify("PULSATE", this.getNotificationGUID().hashCode(), mBuilder.build());
    }

    /**
     * Posts a silent group summary so grouped notifications collapse under one entry.
     */
    private void createSummaryGroup() {

        if (this.mGroup.isEmpty()) {
            return;
        }

        // Group summaries are only posted on API level N and above; older devices get just the
        // individual notifications.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            return;
        }

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this.mApplication, channelId);

        mBuilder.setSubText(this.mGroup);
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setGroup(this.mGroup);
        mBuilder.setGroupSummary(true);

        Notification summaryNotification = mBuilder.build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this.mApplication);
        // Uses the same "PULSATE" tag as the children but an id derived from the group name, so
        // each distinct group has one summary that is replaced on every post.
        notificationManagerCompat.notify("PULSATE", this.mGroup.hashCode(), summaryNotification);
    }

    /**
     * Emits exactly one PulsateNotificationImages with only the attachment slot possibly set, then
     * completes. Every branch emits, so the zip in createAndShow always receives a value.
     */
    private Observable<PulsateNotificationImages> getAttachmentImage() {

        return Observable.create(new ObservableOnSubscribe<PulsateNotificationImages>() {
            @Override
            public void subscribe(ObservableEmitter<PulsateNotificationImages> emitter) {

                // Only "jpg" and "png" trigger a download; any other type, including "", yields an
                // empty pair right away.
                if (! PulsateNotification.this.getAttachmentType().equals("jpg") && ! PulsateNotification.this.getAttachmentType().equals("png") ) {
                    emitter.onNext(new PulsateNotificationImages(null, null));
                    emitter.onComplete();
                }
                else {

                    // The bitmap is requested at a 600 by 300 override size.
                    RequestBuilder<Bitmap> glideRequestBuilder = Glide.with(PulsateNotification.this.mApplication).asBitmap()
                            .load(PulsateNotification.this.getAttachmentUrl())
                            .apply(RequestOptions.overrideOf(600, 300));

                    glideRequestBuilder.listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (e != null) {
                                e.printStackTrace();
                            }

                            // Returning false lets Glide continue to the target callbacks, so the
                            // target's onLoadFailed still emits the empty result.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });

                    // The target is where the result is emitted, so the zipped stream waits until
                    // Glide calls one of these methods.
                    glideRequestBuilder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            emitter.onNext(new PulsateNotificationImages(null, resource));
                            emitter.onComplete();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                            emitter.onNext(new PulsateNotificationImages(null, null));
                            emitter.onComplete();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                            emitter.onNext(new PulsateNotificationImages(null, null));
                            emitter.onComplete();
                        }
                    });

                }

            }
        });
    }

    /**
     * Emits one pair holding only a large icon: the URL's bitmap cropped to a circle, or the
     * bundled ic_notification_large on an empty URL, failure or clear.
     */
    private Observable<PulsateNotificationImages> getLargeIcon() {

        return Observable.create(new ObservableOnSubscribe<PulsateNotificationImages>() {
            @Override
            public void subscribe(ObservableEmitter<PulsateNotificationImages> emitter) {

                if (! PulsateNotification.this.getLargeIconUrl().isEmpty()) {
                    RequestBuilder<Bitmap> glideRequestBuilder = Glide.with(PulsateNotification.this.mApplication).asBitmap()
                            .load(PulsateNotification.this.getLargeIconUrl())
                            .apply(RequestOptions.circleCropTransform());

                    glideRequestBuilder.listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (e != null) {
                                e.printStackTrace();
                            }

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });

                    glideRequestBuilder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            emitter.onNext(new PulsateNotificationImages(resource, null));
                            emitter.onComplete();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            Bitmap defaultLargeIcon = BitmapFactory.decodeResource(PulsateNotification.this.mApplication.getResources(), R.drawable.ic_notification_large);

                            emitter.onNext(new PulsateNotificationImages(defaultLargeIcon, null));
                            emitter.onComplete();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            Bitmap defaultLargeIcon = BitmapFactory.decodeResource(PulsateNotification.this.mApplication.getResources(), R.drawable.ic_notification_large);

                            emitter.onNext(new PulsateNotificationImages(defaultLargeIcon, null));
                            emitter.onComplete();
                        }
                    });
                }
                else {
                    Bitmap largeNotificationIcon = BitmapFactory.decodeResource(PulsateNotification.this.mApplication.getResources(), R.drawable.ic_notification_large);

                    emitter.onNext(new PulsateNotificationImages(largeNotificationIcon, null));
                    emitter.onComplete();
                }

            }
        });
    }

    /**
     * Returns the campaign GUID if non-empty, else the talk GUID, else "". Example: cg "" and tg
     * "t1" gives "t1".
     */
    private String getNotificationGUID() {

        if (this.mCampaignGuid != null && ! this.mCampaignGuid.isEmpty()) {
            return this.mCampaignGuid;
        }
        if (this.mTalkGuid != null && ! this.mTalkGuid.isEmpty()) {
            return this.mTalkGuid;
        }

        return "";
    }

    /**
     * Entry point; returns without any work when the inbox manager declines this GUID for the
     * given talk and simple-push flags.
     */
    public void createAndShow() {
        if (! this.mPulsateInboxManager.shouldShowNotification(this.getNotificationGUID(), this.isTalk(), this.isSimplePush())) {
            return;
        }

        // Both subscribing and observing happen on the main thread, which Glide's into() needs;
        // zip pairs the single emission of each source. Errors are only printed.
        Observable.zip(this.getLargeIcon(), this.getAttachmentImage(),
                new BiFunction<PulsateNotificationImages, PulsateNotificationImages, PulsateNotificationImages>() {
            @Override
            public PulsateNotificationImages apply(PulsateNotificationImages largeIcon, PulsateNotificationImages attachment) {
                return new PulsateNotificationImages(largeIcon.mLargeIcon, attachment.mAttachment);
            }



        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<PulsateNotificationImages>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PulsateNotificationImages images) {
                PulsateNotification.this.createNotification(images);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * A labelRes of 0 means the label is not a resource, so the literal nonLocalizedLabel is used
     * instead.
     */
    public String getApplicationName() {
        ApplicationInfo applicationInfo = this.mApplication.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : this.mApplication.getString(stringId);
    }


    abstract String getTitle();
    abstract String getAllowReply();
    abstract String getLargeIconUrl();
    abstract String getAttachmentType();
    abstract String getAttachmentUrl();
    abstract String getReplyTarget();
    abstract PendingIntent getPendingIntent();
    abstract boolean isTalk();
    abstract boolean isSimplePush();

    /**
     * Immutable holder; either bitmap may be null, and createNotification treats a null attachment
     * as text-only.
     */
    static class PulsateNotificationImages {
        public final Bitmap mLargeIcon;
        public final Bitmap mAttachment;

        public PulsateNotificationImages(Bitmap largeIcon, Bitmap attachment) {
            this.mLargeIcon = largeIcon;
            this.mAttachment = attachment;
        }

    }

}
