/*
 * Shows server-defined in-app notifications over the current activity and sends their button taps
 * to the shared call-to-action handling. showInAppMessage stores the notification in shared state,
 * checks the current activity and the user's in-app setting, then posts to the content view. From
 * there it picks either a small bottom-bar message or a full-screen PopupWindow card, based on the
 * size string. Both renderers read the stored notification's front entries and attrs, and their
 * close paths end in dismissInAppMessage, which clears the stored notification and the visibility
 * flag. Activity-resume events re-present a stored notification, and application-stop events
 * dismiss it, while the location permission prompts share the same visibility flag so a visible
 * prompt or message blocks the others.
 */
package com.obvora.internal.messaging.inapp;

import static com.obvora.internal.debug.PulsateDebugLogs.LOG_IN_APP_MANAGER;
import static com.obvora.internal.debug.PulsateDebugLogs.showLog;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_IN_APP_MANAGER;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.obvora.R;
import com.obvora.databinding.BigInAppMessageWhiteBinding;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAdmin;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAttr;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateFrontAttrEvents;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppFront;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.messaging.inapp.entities.PulsateBigInAppLocation;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps at most one notification in mPulsateInAppNotification; a newer call to showInAppMessage
 * replaces the stored one even while a message is already on screen.
 */
public class PulsateInAppManager {
    /**
     * JSON for a large personal notification whose front list holds an admin header at position
     * -1, followed by image, headline and text entries and one call_to_action at positions 0 to 3;
     * testBigInApp parses a local string with the same content.
     */
    public static final String json = "{"
            + "\"created_at\":1575461206,"
            + "\"guid\":\"rBqhCD7W\","
            + "\"position\":\"top\","
            + "\"size\":\"large\","
            + "\"type\":\"personal\","
            + "\"campaign_guid\":\"vHaPmFdI\","
            + "\"allow_reply\":true,"
            + "\"front\":["
                + "{"
                + "\"type\":\"admin_header_with_message\","
                + "\"position\":-1,"
                + "\"attrs\":["
                    + "{"
                    + "\"admin\":{"
                    + "\"job_title\":\"Loyalty Manager\","
                    + "\"name\":\"Jordan\","
                    + "\"s_id\":\"535a47bb20096982ef000001\","
                    + "\"avatar_url\":\"https://control.example/system/admins/avatars/535a/47bb/2009/6982/ef00/0001/small/handsome-young-man-outdoors-portrait-52759287.jpg?1508245047\""
                    + "},"
                    + "\"message\":\"Test In App\","
                    + "\"placeholder\":\"Hello, advertise your campaign with a personal message!\""
                    + "}"
                + "]"
                + "},"
                + "{"
                + "\"type\":\"image\","
                + "\"position\":0,"
                + "\"attrs\":["
                    + "{"
                    + "\"name\":\"bugimage.jpg\","
                    + "\"message\":\"\","
                    + "\"layout\":\"\","
                    + "\"in_app_events\":null,"
                    + "\"image_url\":\"https://control.example/system/mobile/app/campaign/parts/images/5de7/a155/636f/6e47/4ac4/0000/original/bugimage.jpg?1575461205\","
                    + "\"width\":335,"
                    + "\"height\":220"
                    + "}"
                + "]"
                + "},"
                + "{"
                + "\"type\":\"headline\","
                + "\"position\":1,"
                + "\"attrs\":["
                    + "{"
                    + "\"text\":\"Test In App\","
                    + "\"placeholder\":\"Grab your users attention\""
                    + "}"
                + "]"
                + "},"
                + "{"
                + "\"type\":\"text\","
                + "\"position\":2,"
                + "\"attrs\":["
                    + "{"
                    + "\"text\":\"Test In App\","
                    + "\"placeholder\":\"Add 1 or 2 extra lines to make your notification tempting to tap!\""
                    + "}"
                + "]"
                + "},"
                + "{"
                + "\"type\":\"call_to_action\","
                + "\"position\":3,"
                + "\"attrs\":["
                    + "{"
                    + "\"label\":\"View More\","
                    + "\"destination_type\":\"card\","
                    + "\"in_app_events\":null"
                    + "}"
                + "]"
                + "}"
            + "]"
            + "}";

