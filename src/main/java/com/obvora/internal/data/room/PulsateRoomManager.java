/*
 * Acts as one entry point to the SDK's local storage. Each call is forwarded to one of seven data
 * managers, and their Single, Observable or Completable results are returned unchanged. Inbox and
 * message calls that take no alias first load the current user and use its alias as the storage
 * key. On construction it subscribes to two lifecycle streams. An application-stop signal clears
 * the CompositeDisposable, and each emitted screen record is saved through the analytics data
 * manager.
 */
package com.obvora.internal.data.room;

import android.location.Location;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDataManager;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.PulsateUserDataManager;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.altbeacon.beacon.Beacon;

public class PulsateRoomManager
{
    private final PulsateBeaconDataManager mPulsateBeaconDataManager;
    private final PulsateGeofenceDataManager mPulsateGeofenceDataManager;
    private final PulsateInboxDataManager mPulsateInboxDataManager;
    private final PulsateSettingsDataManager mPulsateSettingsDataManager;
    private final PulsateUserDataManager mPulsateUserDataManager;
    private final PulsateAnalyticsDataManager mPulsateAnalyticsDataManager;
    private final PulsateLogsDataManager mPulsateLogsDataManager;
    private final PulsateLifecycleManager mPulsateLifecycleManager;
    /**
     * Container cleared when the lifecycle manager reports the application closed; clearing it
     * disposes whatever has been added to it.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * All eight collaborators are stored before setupLifecycleManager runs, because the
     * screen-record observer calls insertScreenRecord, which needs the analytics data manager set.
     */
    public PulsateRoomManager(PulsateBeaconDataManager pulsateBeaconDataManager,
                              PulsateGeofenceDataManager pulsateGeofenceDataManager,
                              PulsateInboxDataManager pulsateInboxDataManager,
                              PulsateSettingsDataManager pulsateSettingsDataManager,
                              PulsateUserDataManager pulsateUserDataManager,
                              PulsateAnalyticsDataManager pulsateAnalyticsDataManager,
                              PulsateLogsDataManager pulsateLogsDataManager,
                              PulsateLifecycleManager pulsateLifecycleManager)
    {
        mPulsateBeaconDataManager = pulsateBeaconDataManager;
        mPulsateGeofenceDataManager = pulsateGeofenceDataManager;
        mPulsateInboxDataManager = pulsateInboxDataManager;
        mPulsateSettingsDataManager = pulsateSettingsDataManager;
        mPulsateUserDataManager = pulsateUserDataManager;
        mPulsateAnalyticsDataManager = pulsateAnalyticsDataManager;
        mPulsateLogsDataManager = pulsateLogsDataManager;
        mPulsateLifecycleManager = pulsateLifecycleManager;
        setupLifecycleManager();
    }

    /**
     * Both subscriptions are made once, at construction, and their Disposables are discarded in
     * onSubscribe. They are not added to mCompositeDisposable, so clearing it does not stop them.
     */
    private void setupLifecycleManager()
    {
        // Work is subscribed on the io scheduler, but onNext runs on the Android main thread.
        mPulsateLifecycleManager.mOnApplicationStopSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>()
        {
            @Override
            public void onSubscribe(Disposable d){}

            @Override
            public void onNext(Boolean isApplicationClosed)
            {
                // Only a true value clears the container; false is ignored.
                if (isApplicationClosed) mCompositeDisposable.clear();
            }

            @Override
            public void onError(Throwable e){}

            @Override
            public void onComplete(){}
        });

