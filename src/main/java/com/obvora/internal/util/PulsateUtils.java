/*
 * Collects the SDK's static and injected helpers: it builds the hex SHA-256 API access token from
 * manifest meta-data or stored settings, derives device GUIDs and a database passphrase, opens
 * system settings screens, and turns inbox feed clicks into call-to-action launches. Static
 * helpers reach the Application and Gson through the global mPulsateDaggerComponent, so that
 * component must be set up before any of them is called. Instance methods use the Application and
 * PulsateRoomManager given to the injected constructor instead. Feed clicks pass from
 * handleFeedClick through getAttrs and getInAppEvents into handleCallToAction, which builds the
 * same intent that createCallToActionPendingIntent wraps.
 */
package com.obvora.internal.util;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.gson.Gson;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.messaging.fcm.PulsateNotificationQuickReplyService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import static com.obvora.internal.Pulsate.mPulsateDaggerComponent;
import static com.obvora.internal.debug.PulsateDebugLogs.LOG_PULSATE_JOB_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_JOB_MANAGER;

public class PulsateUtils {
    public static final String TAG = "PulsateUtils";

    private final PulsateRoomManager mPulsateRoomManager;
    private final Application mApplication;

    /**
     * Integer codes that handleFeedClick compares its destination argument against; any other
     * value makes a card click do nothing.
     */
    public static class PulsateCardDestination {
        public static final int VIEW_MORE = 0;
        public static final int REPLY = 1;
        public static final int CARD = 2;
    }

    @Inject
    public PulsateUtils(Application application, PulsateRoomManager pulsateRoomManager) {
        mApplication = application;
        mPulsateRoomManager = pulsateRoomManager;

        PulsateUtils.createGUID();
    }

