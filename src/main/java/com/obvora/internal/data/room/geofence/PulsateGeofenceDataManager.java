/*
 * Keeps geofence data in the app database through its geofence DAO and wraps each call in an
 * RxJava stream that does the work on the io scheduler and reports on the Android main thread. It
 * stores four kinds of data: circular geofences, all polygon geofences as a single JSON row, the
 * last known location, and time-stamped active-geofence records. Most writes are fire-and-forget:
 * they subscribe at once with an observer that only logs the outcome. insertGeofences instead
 * returns a Completable that does nothing until it is subscribed. The bulk replacements clear a
 * table and then insert with andThen, so the insert starts only after the clear ends.
 * isActiveGeofence reads an active record and judges from its age whether it still counts, adding
 * its reasoning to the caller's log object.
 */
package com.obvora.internal.data.room.geofence;

import android.location.Location;

import com.google.gson.Gson;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PulsateGeofenceDataManager {

    /**
     * The only state: every method reaches the DAO through this database, so the manager caches no
     * geofence data of its own.
     */
    private final PulsateAppDatabase mPulsateAppDatabase;

    public PulsateGeofenceDataManager(PulsateAppDatabase pulsateAppDatabase) {
        this.mPulsateAppDatabase = pulsateAppDatabase;

    }

    //public insert or delete geofence methods

    public void insertActiveGeofence(final String uniqueIdentifier, final int eventType) {
        // The time stamp is taken when this method is called, not when the io thread later runs
        // the insert.
        final PulsateActiveGeofenceDBO activeGeofence = new PulsateActiveGeofenceDBO(uniqueIdentifier, eventType, System.currentTimeMillis());

        // Subscribed right away so the insert runs even though nothing is returned; the Disposable
        // is dropped in onSubscribe, so the caller cannot cancel it, and a failure is only logged
        // and printed.
        Completable.fromAction(() -> addActiveGeofenceRecord(activeGeofence))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Inserting Active Geofence - SUCCESS");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Inserting Active Geofence - FAIL");
                        e.printStackTrace();
                    }
                });
    }

    public void deleteActiveGeofence(final String uniqueIdentifier, final int eventType) {
        // Built the same way as the record for insert, so the DAO receives the same identifier and
        // event type, with a fresh time stamp.
        final PulsateActiveGeofenceDBO activeGeofence = new PulsateActiveGeofenceDBO(uniqueIdentifier, eventType, System.currentTimeMillis());

        Completable.fromAction(() -> removeActiveGeofenceRecord(activeGeofence))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Deleting Active Geofence - SUCCESS");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Deleting Active Geofence - FAIL");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Replaces the stored circular geofences with the given list. The list conversion happens now,
     * but the database work waits until the returned Completable is subscribed. A failed clear
     * is logged and swallowed; a failed insert is logged and reported as an error.
     */
    public Completable insertGeofences(List<PulsateGeofence> geofences){
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "InsertGeofences");

        // An empty list completes at once without clearing, so the geofences already stored stay
        // in place; a null list throws a NullPointerException here.
        if (geofences.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "InsertGeofences failed - geofences.isEmpty()");

            return Completable.complete();
        }

        List<PulsateGeofenceDBO> mGeofenceList = new ArrayList<>();

        for (PulsateGeofence geofence : geofences) {
            // Coordinates are kept as strings built by concatenation, so a latitude of 51.5 is
            // stored as "51.5"; this conversion runs now, before any subscription.
            PulsateGeofenceDBO geofenceDBO = new PulsateGeofenceDBO(geofence.guid, "" + geofence.lat, "" + geofence.lng,
                    geofence.name, geofence.radius, geofence.type);
            mGeofenceList.add(geofenceDBO);
        }


        // Clearing is chained before storing so the new list replaces the old one rather than
        // adding to it.
        return Completable.fromAction(this::clearGeofences)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(t -> {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Deleting Geofences failed");
                    return Completable.complete();
                })
                .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "All Geofences deleted"))
                .andThen(Completable.fromAction(() -> storeGeofences(mGeofenceList))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(t -> {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Inserting Geofences failed");
                            // The same throwable is re-emitted, so after logging, the subscriber
                            // still gets the insert failure.
                            return Completable.error(t);
                        })
                        .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, mGeofenceList.size() + " Geofences inserted into database")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void insertLastLocation(Location location) {
        // Only latitude and longitude are kept from the Location; a null location throws here, on
        // the caller's thread.
        final PulsateLastLocationDBO pulsateLastLocation = new PulsateLastLocationDBO(location.getLatitude(), location.getLongitude());

        // Fire-and-forget like the active-geofence writes: the caller gets no result and failures
        // are only logged.
        Completable.fromAction(() -> storeLastLocation(pulsateLastLocation))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Inserting Last Location - SUCCESS");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Inserting Last Location - FAIL");
                        e.printStackTrace();
                    }
                });

    }

    public void insertPolygonGeofences(List<PulsatePolygonalGeofence> polygonList) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "insertPolygonGeofences");
        // An empty list returns early, leaving the polygons already stored untouched.
        if (polygonList.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "insertPolygonGeofences failed - mPolygonList.isEmpty()");
            return;
        }
        // The whole list is written as one JSON string in a single row; getPolygonList parses it
        // back into objects.
        Gson gson = PulsateUtils.getGson();

         // the string representation of an array of polygon geofences
        final PulsatePolygonGeofenceDBO pulsatePolygonGeofence = new PulsatePolygonGeofenceDBO(gson.toJson(polygonList));

        //Delete the previous all polygon geofences and then insert new list into database
        Completable.fromAction(this::clearPolygonGeofences)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(t -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "deleting Polygons failed"))
                .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "all Polygons deleted"))
                .andThen(Completable.fromAction(() -> storePolygonGeofences(pulsatePolygonGeofence))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(t -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "inserting Polygons failed"))
                        .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, polygonList.size() + " Polygons inserted into database")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "delete and then insert Polygons completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "delete and then insert Polygons failed");
                        e.printStackTrace();
                    }
                });
    }

    public Observable<List<PulsateGeofenceDBO>> getGeofenceList() {

        // Passes the DAO's stream through unchanged apart from the schedulers, so it emits
        // whatever and however often the DAO emits.
        return mPulsateAppDatabase.pulsateGeofenceDao().getAllGeofences()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Single<PulsateLastLocationDBO> getLastLocation() {
        // Looks up the last-location row by the fixed key "1"; no other key is read in this class.
        return mPulsateAppDatabase.pulsateGeofenceDao().getLastLocation("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<Boolean> isActiveGeofence(PulsateGeofenceLogDBO geofenceLog, String uniqueIdentifier, int eventType) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Checking if geofence is active");
        // The log object is changed at call time, before anyone subscribes to the returned
        // Observable.
        geofenceLog.geofenceEventDetails = geofenceLog.geofenceEventDetails + "Checking if geofence is active" + "\n";

        // The time is set to 0 because the check below reads only the unique identifier from this
        // record.
        final PulsateActiveGeofenceDBO activeGeofence = new PulsateActiveGeofenceDBO(uniqueIdentifier, eventType, 0);

        // Observable.create defers the lookup to subscription; each subscriber starts its own
        // lookup and gets exactly one Boolean followed by completion.
        return Observable.create(emitter -> checkActiveGeofence(activeGeofence, geofenceLog, emitter));

    }

// Polygonal Geofence methods

    public Single<List<PulsatePolygonalGeofence>> getPolygonList() {
        // this is a database call
        return mPulsateAppDatabase.pulsateGeofenceDao().getAllPolygonGeofences()
                .map(cacheAll -> {
                    Gson gson = PulsateUtils.getGson();
                    // Arrays.asList gives a fixed-size list, so adding to or removing from the
                    // result throws UnsupportedOperationException.
                    return Arrays.asList(gson.fromJson(cacheAll.polygonJSON, PulsatePolygonalGeofence[].class));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

// DB calls to access Geofence database:

    public Single<PulsateGeofenceDBO> getGeofenceWithGuid(String guid) {
        return mPulsateAppDatabase.pulsateGeofenceDao().getGeofenceWithGuid(guid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each private helper declares Exception so it can serve as the Action of
     * Completable.fromAction; whatever the DAO throws arrives as onError in the calling chain.
     */
    private void removeActiveGeofenceRecord(PulsateActiveGeofenceDBO pulsateActiveGeofence) throws Exception {
        mPulsateAppDatabase.pulsateGeofenceDao()
                .deleteActiveGeofence(pulsateActiveGeofence);
    }

    private void addActiveGeofenceRecord(PulsateActiveGeofenceDBO pulsateActiveGeofence) throws Exception {
        mPulsateAppDatabase.pulsateGeofenceDao()
                .insertActiveGeofence(pulsateActiveGeofence);
    }

    private void clearGeofences() throws Exception {
        mPulsateAppDatabase.pulsateGeofenceDao().deleteAllGeofences();
    }

    private void storeGeofences(List<PulsateGeofenceDBO> mGeofenceList) throws Exception {
        mPulsateAppDatabase.pulsateGeofenceDao()
                .insertGeofences(mGeofenceList);
    }

    private void storeLastLocation(PulsateLastLocationDBO pulsateLastLocation) throws Exception {
        mPulsateAppDatabase.pulsateGeofenceDao()
                .insertLastLocation(pulsateLastLocation);
    }

    private void clearPolygonGeofences() throws Exception {
        mPulsateAppDatabase
                .pulsateGeofenceDao().deleteAllPolygonGeofences();
    }

    private void storePolygonGeofences(PulsatePolygonGeofenceDBO pulsatePolygonGeofence) throws Exception {
        mPulsateAppDatabase
                .pulsateGeofenceDao()
                .insertPolygonGeofences(pulsatePolygonGeofence);
    }

    private String getDate(long milliSeconds) {
        // "HH" is the 24-hour clock, so 13:05 and 01:05 print differently.
        // The default time zone and locale apply. SimpleDateFormat is not meant to be shared
        // across threads, so one is built per call.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    private void checkActiveGeofence(PulsateActiveGeofenceDBO activeGeofence, PulsateGeofenceLogDBO geofenceLog, ObservableEmitter e) throws Exception {
        // The Disposable is ignored, so the lookup cannot be cancelled; because getActiveGeofence
        // observes on the main thread, the emitter gets its value on the main thread.
        getActiveGeofence(activeGeofence.getUniqueIdentifier()).subscribe(new SingleObserver<PulsateActiveGeofenceDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PulsateActiveGeofenceDBO pulsateActiveGeofenceDBO) {
                // The window is 3,600,000 ms normally and 300,000 ms when location debug logging
                // is on.
                long acceptableTimeMillis = TimeUnit.HOURS.toMillis(1);

                if (PulsateDebugLogs.LOG_LOCATION_MANAGER) {
                    // shorter window while location debugging is enabled
                    acceptableTimeMillis = TimeUnit.MINUTES.toMillis(5);
                }

                boolean isActive;
                long timeNow = System.currentTimeMillis();
                // The boundary is inclusive: a record stamped at 10:00:00.000 is still active at
                // 11:00:00.000 (difference 3,600,000 ms) and inactive one millisecond later. A
                // time stamp later than now gives a negative difference and counts as active.
                if (timeNow - pulsateActiveGeofenceDBO.time_millis <= acceptableTimeMillis) {
                    isActive = true;
                } else {
                    isActive = false;
                }

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Checking if geofence is active - Geofence found in list of active geofences - Checking when last event was registered.");
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Checking if geofence is active - Geofence found in list of active geofences - last event was on - " + getDate(pulsateActiveGeofenceDBO.time_millis));
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Checking if geofence is active - Geofence found in list of active geofences - current date is - " + getDate(timeNow));

                // The same facts go both to debug logging and to the geofence log text, and each
                // line ends with a newline so later entries follow on their own lines.
                geofenceLog.geofenceEventDetails = geofenceLog.geofenceEventDetails + "Geofence found in list of active geofences - Checking when last event was registered." + "\n";
                geofenceLog.geofenceEventDetails = geofenceLog.geofenceEventDetails + "Last event was on - " + getDate(pulsateActiveGeofenceDBO.time_millis) + "\n";
                geofenceLog.geofenceEventDetails = geofenceLog.geofenceEventDetails + "Current date is - " + getDate(timeNow) + "\n";

                if (isActive) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Checking if geofence is active - Geofence found in list of active geofences -  last event was less than 1 hour ago - Geofence is active.");
                    geofenceLog.geofenceEventDetails = geofenceLog.geofenceEventDetails + "Last event was less than 1 hour ago - Geofence is active." + "\n\n";
                } else {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Checking if geofence is active - Geofence found in list of active geofences -  last event was more than 1 hour ago - Geofence is not active.");
                    geofenceLog.geofenceEventDetails = geofenceLog.geofenceEventDetails + "Last event was more than 1 hour ago - Geofence is not active." + "\n\n";
                }

                // One value and then completion, matching the single-result contract set up in
                // isActiveGeofence.
                e.onNext(isActive);
                e.onComplete();


            }

            @Override
            public void onError(Throwable error) {
                // Any lookup error, whether no record was found or the database failed, is
                // reported as inactive rather than passed on, so subscribers never see onError
                // from this path.
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Checking if geofence is active - Geofence not found in Database - Geofence is not active.");
                geofenceLog.geofenceEventDetails = geofenceLog.geofenceEventDetails + "Geofence not found in list of active geofences - Geofence is not active." + "\n\n";

                e.onNext(false);
                e.onComplete();
            }
        });
    }

    private Single<PulsateActiveGeofenceDBO> getActiveGeofence(String uniqueIdentifier) {
        // Threading is applied here, so checkActiveGeofence needs no schedulers of its own.
        return mPulsateAppDatabase.pulsateGeofenceDao().getActiveGeofence(uniqueIdentifier)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