        // Every emitted screen record is written through insertScreenRecord on the main thread.
        mPulsateLifecycleManager.mOnScreenRecordSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PulsateScreenRecordDBO>()
        {
            @Override
            public void onSubscribe(@NonNull Disposable d){}

            @Override
            public void onNext(@NonNull PulsateScreenRecordDBO screenRecord)
            {
                insertScreenRecord(screenRecord);
            }

            @Override
            public void onError(@NonNull Throwable e)
            {
                // After onError the stream is finished under the Rx contract, so screen records
                // emitted later are not stored by this observer.
                e.printStackTrace();
            }

            @Override
            public void onComplete(){}
        });
    }

    /**
     * Methods of this form return void, so the caller gets no completion or error signal; any
     * result handling stays inside the data manager.
     */
    public void deleteActiveBeacon(Beacon beacon, String event)
    {
        mPulsateBeaconDataManager.deleteActiveBeacon(beacon, event);
    }

    public void deleteActiveGeofence(String event, int transition)
    {
        mPulsateGeofenceDataManager.deleteActiveGeofence(event, transition);
    }

    public void deleteAllScreenRecords()
    {
        mPulsateAnalyticsDataManager.deleteAllScreenRecords();
    }

    public void deleteAllUserActions()
    {
        mPulsateUserDataManager.deleteAllUserActions();
    }

    public void deleteAllUserUpdates()
    {
        mPulsateUserDataManager.deleteAllUserUpdates();
    }

    public void deleteBlacklist(String authorization)
    {
        mPulsateSettingsDataManager.deleteBlacklist(authorization);
    }

    public void deletePulsateBeaconLogs()
    {
        mPulsateLogsDataManager.deletePulsateBeaconLogs();
    }

    public void deletePulsateGeofenceLogs()
    {
        mPulsateLogsDataManager.deletePulsateGeofenceLogs();
    }

    public void deletePulsateLogs()
    {
        mPulsateLogsDataManager.deletePulsateLogs();
    }

    /**
     * The argument is passed to the data manager as the tag whose log entries are deleted.
     */
    public void deletePulsateLogsForTag(String userId)
    {
        mPulsateLogsDataManager.deletePulsateLogsForTag(userId);
    }

    /**
     * Query methods return the data manager's stream as is; the threading of the result depends on
     * that stream and on the caller.
     */
    public Single<List<Beacon>> getActiveBeaconList()
    {
        return mPulsateBeaconDataManager.getActiveBeaconList();
    }

    public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs()
    {
        return mPulsateLogsDataManager.getAllPulsateBeaconLogs();
    }

    public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs()
    {
        return mPulsateLogsDataManager.getAllPulsateGeofenceLogs();
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogs()
    {
        return mPulsateLogsDataManager.getAllPulsateLogs();
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag)
    {
        return mPulsateLogsDataManager.getAllPulsateLogsForTag(tag);
    }

    public Single<List<PulsateScreenRecordDBO>> getAllScreenRecords()
    {
        return mPulsateAnalyticsDataManager.getAllScreenRecords();
    }

    public Observable<List<PulsateBeaconDBO>> getBeaconList()
    {
        return mPulsateBeaconDataManager.getBeaconList();
    }

    public Observable<List<PulsateGeofenceDBO>> getGeofenceList()
    {
        return mPulsateGeofenceDataManager.getGeofenceList();
    }

    public Single<PulsateGeofenceDBO> getGeofenceWithGuid(String guid)
    {
        return mPulsateGeofenceDataManager.getGeofenceWithGuid(guid);
    }

    /**
     * Loads the current user, then switches to the inbox stored under that user's alias. The whole
     * chain is subscribed on io and delivered on the main thread, so callers may touch UI in
     * onSuccess. An error from the user lookup reaches the subscriber without the inbox query
     * running.
     */
    public Single<PulsateInboxDBO> getInboxForCurrentUser()
    {
        return getPulsateCurrentUser()
                .flatMap(this::fetchInboxForUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<PulsateLastLocationDBO> getLastLocation()
    {
        return mPulsateGeofenceDataManager.getLastLocation();
    }

    /**
     * Same lookup as getInboxForCurrentUser, but no schedulers are applied here, so the chain runs
     * where the caller subscribes. For example, getMessages(d) resolves the current user's alias
     * and then asks the inbox data manager for messages keyed by d and that alias.
     */
    public Single<PulsateMessagesDBO> getMessages(String triggeredDate)
    {
        return getPulsateCurrentUser().flatMap(pulsateCurrentUserDBO ->
                fetchMessagesForUser(triggeredDate, pulsateCurrentUserDBO));
    }

    public Single<List<PulsatePolygonalGeofence>> getPolygonList()
    {
        return mPulsateGeofenceDataManager.getPolygonList();
    }

    public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(String logUuid)
    {
        return mPulsateLogsDataManager.getPulsateBeaconLog(logUuid);
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(String status)
    {
        return mPulsateLogsDataManager.getPulsateBeaconLogWithStatus(status);
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(String search)
    {
        return mPulsateLogsDataManager.getPulsateBeaconLogsWithSearch(search);
    }

    /**
     * Source of the alias that the inbox and message methods without an alias parameter use as
     * their key.
     */
    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser()
    {
        return mPulsateUserDataManager.getPulsateCurrentUser();
    }

    public Single<PulsateUserDataDBO> getPulsateCurrentUserData()
    {
        return mPulsateUserDataManager.getPulsateCurrentUserData();
    }

    public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(String logUuid)
    {
        return mPulsateLogsDataManager.getPulsateGeofenceLog(logUuid);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(String status)
    {
        return mPulsateLogsDataManager.getPulsateGeofenceLogWithStatus(status);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(String keyword)
    {
        return mPulsateLogsDataManager.getPulsateGeofenceLogsWithSearch(keyword);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(String fenceGuid,
                                                                              String status)
    {
        return mPulsateLogsDataManager.getPulsateGeofenceLogsWithUuid(fenceGuid, status);
    }

    public Single<PulsateSettingsDBO> getPulsateSettings()
    {
        return mPulsateSettingsDataManager.getPulsateSettings();
    }

    public Single<List<PulsateUserActionBody>> getUserActions()
    {
        return mPulsateUserDataManager.getUserActions();
    }

    public Single<List<PulsateUpdatePropertyBody>> getUserUpdates()
    {
        return mPulsateUserDataManager.getUserUpdates();
    }

    public void insertActiveBeacon(Beacon beacon, String event)
    {
        mPulsateBeaconDataManager.insertActiveBeacon(beacon, event);
    }

    public void insertActiveGeofence(String uid, int transition)
    {
        mPulsateGeofenceDataManager.insertActiveGeofence(uid, transition);
    }

    /**
     * Completable results are handed back to the caller, who subscribes to run them and handles
     * their errors.
     */
    public Completable insertBeacons(List<PulsateBeacon> beaconList)
    {
        return mPulsateBeaconDataManager.insertBeacons(beaconList);
    }

    public void insertBlacklist(String authorization)
    {
        mPulsateSettingsDataManager.insertBlacklist(authorization);
    }

    public Completable insertGeofences(List<PulsateGeofence> geofenceList)
    {
        return mPulsateGeofenceDataManager.insertGeofences(geofenceList);
    }

    /**
     * Resolves the current user and stores inboxString under its alias. The subscription is
     * started here with no scheduler, and its Disposable is dropped. If the lookup fails, the
     * stack trace is printed and the inbox text is not saved.
     */
    public void insertInbox(String inboxString)
    {
        getPulsateCurrentUser()
                .subscribe(new SingleObserver<PulsateCurrentUserDBO>()
                {
                    @Override
                    public void onSubscribe(Disposable d){}

                    @Override
                    public void onSuccess(PulsateCurrentUserDBO pulsateCurrentUserDBO)
                    {
                        // The alias read here is the key that getInboxForCurrentUser later uses to
                        // read the inbox back.
                        mPulsateInboxDataManager.insertInbox(pulsateCurrentUserDBO.alias, inboxString);
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        error.printStackTrace();
                    }
                });
    }

    public void insertLastLocation(Location location)
    {
        mPulsateGeofenceDataManager.insertLastLocation(location);
    }

    /**
     * Same pattern as insertInbox(String): the messages are keyed by triggeredDate and the current
     * user's alias, and a failed user lookup drops them after printing the error.
     */
    public void insertMessages(String triggeredDate, String responseDictionary)
    {
        getPulsateCurrentUser()
                .subscribe(new SingleObserver<PulsateCurrentUserDBO>()
                {
                    @Override
                    public void onSubscribe(Disposable d){}

                    @Override
                    public void onSuccess(PulsateCurrentUserDBO pulsateCurrentUserDBO) {
                        mPulsateInboxDataManager.insertMessages(triggeredDate,
                                pulsateCurrentUserDBO.alias,
                                responseDictionary);
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        error.printStackTrace();
                    }
                });
    }

    public void insertPolygonGeofences(List<PulsatePolygonalGeofence> polygonGeofenceList)
    {
        mPulsateGeofenceDataManager.insertPolygonGeofences(polygonGeofenceList);
    }

    public void insertPulsateBeaconLog(PulsateBeaconLogDBO beaconLog)
    {
        mPulsateLogsDataManager.insertPulsateBeaconLog(beaconLog);
    }

    public void insertPulsateGeofenceLog(PulsateGeofenceLogDBO geofenceLog)
    {
        mPulsateLogsDataManager.insertPulsateGeofenceLog(geofenceLog);
    }

    public void insertPulsateLog(String tag, String message)
    {
        mPulsateLogsDataManager.insertPulsateLog(tag, message);
    }

    public void insertScreenRecord(PulsateScreenRecordDBO screenRecord)
    {
        mPulsateAnalyticsDataManager.insertScreenRecord(screenRecord);
    }

    /**
     * One overload records a card impression, and the one further down takes an attribute key,
     * value and field type; both return the data manager's Completable.
     */
    public Completable insertUserAction(PulsateCardImpression impression)
    {
        return mPulsateUserDataManager.insertUserAction(impression);
    }

    public void insertUserUpdate(String attributeKey, String attributeValue, String fieldType,
                                 String timestamp)
    {
        mPulsateUserDataManager.insertUserUpdate(attributeKey, attributeValue,
                fieldType, timestamp);
    }

    public void insertUsers(List<PulsateUserDataDBO> userList)
    {
        mPulsateUserDataManager.insertUsers(userList);
    }

    /**
     * Answers synchronously with a plain boolean instead of a stream, so the call blocks for as
     * long as the data manager's check takes.
     */
    public boolean isAccessTokenBlacklisted(String authorization)
    {
        return mPulsateSettingsDataManager.isAccessTokenBlacklisted(authorization);
    }

    /**
     * Each boolean emitted comes from the beacon data manager's check for the given identifiers,
     * action and log entry.
     */
    public Observable<Boolean> isActiveBeacon(PulsateBeaconLogDBO log,
                                              String action,
                                              String uuid,
                                              String major,
                                              String minor)
    {
        return mPulsateBeaconDataManager.isActiveBeacon(log, action, uuid, major, minor);
    }

    public Observable<Boolean> isActiveGeofence(PulsateGeofenceLogDBO log,
                                                String action,
                                                int transition)
    {
        return mPulsateGeofenceDataManager.isActiveGeofence(log, action, transition);
    }

    public Observable<Boolean> isValidBeacon(String uuid, String major, String minor)
    {
        return mPulsateBeaconDataManager.isValidBeacon(uuid, major, minor);
    }

    /**
     * Sets the alias that later inbox and message calls use when they resolve the current user.
     */
    public Completable setCurrentUser(String alias)
    {
        return mPulsateUserDataManager.setCurrentUser(alias);
    }

    public Completable updateCurrentUserData(String attributeKey, String attributeValue)
    {
        return mPulsateUserDataManager.updateCurrentUserData(attributeKey, attributeValue);
    }

    public Completable updateSettings(String action, String value)
    {
        return mPulsateSettingsDataManager.updateSettings(action, value);
    }

    public Completable insertUserAction(String attributeKey, String attributeValue, String fieldType)
    {
        return mPulsateUserDataManager.insertUserAction(attributeKey, attributeValue, fieldType);
    }

    /**
     * Overload that takes the alias directly and skips the current-user lookup, so the inbox is
     * stored at once under the supplied key.
     */
    public void insertInbox(String alias, String inboxString)
    {
        mPulsateInboxDataManager.insertInbox(alias, inboxString);
    }

    /**
     * Overload with an explicit alias. Calls with the same triggeredDate and alias address the
     * same entry as getMessages would for that user.
     */
    public void insertMessages(String triggeredDate, String alias, String responseDictionary)
    {
        mPulsateInboxDataManager.insertMessages(triggeredDate, alias, responseDictionary);

    }

    /**
     * Used as the flatMap step in getInboxForCurrentUser; it queries the inbox by the alias of the
     * user emitted upstream.
     */
    private SingleSource fetchInboxForUser(PulsateCurrentUserDBO pulsateCurrentUserDBO) throws Exception
    {
        return mPulsateInboxDataManager.getInboxForCurrentUser(pulsateCurrentUserDBO.alias);
    }

    /**
     * Used by getMessages; it pairs the captured triggeredDate with the alias of the resolved
     * user.
     */
    private SingleSource fetchMessagesForUser(String triggeredDate,
                                              PulsateCurrentUserDBO pulsateCurrentUserDBO) throws Exception
    {
        return mPulsateInboxDataManager.getMessages(triggeredDate, pulsateCurrentUserDBO.alias);
    }
}