    /**
     * JSON for a small corporate notification placed at the top, with one
     * image_header_with_message entry and a single deeplink call_to_action; testSmallInApp parses
     * a local string with the same content.
     */
    public static final String smallJson = "{\n"
            + "    \"created_at\": 1570455310,\n"
            + "    \"guid\": \"hYDyPbBd\",\n"
            + "    \"position\": \"top\",\n"
            + "    \"size\": \"small\",\n"
            + "    \"type\": \"corporate\",\n"
            + "    \"campaign_guid\": \"bNXYd17V\",\n"
            + "    \"allow_reply\": true,\n"
            + "    \"front\": [\n"
            + "      {\n"
            + "        \"type\": \"image_header_with_message\",\n"
            + "        \"position\": 0,\n"
            + "        \"attrs\": [\n"
            + "          {\n"
            + "            \"message\": \"Small In App Test\",\n"
            + "            \"layout\": \"\",\n"
            + "            \"in_app_events\": null,\n"
            + "            \"name\": \"androidimage.jpg\",\n"
            + "            \"image_url\": \"https://control.example/system/mobile/app/campaign/parts/images/5d9b/3f0e/636f/6eaa/ac6e/1500/original/androidimage.jpg?1570455310\",\n"
            + "            \"width\": 800,\n"
            + "            \"height\": 800\n"
            + "          }\n"
            + "        ]\n"
            + "      },\n"
            + "      {\n"
            + "        \"type\": \"call_to_action\",\n"
            + "        \"position\": 1,\n"
            + "        \"attrs\": [\n"
            + "          {\n"
            + "            \"destination_type\": \"deeplink\",\n"
            + "            \"in_app_events\": null,\n"
            + "            \"destination\": \"example://settings/\",\n"
            + "            \"destination_app\": \"example://settings/\"\n"
            + "          }\n"
            + "        ]\n"
            + "      }\n"
            + "    ]\n"
            + "  }";

    /**
     * Serves as the Context for Glide requests, color lookups and the layout inflater, so in-app
     * views are built without holding an activity.
     */
    private final Application mApplication;
    /**
     * Supplies the user data, whose in-app flag gates every message, and the settings, whose
     * duration times the small bar.
     */
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateUtils mPulsateUtils;
    /**
     * Provides the current activity plus the resume and application-stop streams; mCurrentActivity
     * is read again after each asynchronous step because it can change in between.
     */
    private final PulsateLifecycleManager mPulsateLifecycleManager;
    private final LayoutInflater mLayoutInflater;

    /**
     * The notification that is pending or on screen, or null when there is nothing to show.
     * showInAppMessage sets it, only dismissInAppMessage clears it, and click handlers re-read it
     * to detect a message that was already dismissed.
     */
    private PulsateInAppNotification mPulsateInAppNotification = null;
    /**
     * Only the big card uses this window; the reference is kept after dismissal and the next big
     * message replaces it.
     */
    private PopupWindow mPopupWindow;
    /**
     * True while a message or location prompt is shown; showInAppMessage and both permission
     * methods return early while it is set. A small bar sets it in onShown, the big card right
     * after showAtLocation.
     */
    private boolean mPopupvisible = false;

    public PulsateInAppManager(Application application, PulsateDataManager pulsateDataManager,
                               PulsateUtils pulsateUtils, PulsateLifecycleManager pulsateLifecycleManager) {
        showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "PulsateInAppManager()");

        mApplication = application;
        mPulsateDataManager = pulsateDataManager;
        mPulsateUtils = pulsateUtils;
        mPulsateLifecycleManager = pulsateLifecycleManager;