    /**
     * Cancels all scheduled jobs when more than 75 jobs or job requests are pending.
     */
    public static void checkPulsateJobs() {
        PulsateDebugLogs.showLog(LOG_PULSATE_JOB_MANAGER, PULSATE_JOB_MANAGER, "checkPulsateJobs");

        JobManager jobManager = JobManager.create(mPulsateDaggerComponent.application());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Set<Job> allJobs = jobManager.getAllJobs();
            Set<JobRequest> allJobRequests = jobManager.getAllJobRequests();

            PulsateDebugLogs.showLog(LOG_PULSATE_JOB_MANAGER, PULSATE_JOB_MANAGER, "checkPulsateJobs - getAllJobs - " + allJobs.size());
            PulsateDebugLogs.showLog(LOG_PULSATE_JOB_MANAGER, PULSATE_JOB_MANAGER, "checkPulsateJobs - getAllJobRequests - " + allJobRequests.size());

            // Crossing the limit in either set cancels every job rather than trimming the excess,
            // and on API levels below 21 nothing is checked at all.
            if (allJobs.size() > 75 || allJobRequests.size() > 75) {
                // Each job and request is logged before the cancel, so the debug log keeps a
                // record of what was dropped.
                for(Job job : allJobs) {
                    PulsateDebugLogs.showLog(LOG_PULSATE_JOB_MANAGER, PULSATE_JOB_MANAGER, job.toString());
                }

                for(JobRequest jobRequest : allJobRequests) {
                    PulsateDebugLogs.showLog(LOG_PULSATE_JOB_MANAGER, PULSATE_JOB_MANAGER, jobRequest.toString());
                }

                jobManager.cancelAll();
                PulsateDebugLogs.showLog(LOG_PULSATE_JOB_MANAGER, PULSATE_JOB_MANAGER, "Job scheduled was above 75, cancelling all");
            }
        }
    }

    /**
     * The settings lookup is deferred until subscription, and each subscription repeats it,
     * emitting one token and then completing or forwarding the settings error.
     */
    public Observable<String> generateApiAccessToken() {
        return Observable.create(emitter -> {
            emitApiAccessToken(emitter);
        });
    }

    private void emitApiAccessToken(ObservableEmitter<String> subscriber) throws Exception {
        mPulsateRoomManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                String result = null;

                try {
                    // Manifest meta-data wins, but if either key is missing both values are taken
                    // from the stored settings, so a manifest app id is never paired with a stored
                    // key.
                    ApplicationInfo ai = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
                    String appId = ai.metaData.getString("PulsateAppId");
                    String apiKey = ai.metaData.getString("PulsateAppKey");

                    if (appId == null || apiKey == null) {
                        appId = pulsateSettingsDBO.appId;
                        apiKey = pulsateSettingsDBO.apiKey;
                    }

                    result = PulsateUtils.createApiAccessTokenWith(appId, apiKey);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("PackageManager.NameNotFoundException", e.getCause());

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    throw  new IllegalArgumentException("NoSuchAlgorithmException", e.getCause());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    throw new IllegalStateException("PULSATE_APP_KEY or PULSATE_APP_ID was not found in Manifest.xml file", e.getCause());
                }

                subscriber.onNext(result);
                subscriber.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * Joins appId and apiKey with no separator, hashes the bytes in the platform default charset
     * and returns 64 lowercase hex characters; a null argument is formatted as the text "null"
     * instead of throwing.
     */
    public static String createApiAccessTokenWith(String appId, String apiKey) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(String.format("%s%s", appId, apiKey).getBytes());
        byte byteData[] = md.digest();

        //convert the bytes to hex format
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
            // zero-padding each byte: 0x0A gives 266, "10a", then "0a", and -1 is masked to 255,
            // giving 511, "1ff", then "ff".
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    public static PendingIntent createCallToActionPendingIntent(
            PulsateCallToActionActivity.CTAOrigin origin,
            String guid,
            String index,
            String destination,
            String destinationType,
            List<String> inAppEvents,
            int requestId,
            int flags
    ) {

        // PendingIntents are matched by request code and intent, not extras, so callers pass
        // distinct requestIds to keep separate actions from sharing or overwriting one
        // PendingIntent.
        return PendingIntent.getActivity(
                mPulsateDaggerComponent.application(),
                requestId,
                PulsateCallToActionActivity.getIntent(
                        origin,
                        guid,
                        index,
                        destination,
                        destinationType,
                        inAppEvents
                ),
                flags
        );
    }

    /**
     * Generates a GUID: a random UUID on Android P and above, otherwise one derived from
     * the app label, SERIAL and ANDROID_ID.
     */
    public static String createGUID() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return UUID.randomUUID().toString();
        }

        // Below Android P the value is fixed for a given app label, serial and ANDROID_ID, so
        // repeated calls agree, while on P and above every call yields a new random UUID.
        return createOldGUID().toString();
    }

    public static UUID createOldGUID() {
        // The three int hash codes are added in int arithmetic before widening, so the sum can
        // wrap; the low half puts the serial hash in the upper 32 bits and ORs in the ANDROID_ID
        // hash.
        long most = getAppName().hashCode() +
                getSerial().hashCode() +
                getAndroidID().hashCode();
        long least = ((long) getSerial().hashCode()) << 32 | getAndroidID().hashCode();

        return new UUID(most, least);
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(mPulsateDaggerComponent.application().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppName() {
        Application application = mPulsateDaggerComponent.application();
        PackageManager packageManager = application.getPackageManager();
        ApplicationInfo applicationInfo = application.getApplicationInfo();
        CharSequence sequence = packageManager.getApplicationLabel(applicationInfo);
        return sequence.toString();
    }

    /**
     * Scans every front part and keeps the last one whose type is call_to_action, then returns
     * that part's first attr; it returns null when the card has no front list or no such part.
     */
    private PulsateInboxAttrFrontResponse getAttrs(PulsateInboxItemCard card) {
        PulsateInboxFrontResponse front = null;

        if (card.front == null) { return null; }

        for (int i = 0; i < card.front.size(); i++) {
            PulsateInboxFrontResponse response = card.front.get(i);
            if (response.type.equals("call_to_action")) {
                front = response;
            }
        }

        if (front == null) { return null; }

        return front.attrs.get(0);
    }

    /**
     * Builds an explicit intent for the quick reply service with guid and destination under the
     * keys "guid" and "d"; the caller is responsible for starting it.
     */
    public static Intent getCallToActionService(Context context, String guid, String destination) {
        Intent serviceIntent = new Intent(context, PulsateNotificationQuickReplyService.class);
        serviceIntent.putExtra("guid", guid);
        serviceIntent.putExtra("d", destination);

        return serviceIntent;
    }

    /**
     * Hashes a fixed number followed by a fixed salt with SHA-256, hex-encodes the 32 bytes to 64
     * characters and Base64-encodes that text, so every call returns the same value.
     */
    public static String getDatabaseSecret() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(String.format("%s%s", 229895530+"","YOUR_DATABASE_SALT").getBytes());
            byte byteData[] = md.digest();

            //convert the bytes to hex format
            StringBuilder newSb = new StringBuilder();
            for (int i = 0; i < byteData.length; i++) {
                newSb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

            String val = newSb.toString();
            sb.append(val);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("NoSuchAlgorithmExceptions", e.getCause());
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new IllegalStateException("getDatabaseSecretBuilder failed");
        }

        // Base64.DEFAULT wraps its output, so the 88-character encoding of the 64 hex characters
        // comes back with newline characters in it.
        String base64 = Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.DEFAULT);

        return base64;
    }

    public static Gson getGson() {
        return mPulsateDaggerComponent.gson();
    }

    /**
     * Maps each in-app event to its value in order; a missing list gives an empty list, never
     * null.
     */
    private List<String> getInAppEvents(PulsateInboxAttrFrontResponse attrs) {
        List<PulsateInboxInAppEventResponse> inAppEventsResponse = attrs.inAppEvents;
        List<String> inAppEvents = new ArrayList<>();

        if (inAppEventsResponse != null) {
            for (int i = 0; i < inAppEventsResponse.size(); i++) {
                inAppEvents.add(inAppEventsResponse.get(i).value);
            }
        }

        return inAppEvents;
    }

    /**
     * Input must not be null; splitting on single spaces leaves empty pieces for repeated spaces,
     * which are skipped, so "Ada  Lovelace" gives "AL" and "   " gives "".
     */
    public static String getInitials(String input) {
        if (input.isEmpty()) {
            return "";
        }

        final StringBuilder result = new StringBuilder();

        for (String word : input.split(" ")) {
            if (!word.isEmpty()) {
                result.append(word.substring(0, 1));
            }
        }

        return result.toString();
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static void openAppLocationSettings() {
        Context context = mPulsateDaggerComponent.application();
        final Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The Application context is not an Activity, so the settings screen can only be started
        // in a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }

    public static void openAppNotificationSettings() {
        Context context = mPulsateDaggerComponent.application();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Three tiers: API 26+ uses the public notification settings action, API 21-25 uses the
        // literal action string with app_package and app_uid extras, and older versions fall back
        // to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }

        context.startActivity(intent);
    }

    public void handleCallToAction(PulsateCallToActionActivity.CTAOrigin origin, String guid, String index, String destination, String destinationType, List<String> inAppEvents) {
        // Null is passed as the first argument and the Application as context, so the click is
        // handled without any Activity.
        PulsateCallToActionActivity.handleCTAClick(
                null,
                mApplication,
                PulsateCallToActionActivity.getIntent(origin, guid, index, destination, destinationType, inAppEvents)
        );
    }

    /**
     * Cards go to their call-to-action, reply thread or card view depending on destination, talk
     * items always go to their thread, and any other item type is ignored.
     */
    public void handleFeedClick(PulsateInboxItem item, int destination) {
        if (item instanceof PulsateInboxItemCard) {
            PulsateInboxItemCard card = (PulsateInboxItemCard)item;
            PulsateInboxAttrFrontResponse attrFrontResponse = getAttrs(card);

            if (destination == PulsateCardDestination.VIEW_MORE) {
                // A card with no call_to_action part makes VIEW_MORE return silently, while REPLY
                // and CARD still work since they need no attrs.
                if (attrFrontResponse == null) { return; }
                handleCallToAction(
                        PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD,
                        card.campaignGuid,
                        "0",
                        attrFrontResponse.destination,
                        attrFrontResponse.destinationType,
                        getInAppEvents(attrFrontResponse)
                );

            } else if (destination == PulsateCardDestination.REPLY) {
                handleCallToAction(
                        PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD,
                        card.campaignGuid,
                        "0",
                        "card_thread",
                        "card_thread",
                        new ArrayList<>()
                );
            } else if (destination == PulsateCardDestination.CARD) {
                handleCallToAction(
                        PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD,
                        card.campaignGuid,
                        "0",
                        "card",
                        "card",
                        new ArrayList<>()
                );
            }
        } else if (item instanceof PulsateInboxItemTalk) {
            // For talk items the destination argument is ignored, and the item's own guid is used
            // in place of a campaign guid.
            PulsateInboxItemTalk talk = (PulsateInboxItemTalk)item;
            handleCallToAction(
                    PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD,
                    talk.guid,
                    "0",
                    "thread",
                    "thread",
                    new ArrayList<>()
            );
        }
    }

}
