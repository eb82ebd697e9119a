/*
 * Connects SDK callers to two collaborators: a local store (the room manager) and a network
 * request manager. Local reads and writes are passed straight through. Most network calls follow
 * one chain: zip the stored settings with the current user data, build a request body or query map
 * from settings.guid and user.alias, hand it to the request manager with flatMapObservable,
 * subscribe on the io scheduler and deliver on the Android main thread. Nothing is read or sent
 * until a subscriber arrives, and an error in any zipped source stops the request. Inbox feed
 * methods turn responses into PulsateFeedState objects, caching page 1 as JSON and reading that
 * cache back when the request fails.
 */
package com.obvora.internal.data;

import android.app.Application;
import android.location.Location;

import com.google.gson.Gson;
import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.entities.PulsateCustomEvent;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.network.entities.request.PulsateLogoutBody;
import com.obvora.internal.data.network.entities.request.PulsateSetAliasBody;
import com.obvora.internal.data.network.entities.request.PulsateSetLocationTrackingBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPrivacyBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPushPreferencesBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendBeaconEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendCustomEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendGeofenceEventsBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateArchiveBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateCreateNewThreadBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateSendMessageBody;
import com.obvora.internal.data.network.entities.request.session.PulsateStartAndGetDataBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdateDataBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.messaging.fcm.PulsateFirebaseMessagingService;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;

import retrofit2.HttpException;

/**
 * Primary data manager for Pulsate SDK. Deals tasks that involve local, network or server data.
 */
public class PulsateDataManager {

    /**
     * Used only when building the start-session body; the update-data bodies in
     * endSessionUpdateData and updateUser take the application from the static Dagger component
     * instead.
     */
    private final Application mApplication;

    /**
     * Target of every network call; each one runs only after the zip of stored settings and user
     * data has produced a body or query map.
     */
    private final PulsateRequestManager mPulsateRequestManager;

    /**
     * Source of the settings guid and user alias that almost every request carries, and the store
     * for inbox JSON, logs, queued user actions and location data.
     */
    private final PulsateRoomManager mPulsateRoomManager;

    /**
     * All three dependencies are stored exactly as given, with no null checks, so each must be
     * ready before the first method call.
     */
    public PulsateDataManager(Application application, PulsateRoomManager roomManager, PulsateRequestManager requestManager) {
        mApplication = application;
        mPulsateRoomManager = roomManager;
        mPulsateRequestManager = requestManager;
    }


    /* PRIVATE METHODS */
    private PulsateStartAndGetDataBody createStartAndGetDataBody(PulsateSettingsDBO settings, PulsateUserDataDBO user, String fcmToken, Location location) throws Exception {
        // Declared to throw so it can be called inside the Single.zip combiner of
        // startSessionGetData, whose functional interfaces allow checked exceptions. The final
        // argument is always the literal string "true".
        return new PulsateStartAndGetDataBody(mApplication, settings.guid, user.alias, fcmToken, location, "true");
    }

    /**
     * Overwrites the cached inbox with the whole response serialized by the shared Gson instance,
     * so a later failure can rebuild this same page from fallbackFeedOnError. The state always
     * reports page 1 with no error, and its flag is false, the same flag getMoreFeedItems sets
     * when a page comes back empty.
     */
    private PulsateFeedState toFeedState(PulsateInboxResponse response) throws Exception {
        Gson gson = PulsateUtils.getGson();
        mPulsateRoomManager.insertInbox(gson.toJson(response));
        return new PulsateFeedState(1, response.inboxItems, false, null);
    }