        // The inflater comes from the Application, so every layout it inflates uses the
        // application's theme and context rather than an activity's.
        mLayoutInflater = (LayoutInflater) mApplication
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Runs last, after every field is assigned, because the stream callbacks call
        // showInAppMessage and dismissInAppMessage, which read those fields.
        setupLifecycleManager();
    }

    // -------------------------------------------------------------------------------- private

    private void populateBigInAppCard(BigInAppMessageWhiteBinding bigInAppViews) {
        // Fills the big card from the stored notification; if the notification was dismissed
        // before this posted task ran, or has no front list, the card stays invisible.
        if (mPulsateInAppNotification == null)
            return;

        List<PulsateInAppFront> front = mPulsateInAppNotification.front;

        if (front == null)
            return;

        // Sorts the notification's own front list in place by position, so the admin header at -1
        // comes before the image at 0 and the later entries; Collections.sort is stable, so equal
        // positions keep their list order.
        Collections.sort(front, (object1, object2) ->
                Double.compare(object1.position, object2.position));

        for (int index = 0; index < mPulsateInAppNotification.front.size(); index++) {
            PulsateInAppFront inAppFrontContent = mPulsateInAppNotification.front.get(index);

            // The same visibility value is applied to each body item as it is added; the header
            // container and root are handled separately.
            addViewToCard(inAppFrontContent,
                    bigInAppViews.contentAdminHeader,
                    bigInAppViews.contentLayout,
                    bigInAppViews.getRoot(),
                    View.VISIBLE);

            // Once the last entry has been added, showing the root is posted to the content layout
            // so it happens on a later main-thread pass after all items are in place; with an
            // empty front list this never runs and the card stays invisible.
            if (index == mPulsateInAppNotification.front.size() - 1) {
                bigInAppViews.contentLayout.post(
                        () -> bigInAppViews.getRoot().setVisibility(View.VISIBLE));
            }
        }

        // The close image runs dismissInAppMessage, which clears the state and also dismisses the
        // popup window.
        bigInAppViews.imageClose.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismissInAppMessage();
            }
        });
    }

    /**
     * Adds one front entry to the big card. Unknown types match no case and are skipped. Only the
     * first attr is read, except for call_to_action. The admin header uses inflate(resource,
     * parent), which returns the parent container, so its lookups search the whole container.
     * Other items are inflated on their own, then added, so their lookups stay within the item.
     */
    private void addViewToCard(final PulsateInAppFront inAppFrontContent,
                               LinearLayout contentAdminHeader,
                               LinearLayout contentLayout,
                               View parent, int visibility) {
        showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "addViewToCard() " + inAppFrontContent.type);

        switch (inAppFrontContent.type) {
            case "admin_header_with_message":
                // Returning here skips only this entry; the caller's loop carries on with the next
                // front item.
                if (contentAdminHeader == null)
                    return;

                // The first attr carries both the admin data and the message text shown under the
                // header.
                PulsateFrontAttr attrAdminHeader = inAppFrontContent.attrs.get(0);

                PulsateFrontAdmin admin = attrAdminHeader.admin;
                String imageUrl = admin.avatarUrl;
                String adminTitle = admin.name;
                String jobTitle = admin.getJobTitle();
                String message = attrAdminHeader.message;

                View view = mLayoutInflater.inflate(
                        R.layout.big_in_app_item_admin_header, contentAdminHeader);

                ImageView imageView = view.findViewById(R.id.image_avatar);

                // Glide loads the avatar asynchronously and crops it to a circle; the request is
                // tied to the Application rather than the activity.
                Glide.with(mApplication)
                        .load(imageUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);

                TextView textViewTitle = view.findViewById(R.id.text_admin_title);

                int titleTextColor = ContextCompat
                        .getColor(mApplication, R.color.pulsate_card_admin_name_text_color);

                String jobTitleWithComma = ", ";
                int jobTitleTextColor = ContextCompat
                        .getColor(mApplication, R.color.pulsate_card_admin_title_text_color);
                String jobTitleColor = "<font color='" + jobTitleTextColor + "'>";
                String jobTitleSpan = jobTitleColor + jobTitle + "</font>";

                // Builds the title as name, comma, then the job title inside a font tag; for name
                // A and job title B the HTML is A, <font color='…'>B</font>. An empty job title
                // leaves only the name, with no comma.
                if (jobTitle.isEmpty()) {
                    adminTitle += "";
                    jobTitleSpan = "";
                } else {
                    adminTitle += (jobTitleSpan.equals("") ?  jobTitleSpan : jobTitleWithComma);
                }

                textViewTitle.setTextColor(titleTextColor);
                // Html.fromHtml turns the font tag into a span for the job title, while the name
                // keeps titleTextColor from setTextColor.
                textViewTitle.setText(Html.fromHtml(adminTitle + jobTitleSpan));

                TextView textViewMessage = view.findViewById(R.id.text_message);
                textViewMessage.setText(message);
                break;
            case "image":
                if (contentLayout == null)
                    return;

                String imageUrl2 = inAppFrontContent.attrs.get(0).imageUrl;

                // Inflating with attachToRoot false returns the item itself, which is then
                // appended to contentLayout so items keep their sorted order.
                View viewImageUrl = mLayoutInflater.inflate(
                        R.layout.card_item_image, contentLayout, false);
                contentLayout.addView(viewImageUrl);

                // This visibility is applied to the single item.
                viewImageUrl.setVisibility(visibility);

                ImageView inAppImageView = viewImageUrl.findViewById(R.id.item_image);

                ProgressBar progressBar = viewImageUrl.findViewById(R.id.item_progress);

                // The listener hides the item's progress bar on either outcome; returning false
                // from onResourceReady lets Glide still place the drawable in inAppImageView.
                Glide.with(mApplication)
                        .load(imageUrl2)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                                        Object model,
                                                        Target<Drawable> target,
                                                        boolean isFirstResource) {
                                // Returning false lets Glide run its normal failure handling on
                                // the target. The progress bar is hidden when the load fails.
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                                           Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {

                                progressBar.setVisibility(View.GONE);

                                return false;
                            }
                        })
                        .into(inAppImageView);
                break;
            case "text":
                if (contentLayout == null)
                    return;

                // Text and headline items both read the first attr's text and differ only in their
                // layout and view id.
                String text = inAppFrontContent.attrs.get(0).text;

                View itemView = mLayoutInflater.inflate(R.layout.big_in_app_item_text, contentLayout, false);
                contentLayout.addView(itemView);

                itemView.setVisibility(visibility);

                TextView item_text = itemView.findViewById(R.id.item_text);
                item_text.setText(text);
                item_text.setGravity(Gravity.CENTER);
                break;
            case "headline":
                if (contentLayout == null)
                    return;

                String headline = inAppFrontContent.attrs.get(0).text;

                View headlineView = mLayoutInflater.inflate(R.layout.big_in_app_item_headline, contentLayout, false);
                contentLayout.addView(headlineView);

                headlineView.setVisibility(visibility);

                TextView text_header = headlineView.findViewById(R.id.item_text_header);
                text_header.setText(headline);
                text_header.setGravity(Gravity.CENTER);
                break;
            case "call_to_action":
                // A call_to_action entry adds no views; it reveals and wires buttons already in
                // the card, found by searching from parent.
                List<PulsateFrontAttr> callToActions = inAppFrontContent.attrs;

                // Exactly one attr uses the middle button. Any other count uses the left and right
                // buttons, with the second attr on the left and the first on the right; further
                // attrs are not read.
                if (callToActions.size() == 1) {
                    PulsateFrontAttr attrCTA = callToActions.get(0);

                    Button button = parent.findViewById(R.id.button_inapp_mid);
                    button.setVisibility(View.VISIBLE);
                    button.setText(attrCTA.label);
                    button.setOnClickListener(new PulsateOnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // A null notification means the message was already dismissed, so the
                            // tap only closes the card and reports no call to action.
                            if (mPulsateInAppNotification == null) {
                                dismissInAppMessage();
                                return;
                            }

                            // Collects each event's value in list order; a null event list yields
                            // an empty list, which is still passed on.
                            List<String> inAppEvents = new ArrayList<>();

                            List<PulsateFrontAttrEvents> pulsateFrontAttrEvents = attrCTA.inAppEvents;
                            if (pulsateFrontAttrEvents != null) {
                                for (PulsateFrontAttrEvents event : pulsateFrontAttrEvents) {
                                    inAppEvents.add(event.value);
                                }
                            }

                            // Passes the campaign guid, the fixed string "0", the destination, its
                            // type and the event values to the shared handler, then closes the
                            // card and clears the state.
                            mPulsateUtils.handleCallToAction(
                                    PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                                    mPulsateInAppNotification.campaignGuid, "0",
                                    attrCTA.destination, attrCTA.destinationType, inAppEvents);
                            dismissInAppMessage();
                        }
                    });
                } else {
                    PulsateFrontAttr attrCTALeft = callToActions.get(1);

                    Button leftButton = parent.findViewById(R.id.button_inapp_left);
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(attrCTALeft.label);
                    leftButton.setOnClickListener(new PulsateOnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (mPulsateInAppNotification == null) {
                                dismissInAppMessage();
                                return;
                            }

                            List<String> inAppEvents = new ArrayList<>();

                            List<PulsateFrontAttrEvents> pulsateFrontAttrEvents =
                                    attrCTALeft.inAppEvents;
                            if (pulsateFrontAttrEvents != null) {
                                for (PulsateFrontAttrEvents event : pulsateFrontAttrEvents) {
                                    inAppEvents.add(event.value);
                                }
                            }

                            mPulsateUtils.handleCallToAction(
                                    PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                                    mPulsateInAppNotification.campaignGuid, "0",
                                    attrCTALeft.destination, attrCTALeft.destinationType, inAppEvents);
                            dismissInAppMessage();
                        }
                    });

                    PulsateFrontAttr attrCTARight = callToActions.get(0);

                    Button rightButton = parent.findViewById(R.id.button_inapp_right);
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(attrCTARight.label);
                    rightButton.setOnClickListener(new PulsateOnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (mPulsateInAppNotification == null) {
                                dismissInAppMessage();
                                return;
                            }

                            List<String> inAppEvents = new ArrayList<>();

                            List<PulsateFrontAttrEvents> pulsateFrontAttrEvents = attrCTARight.inAppEvents;
                            if (pulsateFrontAttrEvents != null) {
                                for (PulsateFrontAttrEvents event : pulsateFrontAttrEvents) {
                                    inAppEvents.add(event.value);
                                }
                            }

                            mPulsateUtils.handleCallToAction(
                                    PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                                    mPulsateInAppNotification.campaignGuid, "0",
                                    attrCTARight.destination, attrCTARight.destinationType, inAppEvents);
                            dismissInAppMessage();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Runs a small message's call to action in the same way as the big card's button handler. When
     * the notification has already been cleared, it returns without dismissing the bar.
     */
    private void handleSmallInAppAction(PulsateFrontAttr attr, PulsateSmallInApp pulsateSmallInApp, View view) {
        if (mPulsateInAppNotification == null) {
            return;
        }

        List<String> inAppEvents = new ArrayList<>();

        List<PulsateFrontAttrEvents> pulsateFrontAttrEvents = attr.inAppEvents;
        if (pulsateFrontAttrEvents != null) {
            for (PulsateFrontAttrEvents event : pulsateFrontAttrEvents) {
                inAppEvents.add(event.value);
            }
        }

        mPulsateUtils.handleCallToAction(
                PulsateCallToActionActivity.CTAOrigin.IN_APP_NOTIFICATION,
                mPulsateInAppNotification.campaignGuid, "0",
                attr.destination, attr.destinationType, inAppEvents);
        // The bar is dismissed and the state cleared right away; the bar's onDismissed callback
        // then calls dismissInAppMessage as well.
        pulsateSmallInApp.dismiss();
        dismissInAppMessage();
    }

    /**
     * Builds the full-screen card inside a PopupWindow over the current activity; the root starts
     * INVISIBLE so no partly filled card is seen while populateBigInAppCard adds items.
     */
    private void createBigInAppMessage() {
        showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "createBigInAppMessage()");
        BigInAppMessageWhiteBinding dataBinding = BigInAppMessageWhiteBinding.inflate(mLayoutInflater);
        dataBinding.getRoot().setVisibility(View.INVISIBLE);

        Activity currentActivity = mPulsateLifecycleManager.mCurrentActivity;

        if (currentActivity == null) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        // An activity being recreated or finishing cannot host the popup, so nothing is shown and
        // the notification stays stored.
        if (currentActivity.isChangingConfigurations()
                || currentActivity.isFinishing()) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() " +
                    "|| mCurrentActivity.isFinishing()");
            return;
        }

        // The popup is the display width by the display height minus 10 pixels; a 1080 by 2340
        // display gives 1080 by 2330, anchored at the bottom of the content view.
        Display display = mPulsateLifecycleManager.mCurrentActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y - 10;

        View view = mPulsateLifecycleManager.mCurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        // The window is focusable so it takes input, and its dismiss listener sends any dismissal
        // of the window through dismissInAppMessage.
        mPopupWindow = new PopupWindow(dataBinding.getRoot(), width, height, true);
        mPopupWindow.setOnDismissListener(this::dismissInAppMessage);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mPopupvisible = true;

        // Population is posted, so it runs on a later main-thread pass after the popup has been
        // shown.
        dataBinding.getRoot().post(() -> populateBigInAppCard(dataBinding));
    }

    /**
     * Builds, but does not show, the small bar from the stored notification; callers must already
     * have checked that the notification and its front list are non-null.
     */
    private PulsateSmallInApp createCustomSnackBar(ViewGroup view, int duration) {
        showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "createSmallInAppViews()");

        // Any type containing personal selects the personal layout; corporate and every other
        // value get the corporate one.
        boolean isPersonal = mPulsateInAppNotification.type.contains("personal");

        // onShown marks a message as visible, and onDismissed clears the shared state whatever
        // caused the dismissal.
        BaseTransientBottomBar.BaseCallback<PulsateSmallInApp> listener =
                new BaseTransientBottomBar.BaseCallback<PulsateSmallInApp>() {
                    @Override
                    public void onDismissed(PulsateSmallInApp transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        dismissInAppMessage();
                    }

                    @Override
                    public void onShown(PulsateSmallInApp sb) {
                        super.onShown(sb);
                        mPopupvisible = true;
                    }
                };

        PulsateSmallInApp pulsateSmallInApp = (isPersonal) ?
                PulsateSmallInApp.makePersonal(mApplication,
                        view,
                        duration,
                        mPulsateInAppNotification.position,
                        listener) :
                PulsateSmallInApp.makeCorporate(mApplication,
                        view,
                        duration,
                        mPulsateInAppNotification.position,
                        listener);

        // Entries are used in list order without sorting; only admin header, image header and
        // call_to_action types are applied, and any other type is skipped.
        for (int index = 0; index < mPulsateInAppNotification.front.size(); index++) {
            PulsateInAppFront front = mPulsateInAppNotification.front.get(index);

            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "Creating " + front.type);

            switch (front.type) {
                case "admin_header_with_message":
                    PulsateFrontAttr attrAdminHeader = front.attrs.get(0);

                    PulsateFrontAdmin admin = attrAdminHeader.admin;
                    String imageUrl = admin.avatarUrl;
                    String adminTitle = admin.name;
                    String jobTitle = admin.getJobTitle();
                    String message = attrAdminHeader.message;

                    // Same title building as the big card, except that the job title color is the
                    // fixed hex value written in the font tag.
                    String jobTitleWithComma = ", ";
                    String jobTitleColor = "<font color='#999999'>";
                    String jobTitleSpan = jobTitleColor + jobTitle + "</font>";

                    if (jobTitle.isEmpty()) {
                        adminTitle += "";
                        jobTitleSpan = "";
                    } else {
                        adminTitle += (jobTitleSpan.equals("") ?  jobTitleSpan : jobTitleWithComma);
                    }

                    pulsateSmallInApp.setAdminTitle(Html.fromHtml(adminTitle + jobTitleSpan));

                    pulsateSmallInApp.setImage(imageUrl);
                    pulsateSmallInApp.setMessage(message);
                    break;
                case "image_header_with_message":
                    PulsateFrontAttr attr = front.attrs.get(0);
                    String imageUrl2 = attr.imageUrl;
                    String message2 = attr.message;

                    pulsateSmallInApp.setImage(imageUrl2);
                    pulsateSmallInApp.setMessage(message2);
                    break;
                case "call_to_action":
                    // Only the first call-to-action attr becomes the bar's action.
                    PulsateFrontAttr attrCTA = front.attrs.get(0);

                    pulsateSmallInApp.setAction(view1 ->
                            handleSmallInAppAction(attrCTA, pulsateSmallInApp, view1));
                    break;
            }
        }

        // The swipe listener gets 1 for an in-app shown at the top, 2 otherwise
        boolean isTopOfScreen = mPulsateInAppNotification.position.equals("top");
        // When the listener reports onDismissEvent, the bar is dismissed and the state cleared;
        // onSwipeEvent does nothing.
        PulsateInAppSwipeListener swipeListener = new PulsateInAppSwipeListener((isTopOfScreen) ? 1 : 2) {
            @Override
            public void onSwipeEvent() {
            }

            @Override
            public void onDismissEvent() {
                pulsateSmallInApp.dismiss();
                dismissInAppMessage();
            }
        };

        pulsateSmallInApp.setOnTouchListener(swipeListener);

        return pulsateSmallInApp;
    }

    /**
     * Reads the settings for the display duration before building the bar, so the bar appears only
     * after getPulsateSettings emits.
     */
    private void createSmallInApp(ViewGroup view) {
        if (mPulsateInAppNotification == null
                || mPulsateInAppNotification.front == null) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
                    "mPulsateInAppNotification == null || mPulsateInAppNotification.front == null");
            return;
        }

        mPulsateDataManager.getPulsateSettings()
                .subscribe(new SingleObserver<PulsateSettingsDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {

                        // The activity is checked again because it may have changed while the
                        // settings were being read.
                        Activity currentActivity = mPulsateLifecycleManager.mCurrentActivity;

                        if (currentActivity == null) {
                            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "currentActivity == null");
                            return;
                        }

                        if (currentActivity.isChangingConfigurations()
                                || currentActivity.isFinishing()) {
                            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
                                    "mCurrentActivity.isChangingConfigurations()" +
                                    " || mCurrentActivity.isFinishing()");
                            return;
                        }

                        // runOnUiThread builds and shows the bar on the main thread, whichever
                        // thread delivered the settings.
                        mPulsateLifecycleManager.mCurrentActivity.runOnUiThread(() ->
                                showSmallInAppAfterDelay(pulsateSettingsDBO, view));
                    }

                    private void showSmallInAppAfterDelay(PulsateSettingsDBO pulsateSettingsDBO,
                                                          ViewGroup view) {
                        // inAppDuration is taken as seconds and converted to milliseconds for the
                        // bar; a setting of 5 gives 5000.
                        int duration = pulsateSettingsDBO.inAppDuration * 1000;

                        // Checked again because a dismissal may have cleared the notification
                        // during the settings read.
                        if (mPulsateInAppNotification != null) {
                            PulsateSmallInApp pulsateSmallInApp =
                                    createCustomSnackBar(view, duration);
                            pulsateSmallInApp.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed settings read only prints the stack trace; the notification
                        // stays stored and no bar appears.
                        e.printStackTrace();
                    }
                });
    }

    private void setupLifecycleManager() {
        // observeOn moves both callbacks onto the main thread, so they can touch views and the
        // shared fields directly.
        mPulsateLifecycleManager.mOnActivityResumeSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Activity>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // No action needed
                    }

                    @Override
                    public void onNext(@androidx.annotation.NonNull Activity activity) {
                        // Each resume re-presents the stored notification; showInAppMessage
                        // returns at once if it is null or if a message is already visible.
                        showInAppMessage(mPulsateInAppNotification);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No implementation needed
                    }

                    @Override
                    public void onComplete() {
                        // No implementation needed
                    }
                });


        mPulsateLifecycleManager.mOnApplicationStopSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@androidx.annotation.NonNull Boolean aBoolean) {
                        // Only a true value dismisses; false is ignored.
                        if (aBoolean) {
                            dismissInAppMessage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // -------------------------------------------------------------------------------- public

    public void askForLocationPermission(Activity activity, int requestCode) {
        // A visible message or prompt takes priority, and this request is dropped rather than
        // queued.
        if (mPopupvisible) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "popupvisible");
            return;
        }

        if (activity == null) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        if (activity.isChangingConfigurations()
                || activity.isFinishing()) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
                    "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
            return;
        }

        // Fine location is checked on every API level; when it is already granted, no prompt is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int accessFineLocation = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (accessFineLocation == PackageManager.PERMISSION_GRANTED) return;
        } else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int accessFineLocation = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (accessFineLocation == PackageManager.PERMISSION_GRANTED) return;
        } else {
            int accessFineLocation = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (accessFineLocation == PackageManager.PERMISSION_GRANTED) return;
        }

        // The prompt's click listener clears the shared state, and setting mPopupvisible
        // afterwards holds back in-app messages until that happens.
        new PulsateBigInAppLocation(activity, requestCode)
                .createLocationPermissionInApp(new PulsateOnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dismissInAppMessage();
                    }
                });
        mPopupvisible = true;
    }

    /**
     * Prompts for background location only on API level R and above; on lower levels the method
     * does nothing after its checks.
     */
    public void askForBackgroundLocationPermission(Activity activity, int requestCode) {
        if (mPopupvisible) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "popupvisible");
            return;
        }

        if (activity == null) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        if (activity.isChangingConfigurations()
                || activity.isFinishing()) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
                    "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int accessFineLocation = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            if (accessFineLocation == PackageManager.PERMISSION_GRANTED) return;

            new PulsateBigInAppLocation(activity, requestCode)
                    .createBackgroundLocationPermissionInApp(new PulsateOnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            dismissInAppMessage();
                        }
                    });
            mPopupvisible = true;
        }
    }

    /**
     * Clears the stored notification so resume events stop re-presenting it, and resets the flag
     * so the next message or prompt can show. Only the big card's popup is closed here; small bars
     * are dismissed by their own handlers.
     */
    public void dismissInAppMessage() {
        showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "dismissInAppMessage()");

        mPulsateInAppNotification = null;
        mPopupvisible = false;

        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
     * Entry point for presenting a notification; every early return after the notification is
     * stored leaves it in place, so the next activity resume tries again.
     */
    public void showInAppMessage(PulsateInAppNotification pulsateInAppNotification) {
        showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "showInAppMessage()");

        if (pulsateInAppNotification == null) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "mPulsateInAppNotification == null");
            return;
        }

        // Stored before the visibility check, so a notification that arrives while another is
        // showing becomes the pending one.
        mPulsateInAppNotification = pulsateInAppNotification;

        if (mPopupvisible) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "popupvisible");
            return;
        }

        Activity currentActivity = mPulsateLifecycleManager.mCurrentActivity;

        if (currentActivity == null) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "currentActivity == null");
            return;
        }

        if (currentActivity.isChangingConfigurations()
                || currentActivity.isFinishing()) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "mCurrentActivity.isChangingConfigurations() " +
                    "|| mCurrentActivity.isFinishing()");
            return;
        }

        // Both values are needed later: size selects the renderer and type selects the small
        // layout.
        if (mPulsateInAppNotification.type == null || mPulsateInAppNotification.size == null) {
            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
                    "mPulsateInAppNotification.type == null || mPulsateInAppNotification.size == null");
            return;
        }

        // The user's in-app flag is read asynchronously; when it is off nothing appears, but the
        // notification stays stored.
        mPulsateDataManager.getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // No action needed
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {

                        if (!pulsateUserDataDBO.isInAppEnabled) {
                            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "!inAppEnabled");
                            return;
                        }

                        // Checked again because the activity may have changed while the user data
                        // was being read.
                        Activity currentActivity = mPulsateLifecycleManager.mCurrentActivity;

                        if (currentActivity == null) {
                            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "currentActivity == null");
                            return;
                        }

                        if (currentActivity.isChangingConfigurations()
                                || currentActivity.isFinishing()) {
                            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
                                    "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
                            return;
                        }

                        Window window = currentActivity.getWindow();
                        View decorView = window.getDecorView();
                        ViewGroup viewGroup = decorView.findViewById(android.R.id.content);

                        // Posting to the content view runs presentation on the main thread after
                        // that view's pending work.
                        viewGroup.post(() -> presentInAppForSize(viewGroup));
                    }

                    private void presentInAppForSize(ViewGroup viewGroup) {
                        // A dismissal may have cleared the notification before this posted task
                        // ran.
                        if (mPulsateInAppNotification == null)
                            return;

                        // A size containing small uses the bar; any other value, such as large,
                        // uses the full-screen card.
                        if (mPulsateInAppNotification.size.contains("small")) {
                            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
                                    "mPulsateInAppNotification.size.contains(small)");
                            createSmallInApp(viewGroup);
                        } else {
                            showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
                                    "mPulsateInAppNotification.size.contains(big)");
                            createBigInAppMessage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed user-data read only prints the stack trace, and nothing is
                        // shown.
                        e.printStackTrace();
                    }
                });
    }

