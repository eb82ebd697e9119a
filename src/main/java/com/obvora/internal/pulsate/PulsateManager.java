/*
 * Serves as the single entry point behind IPulsateManager and turns public calls into work for the
 * data, session, location, inbox and in-app managers it is given. Setters write a flag or value
 * through PulsateDataManager, using updateCurrentUserData for the current user's state and
 * updateSettings for app settings, and some then send a follow-up request. Getters read the stored
 * user data or settings and hand one field to an IPulsateValueListener. Events become
 * PulsateCustomEvent lists, and attributes and counters become user-update records. Starting a
 * session loads the current user, switches alias if needed, starts the session manager and passes
 * its response to applySessionResponse, which stores server flags and refreshes geofences and
 * beacons; logging out ends the session, clears local user records and resets the current user to
 * an empty alias.
 */
package com.obvora.internal.pulsate;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.obvora.external.pulsate.PulsateRevenueEvent;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUnreadCountUpdateListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.PulsateCustomEvent;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.messaging.fcm.PulsateFcmHandler;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.session.PulsateSessionManager;
import com.obvora.internal.util.AuthorizationData;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.HttpException;

/**
 * Nearly every call subscribes fire-and-forget with an observer that ignores its Disposable, so
 * once started, none of this work can be cancelled from here.
 */
public class PulsateManager implements IPulsateManager {

    private final String TAG = "PULSATE_MANAGER";

    private final Application mApplication;
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateLocationManager mPulsateLocationManager;
    private final PulsateSessionManager mPulsateSessionManager;
    private final PulsateInboxManager mPulsateInboxManager;
    /**
     * Public, so other code can reach the in-app manager directly; this class uses it to show
     * in-app notifications returned by event requests and session starts, and to forward
     * permission prompts.
     */
    public final PulsateInAppManager mPulsateInAppManager;
    private final PulsateLifecycleManager mPulsateLifecycleManager;
    private final PulsateUtils mPulsateUtils;

    /**
     * Set by setUnreadCountUpdateListener and null until then; updateUnreadCount returns early
     * while it is null, so no unread request is made.
     */
    private IPulsateUnreadCountUpdateListener mUnreadCountUpdateListener;

    /**
     * setupLifecycleManager runs last, after every collaborator field is assigned, because its
     * callbacks use the session manager, the data manager and the unread-count path.
     */
    public PulsateManager(Application application, PulsateDataManager dataManager, PulsateLocationManager locationManager, PulsateSessionManager sessionManager, PulsateInboxManager inboxManager, PulsateInAppManager inAppManager, PulsateLifecycleManager lifeCycleManager, PulsateUtils mPulsateUtils) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager is initializing");

        this.mApplication = application;

        this.mPulsateDataManager = dataManager;
        this.mPulsateLocationManager = locationManager;
        this.mPulsateSessionManager = sessionManager;
        this.mPulsateInboxManager = inboxManager;
        this.mPulsateInAppManager = inAppManager;

        this.mPulsateLifecycleManager = lifeCycleManager;

