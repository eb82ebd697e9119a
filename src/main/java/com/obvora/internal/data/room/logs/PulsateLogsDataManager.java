/*
 * Each insert and delete wraps one DAO call in Completable.fromAction and passes it to
 * runInBackground, which subscribes at once. The public method therefore returns before the row is
 * written and gives the caller no result. Each read instead wraps the DAO's Single with
 * onBackground and does not subscribe, so the query runs only when the caller subscribes. Writes
 * and reads are scheduled separately, and this class does not make a read wait for an earlier
 * write.
 */
package com.obvora.internal.data.room.logs;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Wraps the logs DAO. Writes are fire-and-forget on the io scheduler; reads run on io and deliver
 * on the main thread.
 */
public class PulsateLogsDataManager {

    /**
     * Every write action and every read asks this for pulsateLogsDao() when that action or read is
     * built.
     */
    private final PulsateAppDatabase mPulsateAppDatabase;
    private final PulsateLifecycleManager mPulsateLifecycleManager;

    public PulsateLogsDataManager(PulsateAppDatabase pulsateAppDatabase, PulsateLifecycleManager pulsateLifecycleManager) {
        mPulsateAppDatabase = pulsateAppDatabase;
        mPulsateLifecycleManager = pulsateLifecycleManager;
    }

    // Inserts

    public void insertPulsateLog(String tag, String message) {
        // The log is built on the calling thread, so its time is the moment of this call, not of
        // the later write on the io thread.
        PulsateLogDBO log = new PulsateLogDBO(tag, message);
        // fromAction delays the DAO call until subscription, and runInBackground moves that to an
        // io thread; calling the DAO directly here would write on the caller's thread.
        runInBackground(Completable.fromAction(() -> mPulsateAppDatabase.pulsateLogsDao().insertPulsateLog(log)));
    }

    public void insertPulsateGeofenceLog(PulsateGeofenceLogDBO log) {
        runInBackground(Completable.fromAction(() -> mPulsateAppDatabase.pulsateLogsDao().insertPulsateGeofenceLog(log)));
    }

    /**
     * The log is inserted as given, and no field is set here, unlike insertPulsateLog, which
     * builds the row itself.
     */
    public void insertPulsateBeaconLog(PulsateBeaconLogDBO log) {
        runInBackground(Completable.fromAction(() -> mPulsateAppDatabase.pulsateLogsDao().insertPulsateBeaconLog(log)));
    }

    // Deletes

    public void deletePulsateLogs() {
        runInBackground(Completable.fromAction(() -> mPulsateAppDatabase.pulsateLogsDao().deletePulsateLogs()));
    }

    public void deletePulsateLogsForTag(String tag) {
        runInBackground(Completable.fromAction(() -> mPulsateAppDatabase.pulsateLogsDao().deletePulsateLogsForTag(tag)));
    }

    public void deletePulsateGeofenceLogs() {
        runInBackground(Completable.fromAction(() -> mPulsateAppDatabase.pulsateLogsDao().deletePulsateGeofenceLogs()));
    }

    public void deletePulsateBeaconLogs() {
        runInBackground(Completable.fromAction(() -> mPulsateAppDatabase.pulsateLogsDao().deletePulsateBeaconLogs()));
    }

    // Logs

    public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
        // Subscribing runs the query on an io thread and delivers the list on the main thread, so
        // the subscriber can update views in its callbacks.
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getAllPulsateLogs());
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getAllPulsateLogsForTag(tag));
    }

    // Geofence Logs

    public Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs() {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getAllPulsateGeofenceLogs());
    }

    public Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(String logUuid) {
        // Errors from the DAO Single pass through onBackground to the subscriber's onError, unlike
        // write errors, which runInBackground keeps to itself.
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getPulsateGeofenceLog(logUuid));
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(String status) {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getPulsateGeofenceLogWithStatus(status));
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(String search) {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getPulsateGeofenceLogsWithSearch(search));
    }

    public Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(String uuid, String status) {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getPulsateGeofenceLogsWithUuid(uuid, status));
    }

    // Beacon Logs

    public Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs() {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getAllPulsateBeaconLogs());
    }

    public Single<PulsateBeaconLogDBO> getPulsateBeaconLog(String logUuid) {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getPulsateBeaconLog(logUuid));
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(String status) {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getPulsateBeaconLogWithStatus(status));
    }

    public Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(String search) {
        return onBackground(mPulsateAppDatabase.pulsateLogsDao().getPulsateBeaconLogsWithSearch(search));
    }

    /**
     * subscribeOn moves the subscription, and with it the DAO work, onto io. observeOn then hands
     * success or error to the main thread, whichever thread subscribed.
     */
    private <T> Single<T> onBackground(Single<T> query) {
        return query.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Failures are only printed; callers are not told that a write was lost.
     */
    private void runInBackground(Completable action) {
        // Subscribing here starts the write at once, and callers receive nothing to wait on or
        // cancel.
        action.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    // The Disposable is dropped, so a started write cannot be cancelled.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Handling the error here keeps it from reaching RxJava's global error
                    // handler.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