// -------------------------------------------------------------------------------- test

    public void showLastInAppNotification() {
        // Re-presents whatever notification is stored, which is null after a dismissal.
        showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "PulsateInAppManager - showLastInAppNotification()");
        showInAppMessage(mPulsateInAppNotification);
    }

    public void testBigInApp() {
        showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "PulsateInAppManager - testBigInApp()");
        // The flag is reset first so a visible message or prompt does not block this notification;
        // whatever is on screen is not closed.
        mPopupvisible = false;

        String json = "{"
                + "\"created_at\":1575461206,"
                + "\"guid\":\"rBqhCD7W\","
                + "\"position\":\"top\","
                + "\"size\":\"large\","
                + "\"type\":\"personal\","
                + "\"campaign_guid\":\"vHaPmFdI\","
                + "\"allow_reply\":true,"
                + "\"front\":["
                    + "{"
                    + "\"type\":\"admin_header_with_message\","
                    + "\"position\":-1,"
                    + "\"attrs\":["
                        + "{"
                        + "\"admin\":{"
                        + "\"job_title\":\"Loyalty Manager\","
                        + "\"name\":\"Jordan\","
                        + "\"s_id\":\"535a47bb20096982ef000001\","
                        + "\"avatar_url\":\"https://control.example/system/admins/avatars/535a/47bb/2009/6982/ef00/0001/small/handsome-young-man-outdoors-portrait-52759287.jpg?1508245047\""
                        + "},"
                        + "\"message\":\"Test In App\","
                        + "\"placeholder\":\"Hello, advertise your campaign with a personal message!\""
                        + "}"
                    + "]"
                    + "},"
                    + "{"
                    + "\"type\":\"image\","
                    + "\"position\":0,"
                    + "\"attrs\":["
                        + "{"
                        + "\"name\":\"bugimage.jpg\","
                        + "\"message\":\"\","
                        + "\"layout\":\"\","
                        + "\"in_app_events\":null,"
                        + "\"image_url\":\"https://control.example/system/mobile/app/campaign/parts/images/5de7/a155/636f/6e47/4ac4/0000/original/bugimage.jpg?1575461205\","
                        + "\"width\":335,"
                        + "\"height\":220"
                        + "}"
                    + "]"
                    + "},"
                    + "{"
                    + "\"type\":\"headline\","
                    + "\"position\":1,"
                    + "\"attrs\":["
                        + "{"
                        + "\"text\":\"Test In App\","
                        + "\"placeholder\":\"Grab your users attention\""
                        + "}"
                    + "]"
                    + "},"
                    + "{"
                    + "\"type\":\"text\","
                    + "\"position\":2,"
                    + "\"attrs\":["
                        + "{"
                        + "\"text\":\"Test In App\","
                        + "\"placeholder\":\"Add 1 or 2 extra lines to make your notification tempting to tap!\""
                        + "}"
                    + "]"
                    + "},"
                    + "{"
                    + "\"type\":\"call_to_action\","
                    + "\"position\":3,"
                    + "\"attrs\":["
                        + "{"
                        + "\"label\":\"View More\","
                        + "\"destination_type\":\"card\","
                        + "\"in_app_events\":null"
                        + "}"
                    + "]"
                    + "}"
                + "]"
                + "}";

        // Parsed with the shared Gson instance and sent through the normal showInAppMessage path,
        // so the activity checks and the user's in-app setting still apply.
        PulsateInAppNotification notification = PulsateUtils.getGson()
                .fromJson(json, PulsateInAppNotification.class);

        showInAppMessage(notification);
    }

    public void testSmallInApp() {
        // Like testBigInApp, resets the flag so nothing visible blocks the parsed small
        // notification, without closing what is shown.
        mPopupvisible = false;

        String json = "{\n"
                + "    \"created_at\": 1570455310,\n"
                + "    \"guid\": \"hYDyPbBd\",\n"
                + "    \"position\": \"top\",\n"
                + "    \"size\": \"small\",\n"
                + "    \"type\": \"corporate\",\n"
                + "    \"campaign_guid\": \"bNXYd17V\",\n"
                + "    \"allow_reply\": true,\n"
                + "    \"front\": [\n"
                + "      {\n"
                + "        \"type\": \"image_header_with_message\",\n"
                + "        \"position\": 0,\n"
                + "        \"attrs\": [\n"
                + "          {\n"
                + "            \"message\": \"Small In App Test\",\n"
                + "            \"layout\": \"\",\n"
                + "            \"in_app_events\": null,\n"
                + "            \"name\": \"androidimage.jpg\",\n"
                + "            \"image_url\": \"https://control.example/system/mobile/app/campaign/parts/images/5d9b/3f0e/636f/6eaa/ac6e/1500/original/androidimage.jpg?1570455310\",\n"
                + "            \"width\": 800,\n"
                + "            \"height\": 800\n"
                + "          }\n"
                + "        ]\n"
                + "      },\n"
                + "      {\n"
                + "        \"type\": \"call_to_action\",\n"
                + "        \"position\": 1,\n"
                + "        \"attrs\": [\n"
                + "          {\n"
                + "            \"destination_type\": \"deeplink\",\n"
                + "            \"in_app_events\": null,\n"
                + "            \"destination\": \"example://settings/\",\n"
                + "            \"destination_app\": \"example://settings/\"\n"
                + "          }\n"
                + "        ]\n"
                + "      }\n"
                + "    ]\n"
                + "  }";

        // The parsed notification has size small and type corporate, so it goes to the corporate
        // bar with an image header and one deeplink action.
        PulsateInAppNotification notification = PulsateUtils.getGson()
                .fromJson(json, PulsateInAppNotification.class);

        showInAppMessage(notification);
    }
}