        this.mPulsateUtils = mPulsateUtils;
        setupLifecycleManager();
    }

    /**
     * Starts only the location manager; a server session is started separately through
     * startPulsateSession, startPulsateSessionForAlias or the lifecycle restart signal.
     */
    public void start() {
        mPulsateLocationManager.start();
    }

    /**
     * Handles the initial setup for creating a PulsateRevenueEvent.
     * Also applies the created PulsateRevenueEvents to the network call.
     *
     * @param revEvent PulsateRevenueEvent
     */
    @Override
    public void createRevenueEvent(PulsateRevenueEvent revEvent) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createRevenueEvent(" + revEvent + ")");

        // A null event is logged and dropped; mCurrency must be non-null, because its symbol is
        // read below without a check.
        if (revEvent == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createRevenueEvent() - event == null");
            return;
        }

        List<PulsateCustomEvent> customEventList = new ArrayList<>();
        // The timestamp is Unix time in whole seconds as text, e.g. 1700000000123 ms divided by
        // 1000 gives "1700000000"; revenue events also carry name, amount and currency symbol.
        customEventList.add(new PulsateCustomEvent(revEvent.mEventName, revEvent.mAmount, revEvent.mCurrency.getCurrencySymbol(), System.currentTimeMillis() / 1000L + ""));

        // Sent straight through sendCustomEvents rather than handleCreateEvent, which returns the
        // same stream; each notification emitted in onNext goes to the in-app manager.
        mPulsateDataManager.sendCustomEvents(customEventList).subscribe(new PulsateRequestObserver<PulsateInAppNotification>() {
            @Override
            public void onNext(PulsateInAppNotification inAppNotification) {
                super.onNext(inAppNotification);
                // The base observer's onNext runs first, then the notification is shown; the other
                // event methods keep the same order.
                mPulsateInAppManager.showInAppMessage(inAppNotification);
            }
        });
    }

    /**
     * Handles the initial setup for creating multiple PulsateRevenueEvents.
     * Also applies the created PulsateRevenueEvents to the network call.
     *
     * @param revEvents List<PulsateRevenueEvent>
     */
    @Override
    public void createRevenueEvents(List<PulsateRevenueEvent> revEvents) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createRevenueEvents(" + revEvents + ")");

        // The list itself must be non-null, since isEmpty is called on it; an empty list is logged
        // and nothing is sent.
        if (revEvents.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createRevenueEvents() - events.isEmpty()");
            return;
        }

        List<PulsateCustomEvent> eventsToSend = new ArrayList<>();

        // Each event reads the clock again, so a batch that spans a second boundary can carry two
        // different timestamps, while all events still go out in one request.
        for (PulsateRevenueEvent event : revEvents) {
            eventsToSend.add(new PulsateCustomEvent(event.mEventName, event.mAmount, event.mCurrency.getCurrencySymbol(), System.currentTimeMillis() / 1000L + ""));
        }

        mPulsateDataManager.sendCustomEvents(eventsToSend).subscribe(new PulsateRequestObserver<PulsateInAppNotification>() {
            @Override
            public void onNext(PulsateInAppNotification inAppNotification) {
                super.onNext(inAppNotification);
                mPulsateInAppManager.showInAppMessage(inAppNotification);
            }
        });
    }

    /**
     * Handles the initial setup for creating a PulsateCustomEvent.
     * Also applies the created PulsateCustomEvent to the network call.
     *
     * @param event String
     */
    @Override
    public void createEvent(String event) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createEvent(" + event + ")");

        // Only the empty string is rejected; a blank name such as a single space is sent, and a
        // null name throws here.
        if (event.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createEvent() - event.isEmpty()");
            return;
        }

        List<PulsateCustomEvent> customEventList = new ArrayList<>();
        // Plain events use the two-argument PulsateCustomEvent constructor, which carries only the
        // name and the seconds timestamp.
        customEventList.add(new PulsateCustomEvent(event, System.currentTimeMillis() / 1000L + ""));

        handleCreateEvent(customEventList).subscribe(new PulsateRequestObserver<PulsateInAppNotification>() {
            @Override
            public void onNext(PulsateInAppNotification inAppNotification) {
                super.onNext(inAppNotification);
                mPulsateInAppManager.showInAppMessage(inAppNotification);
            }
        });
    }

    /**
     * Handles the initial setup for creating multiple PulsateCustomEvents.
     * Also applies the created PulsateCustomEvents to the network call.
     *
     * @param event List<String>
     */
    @Override
    public void createEvents(List<String> event) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createEvents(" + event + ")");

        if (event.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - createEvents() - events.isEmpty()");
            return;
        }

        List<PulsateCustomEvent> eventsToSend = new ArrayList<>();

        // Names are copied in list order without removing empty or duplicate entries, so ["open",
        // "open"] sends two events.
        for (String oneEvent : event) {
            PulsateCustomEvent customEvent = new PulsateCustomEvent(oneEvent, System.currentTimeMillis() / 1000L + "");
            eventsToSend.add(customEvent);
        }

        handleCreateEvent(eventsToSend).subscribe(new PulsateRequestObserver<PulsateInAppNotification>() {
            @Override
            public void onNext(PulsateInAppNotification inAppNotification) {
                super.onNext(inAppNotification);
                mPulsateInAppManager.showInAppMessage(inAppNotification);
            }
        });
    }

    /**
     * Public wrapper around sendCustomEvents, used by createEvent and createEvents; it adds
     * nothing to the stream, so each caller picks its own observer.
     */
    public Observable<PulsateInAppNotification> handleCreateEvent(List<PulsateCustomEvent> customEvents) {
        return mPulsateDataManager.sendCustomEvents(customEvents);
    }

    @Override
    public void isNewThreadButtonEnabled(IPulsateValueListener<Boolean> listener) {
        // Reads the stored settings record and reports only its new-thread-button flag; an error
        // from the read goes straight to the listener.
        mPulsateDataManager
                .getPulsateSettings()
                .subscribe(new SingleObserver<PulsateSettingsDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateSettingsDBO innerInboxSettings) {
                        listener.onSuccess(innerInboxSettings.isNewThreadBtnEnabled);
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void getPrivacy(IPulsateValueListener<Integer> listener) {
        // Privacy is stored as a boolean on the user data and reported as an int: true becomes 1
        // and false becomes 0, matching setPrivacy, which stores true only for status 1.
        mPulsateDataManager
                .getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO userData) {
                        listener.onSuccess(userData.privacy ? 1 : 0);
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void isPushNotificationEnabled(IPulsateValueListener<Boolean> listener) {
        // Reports the isPushEnabled field of the current user's data; because the observer ignores
        // its Disposable, the listener cannot be detached once the read has started.
        mPulsateDataManager
                .getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO userData) {
                        listener.onSuccess(userData.isPushEnabled);
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void isLocationUpdatesEnabled(IPulsateValueListener<Boolean> listener) {
        // Reports the stored isLocationEnabled flag; this is the value held in user data, not a
        // check of the platform's location permission.
        mPulsateDataManager
                .getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO userData) {
                        listener.onSuccess(userData.isLocationEnabled);
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void isLocationWithBeaconEvents(IPulsateValueListener<Boolean> listener) {
        // Reports sendLocationWithBeacons from the current user's data;
        // sendLocationWithBeaconEvents is the matching setter.
        mPulsateDataManager
                .getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO userData) {
                        listener.onSuccess(userData.sendLocationWithBeacons);
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void isUseInitialsEnabled(IPulsateValueListener<Boolean> listener) {
        // Reads from the settings record, like isNewThreadButtonEnabled, not from user data;
        // useInitialsForUserAvatar writes this flag.
        mPulsateDataManager
                .getPulsateSettings()
                .subscribe(new SingleObserver<PulsateSettingsDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateSettingsDBO innerInboxSettings) {
                        listener.onSuccess(innerInboxSettings.useInitialsForUserAvatar);
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void isInAppNotificationEnabled(IPulsateValueListener<Boolean> listener) {
        // Reports isInAppEnabled from the current user's data; setInAppNotificationEnabled is the
        // matching setter.
        mPulsateDataManager
                .getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO userData) {
                        listener.onSuccess(userData.isInAppEnabled);
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void isUserAuthorized(IPulsateValueListener<Boolean> listener) {
        // Reports the stored isAuthorized flag written by setUserAuthorized; no request is made to
        // check authorization.
        mPulsateDataManager
                .getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO userData) {
                        listener.onSuccess(userData.isAuthorized);
                    }

                    @Override
                    public void onError(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override
    public void askForBackgroundLocationPermission(Activity activity, int groupCount) {
        // Permission prompts go to the in-app manager with the activity and groupCount unchanged;
        // this class does not check the permission state first.
        mPulsateInAppManager.askForBackgroundLocationPermission(activity, groupCount);
    }

    @Override
    public void askForLocationPermission(Activity activity, int groupCount) {
        mPulsateInAppManager.askForLocationPermission(activity, groupCount);
    }

    @Override
    public void decrementCounter(String counterName, int value) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Decrementing Counter - " + counterName + " By Value - " + value);

        if (counterName.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Decrementing Counter Error - counterName is empty");
            return;
        }

        // The amount becomes text and is recorded with action "decrement" and type "Integer", e.g.
        // decrementCounter("credits", 3) records key "credits" with value "3"; a negative value
        // passes through as is, so -3 becomes "-3".
        updateProperty("decrement", counterName, value + "", "Integer");
    }

    @Override
    public void forceAttributeSync() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - forceAttributeSync()");

        // syncUserAttributes runs on an io thread inside Completable.create; it completes its
        // emitter whether the request succeeds or fails, so onError here sees only exceptions
        // thrown while the sync is set up.
        Completable
                .create(this::syncUserAttributes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void getFeed(int page, IPulsateValueListener<PulsateFeedState> listener) {

        // Page 1 loads the feed from its start; any other page number, including 0 or a negative
        // one, is passed to getMoreFeedItems unchanged.
        if (page == 1) {
            // Only onNext is overridden in both branches, so this method passes each feed state to
            // the listener and never calls the listener's onError.
            mPulsateDataManager.getFeedForCurrentUser().subscribe(new PulsateRequestObserver<PulsateFeedState>() {
                @Override
                public void onNext(PulsateFeedState inboxFeedState) {
                    listener.onSuccess(inboxFeedState);
                }
            });
        } else {
            mPulsateDataManager.getMoreFeedItems(page).subscribe(new PulsateRequestObserver<PulsateFeedState>() {
                @Override
                public void onNext(PulsateFeedState inboxFeedState) {
                    listener.onSuccess(inboxFeedState);
                }
            });
        }

    }

    @Override
    public void getLastKnownLocation(IPulsateValueListener<Location> listener) {
        // The field is final and set in the constructor, so this branch runs only when a null
        // location manager was passed in; the listener then gets an error.
        if (mPulsateLocationManager == null) {
            listener.onError(new Throwable("Pulsate Location Manager is null"));
            return;
        }

        mPulsateLocationManager
                .getLastLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Location>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Location location) {
                        // A Location whose provider is the text "null" counts as no location and
                        // is reported as an error; the provider must be non-null for this
                        // comparison.
                        if (!location.getProvider().equals("null")) {
                            listener.onSuccess(location);
                        } else {
                            listener.onError(new Throwable("Last known Location is null"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        listener.onError(e);
                    }
                });
    }

    @Override
    public void getSmallInAppNotificationDuration(IPulsateValueListener<Integer> listener) {
        // Returns the stored inAppDuration setting, which setSmallInAppNotificationDuration writes
        // only for values above zero.
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                listener.onSuccess(pulsateSettingsDBO.inAppDuration);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    @Override
    public void handleFeedClick(PulsateInboxItem inboxItem, int position) {
        // Feed clicks go to PulsateUtils with the item and its list position unchanged.
        mPulsateUtils.handleFeedClick(inboxItem, position);
    }

    @Override
    public void incrementCounter(String counterName, int value) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Incrementing Counter - " + counterName + " By Value - " + value);

        if (counterName.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Incrementing Counter Error - counterName is empty");
            return;
        }

        // Same path as decrementCounter with action "increment"; an empty counter name is logged
        // and dropped before updateProperty is reached.
        updateProperty("increment", counterName, value + "", "Integer");
    }

    @Override
    public boolean onMessageReceived(RemoteMessage remoteMessage) {
        // FCM handling is static in PulsateFcmHandler; the returned boolean is whatever the
        // handler reports for this message.
        return PulsateFcmHandler.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        PulsateFcmHandler.onNewToken(token);
    }

    @Override
    public void sendLocationWithBeaconEvents(boolean sendLocationWithBeaconEvents) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - sendLocationWithBeaconEvents(" + sendLocationWithBeaconEvents + ")");

        // The boolean is stored as the text "true" or "false" under an update key, the same
        // convention as the other boolean setters here.
        mPulsateDataManager
                .updateCurrentUserData("UPDATE_LOCATION_WITH_BEACONS", sendLocationWithBeaconEvents ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void setAuthorizationData(AuthorizationData authorizationData) {
        // saveAuthData writes the app id and then the key; failures are only printed, so the
        // caller gets no signal that the credentials were not stored.
        saveAuthData(authorizationData)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void setGeofenceListener(IPulsateGeofenceListener listener) {
        mPulsateLocationManager.setGeofenceListener(listener);
    }

    @Override
    public void setInAppNotificationEnabled(boolean enabled) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setInAppNotificationEnabled(" + enabled + ")");

        // Only the stored flag changes; unlike setLocationUpdatesEnabled and
        // setPushNotificationEnabled, no follow-up request is sent.
        mPulsateDataManager
                .updateCurrentUserData("UPDATE_INAPP", enabled ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void setLocationUpdatesEnabled(boolean enabled) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setLocationUpdatesEnabled(" + enabled + ")");

        mPulsateDataManager
                .updateCurrentUserData("UPDATE_LOCATION_UPDATES", enabled ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // Runs only once the stored flag is written: the server is told through
                        // setLocationSettings and the location manager is asked to update, so a
                        // failed local write skips both.
                        mPulsateDataManager.setLocationSettings(enabled).subscribe(new PulsateRequestObserver<>());
                        mPulsateLocationManager.update();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });

    }

    @Override
    public void setNewThreadButtonEnabled(boolean enabled) {
        // Written to the settings record rather than user data; isNewThreadButtonEnabled reads it
        // back from there.
        mPulsateDataManager
                .updateSettings("UPDATE_NEW_THREAD_BTN", enabled ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });

    }

    @Override
    public void setOnInboxRightButtonClickListener(View.OnClickListener listener) {
        // The stored flag is "true" exactly when a listener is given, so null stores "false"; the
        // field changes only after the write completes, and if the write fails the previous
        // listener stays in place.
        mPulsateDataManager
                .updateSettings("UPDATE_USE_INBOX_RIGHT_BTN", (listener != null) ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        mOnRightButtonClickListener = listener;
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });

    }

    @Override
    public void setPrivacy(int status) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setPrivacy(" + status + ")");

        // Status 1 stores "true"; any other status stores "false".
        mPulsateDataManager
                .updateCurrentUserData("UPDATE_PRIVACY", status == 1 ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // After the local write, status 1 sends "subscribe" and status 0 sends
                        // "unsubscribe" through setPrivacy.
                        String action = "subscribe";

                        if (status != 1) {
                            if (status == 0) {
                                action = "unsubscribe";
                            }
                        }

                        mPulsateDataManager.setPrivacy(action).subscribe(new PulsateRequestObserver<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void setPushNotificationEnabled(boolean enabled) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setPushNotificationEnabled(" + enabled + ")");

        mPulsateDataManager
                .updateCurrentUserData("UPDATE_PUSH", enabled ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // The server call takes the inverse of the flag, so enabling push sends
                        // setPushPreferences(false) and disabling it sends true; it runs only
                        // after the local write completes.
                        mPulsateDataManager.setPushPreferences(!enabled).subscribe(new PulsateRequestObserver<>());
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void setSmallInAppNotificationDuration(int duration) {
        // Zero and negative durations are ignored without a log or error; a positive value such as
        // 5 is stored as the text "5".
        if (duration <= 0) {
            return;
        }

        mPulsateDataManager
                .updateSettings("UPDATE_IN_APP_DURATION", duration + "")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void setUnreadCountUpdateListener(IPulsateUnreadCountUpdateListener listener) {
        // The new listener is used from the next updateUnreadCount; passing null stops
        // unread-count requests, since that method returns early without a listener.
        this.mUnreadCountUpdateListener = listener;
    }

    @Override
    public void setUserAuthorized(boolean enabled) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - setUserAuthorized(" + enabled + ")");

        // Only the stored flag changes; no request is sent to the server.
        mPulsateDataManager
                .updateCurrentUserData("UPDATE_AUTH", enabled ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener listener) {
        // Kept in a static field on PulsateInboxManager, so it is shared across instances rather
        // than held by this manager.
        PulsateInboxManager.mUserUnauthorizedListener = listener;
    }

    public void showBigTestInApp() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - showBigTestInApp()");
        mPulsateInAppManager.testBigInApp();
    }

    @Override
    public void showFeed() {
        // The inbox opens only when an inbox manager was supplied; otherwise the call does
        // nothing.
        if (mPulsateInboxManager != null) {
            mPulsateInboxManager.startInbox();
        }
    }

    @Override
    public void showLastInAppNotification() {
        mPulsateInAppManager.showLastInAppNotification();
    }

    @Override
    public void showLastUnauthorizedMessage() {
        // The saved intent is started from the Application context, which on Android needs
        // FLAG_ACTIVITY_NEW_TASK on the intent; it is cleared afterwards in both branches, so each
        // saved message is shown at most once.
        if (PulsateInboxManager.mUnauthorizedIntent != null) {
            mApplication.startActivity(PulsateInboxManager.mUnauthorizedIntent);
        }

        PulsateInboxManager.mUnauthorizedIntent = null;
    }

    public void showSmallTestInApp() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - testSmallInApp()");
        mPulsateInAppManager.testSmallInApp();
    }

    @Override
    public void startPulsateSession(IPulsateRequestListener requestListener) {
        // The empty alias means no named user and goes through the same switch logic, so moving
        // from a named alias to it clears that user's local records.
        startPulsateSessionForAlias("", requestListener);
    }

    @Override
    public void startPulsateSessionForAlias(String alias, IPulsateRequestListener requestListener) {
        // Loads the stored current user, switches to the requested alias, then starts the session
        // with the resulting aliasChanged flag; the steps run in order, so the session never
        // starts before the alias is saved.
        mPulsateDataManager
                .getPulsateCurrentUser()
                .flatMap(currentUser -> switchCurrentUser(alias, currentUser))
                .flatMapObservable(this::startSessionManager)
                .subscribe(new PulsateRequestObserver<PulsateStartAndGetDataResponse>() {
                    @Override
                    public void onNext(PulsateStartAndGetDataResponse pulsateStartAndGetDataResponse) {
                        super.onNext(pulsateStartAndGetDataResponse);
                        // Each response is applied before the request listener hears of success; a
                        // null requestListener is allowed here.
                        handlePulsateStartSession(pulsateStartAndGetDataResponse);

                        if (requestListener != null) {
                            requestListener.onSucess();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // The unread count is refreshed on both error and completion, so the count
                        // is updated even when the start fails.
                        updateUnreadCount();

                        if (requestListener != null) {
                            requestListener.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateUnreadCount();
                    }
                });
    }

    @Override
    public void updateAge(String age) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateAge(" + age + ")");

        // Age is stored exactly as given, with no parsing or range check.
        mPulsateDataManager
                .updateCurrentUserData("UPDATE_AGE", age)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void updateEmail(String email) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateEmail(" + email + ")");

        mPulsateDataManager
                .updateCurrentUserData("UPDATE_EMAIL", email)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void updateFirstName(String firstName) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateFirstName(" + firstName + ")");

        mPulsateDataManager
                .updateCurrentUserData("UPDATE_FIRST_NAME", firstName)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void updateGender(int gender) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateGender(" + gender + ")");

        // 0 maps to "female", 1 to "male" and any other number to the empty string, which is still
        // written.
        var genderValue = gender == 0
                ? "female"
                : gender == 1
                ? "male" : "";

        mPulsateDataManager
                .updateCurrentUserData("UPDATE_GENDER", genderValue)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void updateLastName(String lastName) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updateLastName(" + lastName + ")");

        mPulsateDataManager
                .updateCurrentUserData("UPDATE_LAST_NAME", lastName)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void updatePhoneNumber(String phoneNumber) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - updatePhoneNumber(" + phoneNumber + ")");

        var phoneNumberUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number = null;

        try {
            // With a null default region, the library parses only numbers written with a leading +
            // and country code; a national number throws here, and after the stack trace is
            // printed the update is dropped.
            number = phoneNumberUtil.parse(phoneNumber, null);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        if (number == null) return;

        // A number that parses but is not valid for its region is also dropped without any error.
        var isValidNumber = phoneNumberUtil.isValidNumber(number);

        if (!isValidNumber) return;

        var internationalFormat =
                phoneNumberUtil.format(
                        number,
                        PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        // Removing spaces and hyphens from the international format leaves a + followed only by
        // digits, so "+CC NNN NNN" is stored as "+CCNNNNNN".
        internationalFormat = internationalFormat
                .replace(" ", "")
                .replace("-", "");

        mPulsateDataManager
                .updateCurrentUserData("UPDATE_PHONE_NUMBER", internationalFormat)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    @Override
    public void useInitialsForUserAvatar(boolean enabled) {
        mPulsateDataManager
                .updateSettings("UPDATE_USE_INITIALS", enabled ? "true" : "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });

    }

    @Override
    public void createAttribute(String key, int value) {
        // Attributes share updateProperty with action "update"; the value becomes text and the
        // type name says how to read it, e.g. createAttribute("level", 7) records "7" with type
        // "Integer".
        updateProperty("update", key, value + "", "Integer");
    }

    @Override
    public void createAttribute(String key, float value) {
        // The text comes from Java's float conversion, so 2.5f gives "2.5" and 1.0E10f gives
        // "1.0E10".
        updateProperty("update", key, value + "", "Float");
    }

    @Override
    public void createAttribute(String name, boolean value) {
        updateProperty("update", name, value + "", "Boolean");
    }

    @Override
    public void createAttribute(String name, Date value) {
        // Uses Date.toString in the pattern "EEE MMM dd HH:mm:ss zzz yyyy" with the device's
        // default time zone; a null Date is recorded as the text "null".
        updateProperty("update", name, value + "", "Date");
    }

    @Override
    public void createAttribute(String key, String value) {
        updateProperty("update", key, value, "String");
    }

    /**
     * Wraps applySessionResponse so that its blocking geofence and beacon waits run on an io
     * thread, and completion is delivered on the main thread.
     */
    public Completable handleLocationManagerUpdate(PulsateStartAndGetDataResponse response) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - handleLocationManagerUpdate()");

        return Completable.create(emitter -> applySessionResponse(response, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void updateUnreadCount() {
        // Needs both a listener and a current activity; with no activity in the foreground, no
        // request is made.
        if (mUnreadCountUpdateListener == null || mPulsateLifecycleManager.mCurrentActivity == null) {
            return;
        }

        mPulsateDataManager.getUnreadMessages().subscribe(new PulsateRequestObserver<PulsateInboxResponse>() {
            @Override
            public void onNext(PulsateInboxResponse response) {
                super.onNext(response);
                // The listener receives totalUnread from the response unchanged.
                mUnreadCountUpdateListener.onUnreadCountUpdate(response.totalUnread);
            }
        });
    }

    private void updateProperty(String action, String key, String value, String valueType) {
        // An empty action or key is dropped without a log, e.g. createAttribute("", 1) records
        // nothing; values are not checked, so an empty value is still recorded.
        if (action.isEmpty() || key.isEmpty()) return;
        mPulsateDataManager.insertUserUpdate(key, action, value, valueType);
    }

    /**
     * Pushes pending user changes with updateUser and, on success, deletes both the recorded user
     * actions and the user updates. On an HTTP 500 only the user actions are deleted; on any other
     * error both are kept. The emitter completes in all three cases.
     */
    private void syncUserAttributes(CompletableEmitter emitter) throws Exception {

        // Holding the data manager's lock stops two syncs from subscribing at the same time; the
        // lock is released when this block exits, which can come before the request finishes.
        synchronized (mPulsateDataManager) {

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "forceAttributeSync start");

            mPulsateDataManager.updateUser().subscribe(new PulsateRequestObserver<Object>() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    mPulsateDataManager.deleteAllUserActions();
                    mPulsateDataManager.deleteAllUserUpdates();
                    emitter.onComplete();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);

                    // Only a server response with status 500 clears user actions; user updates are
                    // kept in this case.
                    if (error instanceof HttpException && ((HttpException) error).code() == 500) {
                        mPulsateDataManager.deleteAllUserActions();
                    }

                    emitter.onComplete();
                }
            });

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "forceAttributeSync end");
        }
    }

    private void applySessionResponse(PulsateStartAndGetDataResponse response, CompletableEmitter emitter) throws Exception {

        // A blocked response skips every user-data write and only asks the location manager to
        // update; the in-app and geofence/beacon steps below run in both cases.
        if (!response.wasBlocked) {

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "handleUserDataUpdate start");

            var locationTrackingEnabled = response.locationTrackingEnabled;

            // Each server field is optional: when it is null, the stored value is left alone.
            if (locationTrackingEnabled != null) {
                mPulsateDataManager
                        .updateCurrentUserData("UPDATE_LOCATION_UPDATES", locationTrackingEnabled ? "true" : "false")
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                                // The location manager is updated only after the new tracking flag
                                // is stored.
                                mPulsateLocationManager.update();
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                            }
                        });
            }

            var optedOutOfPush = response.optedOutOfPush;

            // The server reports opting out while the store keeps an enabled flag, so
            // optedOutOfPush true is saved as "false".
            if (optedOutOfPush != null) {
                mPulsateDataManager
                        .updateCurrentUserData("UPDATE_PUSH", !optedOutOfPush ? "true" : "false")
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                            }
                        });
            }

            var userAvatarUrl = response.userAvatarUrl;

            // The avatar URL is stored as given, without any format check.
            if (userAvatarUrl != null) {
                mPulsateDataManager
                        .updateCurrentUserData("UPDATE_AVATAR", userAvatarUrl)
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                            }
                        });
            }

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "handleUserDataUpdate end");
        } else {
            // For a blocked response the location manager is updated directly, because the update
            // that follows storing the tracking flag is skipped.
            mPulsateLocationManager.update();
        }

        // Runs whether or not the response was blocked, and the in-app manager gets the field even
        // when it is null.
        mPulsateInAppManager.showInAppMessage(response.inAppNotification);

        // Locking the location manager makes concurrent session responses update geofences and
        // beacons one at a time.
        synchronized (mPulsateLocationManager) {

            // withData is true only when the server's withData text is not "false" and the
            // response was not blocked: "true" with wasBlocked false gives true, while wasBlocked
            // true gives false whatever the text; response.withData must be non-null.
            final boolean withData = (!response.withData.equals("false") && !response.wasBlocked);

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Session Started - New Geofences and Polygons received");
            // Waits for the update to finish; a non-null result is the error it failed with
            Throwable geofenceError = mPulsateLocationManager.updateGeofences(response.geofences, withData).blockingGet();
            if (geofenceError != null) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - handleLocationManagerUpdate() - handleGeofenceUpdate() - onError() - " + geofenceError.getMessage());
            }

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Session Started - New Beacons received");
            // Beacons are updated only after the geofence update has returned, and a geofence
            // failure does not stop them; both errors are only logged.
            Throwable beaconError = mPulsateLocationManager.updateBeacons(response.beacons, withData).blockingGet();
            if (beaconError != null) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - handleLocationManagerUpdate() - handleBeaconUpdate() - onError() - " + beaconError.getMessage());
            }

            // Completes once both updates have returned, whether they failed or not.
            emitter.onComplete();
        }
    }

    /**
     * The key is masked in the log; it is written only after the app id write completes, so a
     * failed id write skips the key.
     */
    public Completable saveAuthData(AuthorizationData authorizationData) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - saveAuthData(" + authorizationData.APP_ID + ", ***)");

        return mPulsateDataManager.updateSettings("UPDATE_APP_ID", authorizationData.APP_ID).andThen(mPulsateDataManager.updateSettings("UPDATE_APP_KEY", authorizationData.APP_KEY));
    }

    /**
     * Compares the stored alias with the requested one; on a change, the unauthorized intent,
     * notification bar and all recorded user actions and updates are dropped before the switch.
     * The alias is saved in both cases and the flag is then emitted, e.g. stored "user-1" with
     * requested "user-2" gives true, while two empty aliases give false. user.alias must be
     * non-null.
     */
    private SingleSource<Boolean> switchCurrentUser(String alias, PulsateCurrentUserDBO user) throws Exception {
        boolean aliasChanged = false;

        if (!user.alias.equals(alias)) {
            aliasChanged = true;
            PulsateInboxManager.mUnauthorizedIntent = null;
            mPulsateInboxManager.clearNotificationBar();
            mPulsateDataManager.deleteAllUserActions();
            mPulsateDataManager.deleteAllUserUpdates();
        }

        return mPulsateDataManager
                .setCurrentUser(alias)
                .andThen(Single.just(aliasChanged));
    }

    private Observable<PulsateStartAndGetDataResponse> startSessionManager(boolean aliasChanged) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Starting Session Manager");

        // The session-start flag is stored as "true" before the session manager starts;
        // logoutCurrentAlias sets it back to "false".
        return mPulsateDataManager
                .updateSettings("UPDATE_SESSION_START", "true")
                .andThen(mPulsateSessionManager.start(aliasChanged)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()));
    }

    private void handlePulsateStartSession(PulsateStartAndGetDataResponse pulsateStartAndGetDataResponse) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - handlePulsateStartSession()");

        // Applying the response and saving the start time run independently; the time is not
        // waited on, and it is stored in milliseconds, while event timestamps use seconds.
        handleLocationManagerUpdate(pulsateStartAndGetDataResponse)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - handlePulsateStartSession() - handleLocationManagerUpdate() - onComplete()");
                    }

                    @Override
                    public void onError(Throwable error) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager - handlePulsateStartSession() - handleLocationManagerUpdate() - onError() - " + error.getMessage());
                    }
                });

        mPulsateDataManager
                .updateSettings("UPDATE_LAST_SESSION_START", System.currentTimeMillis() + "")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    private void setupLifecycleManager() {
        // Each true value from the start subject restarts the session with aliasChanged false,
        // without loading the current user or setting the session-start flag; false values are
        // ignored.
        mPulsateLifecycleManager
                .mOnApplicationStartSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean restart) {
                        if (restart) {

                            // Uses the same io-then-main threading as startSessionManager and
                            // applies responses the same way, but has no request listener to
                            // notify.
                            mPulsateSessionManager.start(false)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PulsateRequestObserver<PulsateStartAndGetDataResponse>() {
                                        @Override
                                        public void onNext(PulsateStartAndGetDataResponse response) {
                                            super.onNext(response);
                                            handlePulsateStartSession(response);
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            super.onError(error);
                                            // As in startPulsateSessionForAlias, the unread count
                                            // is refreshed on both error and completion.
                                            updateUnreadCount();
                                        }

                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                            updateUnreadCount();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Dismisses any in-app message, stops the session manager and logs out, then resets the
     * current user to the empty alias whatever the logout result. requestListener is used without
     * a null check.
     */
    private void stopPulsate(IPulsateRequestListener requestListener) {
        mPulsateInAppManager.dismissInAppMessage();
        mPulsateSessionManager.stopPulsate();
        mPulsateDataManager.logoutCurrentUser().subscribe(new PulsateRequestObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();

                mPulsateDataManager
                        .setCurrentUser("")
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {
                                // The logout succeeded, so success is reported even when clearing
                                // the current user fails.
                                requestListener.onSucess();
                            }

                            @Override
                            public void onError(Throwable e) {
                                requestListener.onSucess();
                            }
                        });

            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);

                mPulsateDataManager
                        .setCurrentUser("")
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {
                                // The listener gets the original logout error, not an error from
                                // the reset.
                                requestListener.onError(error);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                requestListener.onError(error);
                            }
                        });
            }
        });
    }

    @Override
    public void logoutCurrentAlias(IPulsateRequestListener requestListener) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Logging out current alias");

        // Alias-bound local state is cleared before any request is sent, so it is gone even if
        // ending the session fails.
        PulsateInboxManager.mUnauthorizedIntent = null;
        mPulsateInboxManager.clearNotificationBar();

        // This write is not waited on; endSessionUpdateData is subscribed right after it.
        mPulsateDataManager
                .updateSettings("UPDATE_SESSION_START", "false")
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });


        mPulsateDataManager.endSessionUpdateData().subscribe(new PulsateRequestObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "End Session Completed");
                // Recorded user actions and updates are deleted only when ending the session
                // succeeds; stopPulsate runs in both outcomes.
                mPulsateDataManager.deleteAllUserActions();
                mPulsateDataManager.deleteAllUserUpdates();
                stopPulsate(requestListener);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "End Session Error " + e.toString());
                // On failure the recorded actions and updates are kept, and the logout still goes
                // ahead.
                stopPulsate(requestListener);
            }
        });
    }

    /**
     * Holds the inbox right-button listener; only setOnInboxRightButtonClickListener sets it,
     * after its settings write completes, and it is public so other code can read it.
     */
    public View.OnClickListener mOnRightButtonClickListener;
}