    /**
     * Chooses a recovery path by error type. An HTTP 410 wipes the cache and returns an empty
     * page-1 list at once, without reading storage. Any other HTTP code, or any non-HTTP error
     * such as a timeout, gets the generic inbox error and is answered with the last cached inbox
     * instead. Either way the subscriber receives a normal state with the flag set to true and the
     * error attached, so the feed stream does not terminate with an error.
     */
    private ObservableSource<PulsateFeedState> fallbackFeedOnError(Throwable throwable) throws Exception {
        // First unwrap error to see if it comes from Pulsate Server
        PulsateConnectionErrorEvent error;

        if (throwable instanceof HttpException) {
            // The stack trace is printed only for HTTP errors; other throwables are not logged
            // here.
            throwable.printStackTrace();
            HttpException exception = (HttpException) throwable;
            if (exception.code() == 410) {
                // We need to remove stored data since this is a deleted user
                mPulsateRoomManager.insertInbox("");//Save empty JSON response
                error = new PulsateConnectionErrorEvent(false, R.string.pulsate_deleted_user_error);
                return Observable.just(new PulsateFeedState(1, new ArrayList<>(), true, error));
            } else {
                error = new PulsateConnectionErrorEvent(false, R.string.pulsate_server_inbox_error);
            }
        } else {
            error = new PulsateConnectionErrorEvent(false, R.string.pulsate_server_inbox_error);
        }

        // This path reads the stored inbox for the current user and parses it with the same Gson
        // used when it was saved.
        return mPulsateRoomManager.getInboxForCurrentUser().map(pulsateInbox -> {
            Gson gson = PulsateUtils.getGson();
            PulsateInboxResponse stateResponse = gson.fromJson(pulsateInbox.inboxJSON, PulsateInboxResponse.class);
            // Gson returns null for empty input, which is the case after a 410 wiped the cache, so
            // a default response stands in and yields whatever item list its constructor sets.
            if (stateResponse == null) { //Returns empty card list
                stateResponse = new PulsateInboxResponse();
            }
            return new PulsateFeedState(1, stateResponse.inboxItems, true, error);
        })
                .toObservable();

    }

    /**
     * Unlike the first-page fallback, this path never reads the cache. For any error it emits the
     * requested page with an empty list, the flag false and an error event. A 410 still wipes the
     * cached first page, even though only a later page failed.
     */
    private ObservableSource<PulsateFeedState> moreFeedItemsOnError(int page, Throwable throwable) throws Exception {
        PulsateConnectionErrorEvent error;
        // First unwrap error to see if it comes from Pulsate Server
        if (throwable instanceof HttpException) {
            throwable.printStackTrace();
            HttpException exception = (HttpException) throwable;
            if (exception.code() == 410) {
                // We need to remove stored data since this is a deleted user
                mPulsateRoomManager.insertInbox("");//Save empty JSON response
                error = new PulsateConnectionErrorEvent(false, R.string.pulsate_deleted_user_error);
            } else {
                error = new PulsateConnectionErrorEvent(false, R.string.pulsate_server_inbox_error);
            }
        } else {
            error = new PulsateConnectionErrorEvent(false, R.string.pulsate_server_inbox_error);
        }
        return Observable.just(new PulsateFeedState(page, new ArrayList<>(), false, error));
    }

    /**
     * Appends the serialized request body and a blank line to the log entry's details before
     * returning the request. It only changes the object passed in; nothing here saves it, so
     * storing it is the caller's job. If the details string is null, Java concatenation starts it
     * with the text "null".
     */
    private ObservableSource logAndSendBeaconEvent(PulsateBeaconLogDBO pulsateLogDBO, PulsateSendBeaconEventsBody body) throws Exception {
        pulsateLogDBO.beaconEventDetails = pulsateLogDBO.beaconEventDetails + "Request Body - " + PulsateUtils.getGson().toJson(body) + "\n";
        pulsateLogDBO.beaconEventDetails = pulsateLogDBO.beaconEventDetails + "\n";

        return mPulsateRequestManager.sendBeaconEvent(body);
    }

    /**
     * Works like the beacon variant. The geofence log's details gain the serialized body and a
     * blank line, the log is not saved here, and the result is the request manager's observable.
     */
    private ObservableSource logAndSendGeofenceEvent(PulsateGeofenceLogDBO pulsateLogDBO, PulsateSendGeofenceEventsBody body) throws Exception {
        pulsateLogDBO.geofenceEventDetails = pulsateLogDBO.geofenceEventDetails + "Request Body - " + PulsateUtils.getGson().toJson(body) + "\n";
        pulsateLogDBO.geofenceEventDetails = pulsateLogDBO.geofenceEventDetails + "\n";

        return mPulsateRequestManager.sendGeofenceEvent(body);
    }

    /* PUBLIC METHODS */
    public Observable<Object> archiveInboxItem(String campaignGuid, String itemType) {
        // Both Singles must succeed before the archive body is built; if settings or user data are
        // missing, the error goes to the subscriber and no request is made.
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateArchiveBody(settings.guid, user.alias, campaignGuid, itemType)
        ).flatMapObservable(mPulsateRequestManager::archiveInboxItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void deleteActiveBeacon(Beacon beacon, String action) {
        mPulsateRoomManager.deleteActiveBeacon(beacon, action);
    }

    public void deleteActiveGeofence(String uuid, int type) {
        mPulsateRoomManager.deleteActiveGeofence(uuid, type);
    }

    public void deleteAllScreenRecords() {
        mPulsateRoomManager.deleteAllScreenRecords();
    }

    public void deleteAllUserActions() {
        mPulsateRoomManager.deleteAllUserActions();
    }

    public void deleteAllUserUpdates() {
        mPulsateRoomManager.deleteAllUserUpdates();
    }

    /**
     * Works with insertBlacklist and isAccessTokenBlacklisted, which take the same access-token
     * string as the key.
     */
    public void deleteBlacklist(String accessToken) {
        mPulsateRoomManager.deleteBlacklist(accessToken);
    }

    public void deletePulsateBeaconLogs(){
        mPulsateRoomManager.deletePulsateBeaconLogs();
    }

    public void deletePulsateGeofenceLogs(){
        mPulsateRoomManager.deletePulsateGeofenceLogs();
    }


    public void deletePulsateLogs(){
        mPulsateRoomManager.deletePulsateLogs();
    }
    public void deletePulsateLogsForTag(String tag){
        mPulsateRoomManager.deletePulsateLogsForTag(tag);
    }

    /**
     * Gathers seven sources into one update body: settings, current user, queued user actions,
     * queued property updates, screen records, the FCM token and the last location. All seven must
     * succeed. If any fails, for example when no token or location is available, nothing is sent.
     * The queued rows are not cleared here; the deleteAll methods remove them separately. The
     * chain matches updateUser except for the endpoint it calls.
     */
    public Observable<Object> endSessionUpdateData() {
        Single<PulsateSettingsDBO> pulsateSettingsSingle = mPulsateRoomManager.getPulsateSettings();
        Single<PulsateUserDataDBO> pulsateUserDataSingle = mPulsateRoomManager.getPulsateCurrentUserData();
        Single<List<PulsateUserActionBody>> pulsateUserActionsSingle = mPulsateRoomManager.getUserActions();
        Single<List<PulsateUpdatePropertyBody>> pulsateUserDetailsUpdateSingle = mPulsateRoomManager.getUserUpdates();
        Single<List<PulsateScreenRecordDBO>> pulsateScreenRecordsSingle = mPulsateRoomManager.getAllScreenRecords();
        // getFcmToken and the location manager are called as soon as this method runs, not at
        // subscription, so the static Dagger component must already be set up.
        Single<String> fcmTokenSingle = PulsateFirebaseMessagingService.getFcmToken();
        Single<Location> lastLocationSingle = Pulsate.mPulsateDaggerComponent.locationManager().getLastLocation();
        return Single.zip(pulsateSettingsSingle, pulsateUserDataSingle, pulsateUserActionsSingle,
                pulsateUserDetailsUpdateSingle, pulsateScreenRecordsSingle, fcmTokenSingle, lastLocationSingle, (settings, currentUser, actions, updates, screenRecords, fcmToken, location) ->
                        new PulsateUpdateDataBody(Pulsate.mPulsateDaggerComponent.application(), settings.guid, fcmToken, currentUser, updates, actions,
                                screenRecords, location))
                .flatMapObservable(mPulsateRequestManager::endSessionUpdateData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<Beacon>> getActiveBeaconList() {
        return mPulsateRoomManager.getActiveBeaconList();
    }

    public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs(){
        return mPulsateRoomManager.getAllPulsateBeaconLogs();
    }

    public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs(){
        return mPulsateRoomManager.getAllPulsateGeofenceLogs();
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogs(){
        return mPulsateRoomManager.getAllPulsateLogs();
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
        return mPulsateRoomManager.getAllPulsateLogsForTag(tag);
    }

    public Single<List<PulsateScreenRecordDBO>> getAllScreenRecords() {
        return mPulsateRoomManager.getAllScreenRecords();
    }

    public Observable<List<PulsateBeaconDBO>> getBeaconList() {
        return mPulsateRoomManager.getBeaconList();
    }

    /**
     * Builds a query map rather than a body. The location is sent as one bracketed pair; for
     * example latitude 51.5 and longitude -0.12 become "[51.5,-0.12]". The location is read inside
     * the combiner, so it is used only once settings and user data have loaded.
     */
    public Observable<PulsateGetDataResponse> getData(Location lastKnownLocation) {
        return Single.zip(mPulsateRoomManager.getPulsateSettings(), mPulsateRoomManager.getPulsateCurrentUserData(), (settings, user) -> {
            HashMap<String, String> requestData = new HashMap<>();

            requestData.put("guid", settings.guid);
            requestData.put("current_location", "[" +  lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude() + "]");
            // An empty alias is left out of the map entirely rather than sent as an empty value;
            // the other query-map builders below do the same.
            if (!user.alias.isEmpty()) {
                requestData.put("alias", user.alias);
            }
            requestData.put("localization_data", "true");

            return requestData;
        })
                .flatMapObservable(mPulsateRequestManager::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Always requests page 1, then caches and converts it with toFeedState; any error is replaced
     * by the cached or emptied state from fallbackFeedOnError. getInbox already switches delivery
     * to the main thread, so the map and the fallback run there, not on the io scheduler.
     */
    public Observable<PulsateFeedState> getFeedForCurrentUser() {
        return getInbox(1)
                .map(response -> toFeedState(response))
                .onErrorResumeNext((Throwable throwable) -> fallbackFeedOnError(throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<PulsateGeofenceDBO>> getGeofenceList() {
        return mPulsateRoomManager.getGeofenceList();
    }

    public Single<PulsateGeofenceDBO> getGeofenceWithGuid(String guid) {
        return mPulsateRoomManager.getGeofenceWithGuid(guid);
    }

    /**
     * Sends the page number as text, with a page size of 10, except that page 0 asks for a page
     * size of "0". For example page 2 sends page=2 and per_page=10, while page 0 sends page=0 and
     * per_page=0.
     */
    public Observable<PulsateInboxResponse> getInbox(int page) {
        return Single.zip(mPulsateRoomManager.getPulsateSettings(), mPulsateRoomManager.getPulsateCurrentUserData(), (settings, user) -> {
            Map<String, String> requestData = new HashMap<>();
            requestData.put("guid", settings.guid);
            requestData.put("page", "" + page);
            requestData.put("per_page", page == 0 ? "0" : "10");
            if (!user.alias.isEmpty()) {
                requestData.put("alias", user.alias);
            }

            return requestData;
        }).flatMapObservable(mPulsateRequestManager::getInbox)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rejects a null, empty or "-1" guid at once with an error observable, before any storage
     * read, so those values never reach the server.
     */
    public Observable<PulsateInboxItem> getInboxItem(String itemGuid, String itemType) {
        if (itemGuid == null || itemGuid.isEmpty() || itemGuid.equals("-1")) {
            return Observable.error(new Throwable("getInboxItem failed - itemGuid missing"));
        }
        return Single.zip(mPulsateRoomManager.getPulsateSettings(), mPulsateRoomManager.getPulsateCurrentUserData(), (settings, user) -> {
            Map<String, String> requestData = new HashMap<>();
            requestData.put("guid", settings.guid);
            // Keys use bracket notation for nested item fields. itemType is put in as given, and
            // HashMap accepts a null value.
            requestData.put("item[guid]", itemGuid);
            requestData.put("item[type]", itemType);
            if (!user.alias.isEmpty()) {
                requestData.put("alias", user.alias);
            }

            return requestData;
        }).flatMapObservable(mPulsateRequestManager::getInboxItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<PulsateLastLocationDBO> getLastLocation() {
        return mPulsateRoomManager.getLastLocation();
    }

    public Single<PulsateMessagesDBO> getMessages(String campaignID) {
        return mPulsateRoomManager.getMessages(campaignID);
    }

    /**
     * Unlike the first page, later pages are not cached. The flag is set when the page has no
     * items; for example page 3 returning zero items yields a state for page 3 with an empty list
     * and the flag true. Errors keep the requested page number through moreFeedItemsOnError.
     */
    public Observable<PulsateFeedState> getMoreFeedItems(int page) {
        return getInbox(page)
                .map(response -> {
                    Gson gson = PulsateUtils.getGson();
                    return new PulsateFeedState(page, response.inboxItems, response.inboxItems.isEmpty(), null);
                })
                .onErrorResumeNext((Throwable throwable) -> moreFeedItemsOnError(page, throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<PulsatePolygonalGeofence>> getPolygonList(){
        return mPulsateRoomManager.getPolygonList();
    }

    public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(String uuid){
        return mPulsateRoomManager.getPulsateBeaconLog(uuid);
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(String status){
        return mPulsateRoomManager.getPulsateBeaconLogWithStatus(status);
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(String search){
        return mPulsateRoomManager.getPulsateBeaconLogsWithSearch(search);
    }

    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser() {
        return mPulsateRoomManager.getPulsateCurrentUser();
    }

    public Single<PulsateUserDataDBO> getPulsateCurrentUserData() {
        return mPulsateRoomManager.getPulsateCurrentUserData();
    }

    public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(String uuid){
        return mPulsateRoomManager.getPulsateGeofenceLog(uuid);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(String status){
        return mPulsateRoomManager.getPulsateGeofenceLogWithStatus(status);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(String search){
        return mPulsateRoomManager.getPulsateGeofenceLogsWithSearch(search);
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(String uuid, String status){
        return mPulsateRoomManager.getPulsateGeofenceLogsWithUuid(uuid, status);
    }

    public Single<PulsateSettingsDBO> getPulsateSettings() {
        return mPulsateRoomManager.getPulsateSettings();
    }

    /**
     * isTalk decides which single key carries the guid: talk_guid for talk threads, campaign_guid
     * otherwise. The request never includes both.
     */
    public Observable<PulsateGetMessageResponse> getThreadMessages(boolean isTalk, String guid) {
        return Single.zip(mPulsateRoomManager.getPulsateSettings(), mPulsateRoomManager.getPulsateCurrentUserData(), (settings, user) -> {
            Map<String, String> requestData = new HashMap<>();
            requestData.put("guid", settings.guid);
            if (isTalk) {
                requestData.put("talk_guid", guid);
            } else {
                requestData.put("campaign_guid", guid);
            }
            if (!user.alias.isEmpty()) {
                requestData.put("alias", user.alias);
            }

            return requestData;
        }).flatMapObservable(mPulsateRequestManager::getThreadMessages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same inbox response type but always asks for page 1 with one item per page, the
     * smallest page the inbox query allows.
     */
    public Observable<PulsateInboxResponse> getUnreadMessages() {
        return Single.zip(mPulsateRoomManager.getPulsateSettings(), mPulsateRoomManager.getPulsateCurrentUserData(), (settings, user) -> {
            Map<String, String> requestData = new HashMap<>();
            requestData.put("guid", settings.guid);
            requestData.put("page", "1");
            requestData.put("per_page", "1");
            if (!user.alias.isEmpty()) {
                requestData.put("alias", user.alias);
            }

            return requestData;
        }).flatMapObservable(mPulsateRequestManager::getUnreadMessages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<PulsateUserActionBody>> getUserActions() {
        return mPulsateRoomManager.getUserActions();
    }

    public Single<List<PulsateUpdatePropertyBody>> getUserUpdates() {
        return mPulsateRoomManager.getUserUpdates();
    }

    public void insertActiveBeacon(Beacon beacon, String action){
        mPulsateRoomManager.insertActiveBeacon(beacon, action);
    }

    public void insertActiveGeofence(String uuid, int type){
        mPulsateRoomManager.insertActiveGeofence(uuid, type);
    }

    public Completable insertBeacons(List<PulsateBeacon> pulsateBeacons) {
        return mPulsateRoomManager.insertBeacons(pulsateBeacons);
    }

    public void insertBlacklist(String accessToken){
        mPulsateRoomManager.insertBlacklist(accessToken);
    }

    public Completable insertGeofences(List<PulsateGeofence> pulsateGeofences) {
        return mPulsateRoomManager.insertGeofences(pulsateGeofences);
    }

    public void insertInbox(String inboxJSON) {
        mPulsateRoomManager.insertInbox(inboxJSON);
    }

    public void insertLastLocation(Location lastLocation) {
        mPulsateRoomManager.insertLastLocation(lastLocation);
    }

    public void insertMessages(String campaignID, String messageJSON) {
        mPulsateRoomManager.insertMessages(campaignID, messageJSON);
    }

    public void insertPolygonGeofences(List<PulsatePolygonalGeofence> pulsatePolygonalGeofences){
        mPulsateRoomManager.insertPolygonGeofences(pulsatePolygonalGeofences);
    }

    public void insertPulsateBeaconLog(PulsateBeaconLogDBO pulsateBeaconLogDBO){
        mPulsateRoomManager.insertPulsateBeaconLog(pulsateBeaconLogDBO);
    }

    public void insertPulsateGeofenceLog(PulsateGeofenceLogDBO pulsateGeofenceLogDBO){
        mPulsateRoomManager.insertPulsateGeofenceLog(pulsateGeofenceLogDBO);
    }

    public void insertPulsateLog(String tag, String message){
        mPulsateRoomManager.insertPulsateLog(tag, message);
    }

    public void insertScreenRecord(PulsateScreenRecordDBO screen) {
        mPulsateRoomManager.insertScreenRecord(screen);
    }

    public Completable insertUserAction(PulsateCardImpression userAction) {
        return mPulsateRoomManager.insertUserAction(userAction);
    }

    public void insertUserUpdate(String dataType, String keyName, String keyType, String keyValue) {
        mPulsateRoomManager.insertUserUpdate(dataType, keyName, keyType, keyValue);
    }

    public void insertUsers(List<PulsateUserDataDBO> pulsateUserDataDBO ) {
        mPulsateRoomManager.insertUsers(pulsateUserDataDBO);
    }

    /**
     * Returns a plain boolean rather than an Rx type, so whatever work the room manager does runs
     * on the caller's thread.
     */
    public boolean isAccessTokenBlacklisted(String accessToken) {
        return mPulsateRoomManager.isAccessTokenBlacklisted(accessToken);
    }

    /**
     * Passes the log entry through to the room manager together with the beacon identity and
     * action.
     */
    public Observable<Boolean> isActiveBeacon(PulsateBeaconLogDBO pulsateBeaconLogDBO, String uuid, String major, String minor, String action) {
        return mPulsateRoomManager.isActiveBeacon(pulsateBeaconLogDBO, uuid, major, minor, action);
    }

    public Observable<Boolean> isActiveGeofence(PulsateGeofenceLogDBO pulsateGeofenceLogDBO, String uuid, int type) {
        return mPulsateRoomManager.isActiveGeofence(pulsateGeofenceLogDBO, uuid, type);
    }

    public Observable<Boolean> isValidBeacon(String uuid, String major, String minor){
        return mPulsateRoomManager.isValidBeacon(uuid, major, minor);
    }

    /**
     * Sends the stored guid and alias; the stored user data is not changed here.
     */
    public Observable<Object> logoutCurrentUser() {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateLogoutBody(settings.guid, user.alias)
        ).flatMapObservable(mPulsateRequestManager::logoutCurrentUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> sendAlias() {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateSetAliasBody(settings.guid, user.alias)
        ).flatMapObservable(mPulsateRequestManager::setAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Also waits for the last known location from the static location manager, and gives the body
     * the whole user object, not just the alias. The log entry gains the request body only once
     * the zip succeeds, just before the request is handed over, so a failed zip leaves the log
     * unchanged.
     */
    public Observable<Object> sendBeaconEvent(PulsateBeaconLogDBO pulsateLogDBO, Beacon beacon, String action) {
        Single<PulsateSettingsDBO> pulsateSettingsSingle = mPulsateRoomManager.getPulsateSettings();
        Single<PulsateUserDataDBO> pulsateUserDataSingle = mPulsateRoomManager.getPulsateCurrentUserData();
        Single<Location> lastLocation = Pulsate.mPulsateDaggerComponent.locationManager().getLastLocation();
        return Single.zip(pulsateSettingsSingle, pulsateUserDataSingle, lastLocation, (settings, user, location) ->
                new PulsateSendBeaconEventsBody(settings.guid, user, beacon, action, location))
                .flatMapObservable((body) -> logAndSendBeaconEvent(pulsateLogDBO, body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike most senders, this one emits a typed in-app notification response; the events list is
     * placed in the body without checks.
     */
    public Observable<PulsateInAppNotification> sendCustomEvents(List<PulsateCustomEvent> events) {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateSendCustomEventsBody(settings.guid, user.alias, events)
        ).flatMapObservable(mPulsateRequestManager::sendCustomEvents)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The coordinates come from the caller rather than from the location manager, so the event
     * records where the caller says it happened, not the stored last location.
     */
    public Observable<Object> sendGeofenceEvent(PulsateGeofenceLogDBO pulsateGeofenceLogDBO, String uuid, int type, double latitude, double longitude) {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateSendGeofenceEventsBody(settings.guid, user.alias, uuid, type, latitude, longitude)
        ).flatMapObservable((body) -> logAndSendGeofenceEvent(pulsateGeofenceLogDBO, body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * isTalk and the guid go into the body together, so the body decides whether the guid names a
     * talk or a campaign, as in getThreadMessages.
     */
    public Observable<PulsateMessageResponse> sendMessage(boolean isTalk, String guid, String message) {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateSendMessageBody(settings.guid, user.alias, isTalk, guid, message)
        ).flatMapObservable(mPulsateRequestManager::sendMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The token parameter goes into the body unchanged, alongside the stored guid and alias.
     */
    public Observable<PulsateCreateThreadResponse> sendNewThread(String title, String message, String token) {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateCreateNewThreadBody(settings.guid, user.alias, title, message, token)
        ).flatMapObservable(mPulsateRequestManager::sendNewThread)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable setCurrentUser(String guid) {
        return mPulsateRoomManager.setCurrentUser(guid);
    }

    public Observable<Object> setLocationSettings(boolean isAllowed) {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateSetLocationTrackingBody(settings.guid, user.alias, isAllowed)
        ).flatMapObservable(mPulsateRequestManager::setLocationSettings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> setPrivacy(String privacy) {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateSetPrivacyBody(settings.guid, user.alias, privacy)
        ).flatMapObservable(mPulsateRequestManager::setPrivacy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> setPushPreferences(boolean isPushAllowed) {
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (settings, user) -> new PulsateSetPushPreferencesBody(settings.guid, user.alias, isPushAllowed)
        ).flatMapObservable(mPulsateRequestManager::setPushPreferences)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the body from four sources through createStartAndGetDataBody, so a missing token or
     * location stops the session start before any request. Each response has withData overwritten
     * with "true" before it is emitted; the flatMap over Observable.just behaves like a map that
     * changes the same object.
     */
    public Observable<PulsateStartAndGetDataResponse> startSessionGetData() {
        Single<PulsateSettingsDBO> pulsateSettingsSingle = mPulsateRoomManager.getPulsateSettings();
        Single<PulsateUserDataDBO> pulsateUserDataSingle = mPulsateRoomManager.getPulsateCurrentUserData();
        Single<String> fcmTokenSingle = PulsateFirebaseMessagingService.getFcmToken();
        Single<Location> lastKnownLocationSingle = Pulsate.mPulsateDaggerComponent.locationManager().getLastLocation();

        Single<PulsateStartAndGetDataBody> pulsateStartAndGetDataBodySingle =
                Single.zip(pulsateSettingsSingle, pulsateUserDataSingle, fcmTokenSingle, lastKnownLocationSingle,
                        (settings, user, fcmToken, lastKnownLocation) -> createStartAndGetDataBody(settings, user, fcmToken, lastKnownLocation));

        return pulsateStartAndGetDataBodySingle
                .flatMapObservable(mPulsateRequestManager::startSessionGetData)
                .flatMap(sessionResponse -> {
                    sessionResponse.withData = "true";
                    return Observable.just(sessionResponse);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable updateCurrentUserData(String key, String value) {
        return mPulsateRoomManager.updateCurrentUserData(key, value);
    }

    public Completable updateSettings(String key, String value) {
        return mPulsateRoomManager.updateSettings(key, value);
    }

    public Observable<Object> updateUser() {
        Single<PulsateSettingsDBO> pulsateSettingsSingle = mPulsateRoomManager.getPulsateSettings();
        Single<PulsateUserDataDBO> pulsateUserDataSingle = mPulsateRoomManager.getPulsateCurrentUserData();
        Single<List<PulsateUserActionBody>> pulsateUserActionsSingle = mPulsateRoomManager.getUserActions();
        Single<List<PulsateUpdatePropertyBody>> pulsateUserDetailsUpdateSingle = mPulsateRoomManager.getUserUpdates();
        Single<List<PulsateScreenRecordDBO>> pulsateScreenRecordsSingle = mPulsateRoomManager.getAllScreenRecords();
        Single<String> fcmTokenSingle = PulsateFirebaseMessagingService.getFcmToken();
        Single<Location> lastLocationSingle = Pulsate.mPulsateDaggerComponent.locationManager().getLastLocation();
        return Single.zip(pulsateSettingsSingle, pulsateUserDataSingle, pulsateUserActionsSingle,
                pulsateUserDetailsUpdateSingle, pulsateScreenRecordsSingle, fcmTokenSingle, lastLocationSingle, (settings, currentUser, actions, updates, screenRecords, fcmToken, location) ->
                        new PulsateUpdateDataBody(Pulsate.mPulsateDaggerComponent.application(), settings.guid, fcmToken, currentUser, updates, actions,
                                screenRecords, location))
                .flatMapObservable(mPulsateRequestManager::updateUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public void insertInbox(String campaignID, String inboxJSON) {
        mPulsateRoomManager.insertInbox(campaignID, inboxJSON);
    }

    public void insertMessages(String campaignID, String talkID, String messageJSON) {
        mPulsateRoomManager.insertMessages(campaignID, talkID, messageJSON);
    }

    /**
     * An empty type gives an error Completable without touching storage. A null type throws a
     * NullPointerException at call time instead, because isEmpty is called on it directly. The
     * other overload, taking a card impression, has no such check.
     */
    public Completable insertUserAction(String type, String campaignID, String content) {
        if (!type.isEmpty()) {
            return mPulsateRoomManager.insertUserAction(type , campaignID ,content);
        } else {
            return Completable.error(new Throwable("saveUserAction failed. Guid is empty."));
        }
    }
}
