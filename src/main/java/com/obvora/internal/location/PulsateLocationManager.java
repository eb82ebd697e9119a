/*
 * Turns beacon and geofence scanning on or off, based on location permission and the location flag
 * in the current user's stored data. start() schedules a daily restart job, then polls on a timer
 * until permission is granted and the flag is on; at that point it starts both sub-managers and
 * ends the polling. update() reads the user data once and calls either start() or stop(). The
 * retry subscription lives in the shared CompositeDisposable, which each start() clears before it
 * begins a new loop. The update methods write beacon or geofence lists to the data manager only
 * when the caller asks for it.
 */
package com.obvora.internal.location;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.GeofencingEvent;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

/**
 * Use to turn on & off beacons & geofences.
 *
 * start() - Schedules the daily restart job and retries every 10 seconds until location scanning
 * could be started.
 *
 * stop() - Called by update() when location updates are disabled for the current user.
 */
public class PulsateLocationManager {
    private final Application mApplication;
    private final PulsateBeaconManager mPulsateBeaconManager;
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateGeofenceManager mPulsateGeofenceManager;

    /**
     * Holds the retry subscription created by start(); clearing it disposes the interval, which is
     * how a successful start ends the polling.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public PulsateLocationManager(Application application, PulsateBeaconManager pulsateBeaconManager, PulsateGeofenceManager pulsateGeofenceManager, PulsateDataManager pulsateDataManager) {
        mApplication = application;
        mPulsateBeaconManager = pulsateBeaconManager;
        mPulsateGeofenceManager = pulsateGeofenceManager;
        mPulsateDataManager = pulsateDataManager;
    }

    /**
     * Either permission is enough: coarse location alone passes this check.
     */
    private boolean isLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(mApplication, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mApplication, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reached only from update() when the user's location flag is off; it leaves
     * mCompositeDisposable untouched, so a start() retry loop already in progress keeps polling.
     */
    private void stop() {
        mPulsateBeaconManager.stop();
        mPulsateGeofenceManager.stop();
    }

    /**
     * Returns the geofence manager's list field itself, so callers see that manager's live list.
     */
    public List<PulsateGeofence> getActiveGeofences() {
        return this.mPulsateGeofenceManager.mPulsateGeofenceList;
    }

    public Single<Location> getLastLocation() {
        return this.mPulsateGeofenceManager.getLastLocation();
    }

    public PulsateBeaconManager getPulsateBeaconManager() {
        return this.mPulsateBeaconManager;
    }

    public PulsateGeofenceManager getPulsateGeofenceManager() {
        return this.mPulsateGeofenceManager;
    }

    public void handleGeofencingEvent(GeofencingEvent geofencingEvent) {
        this.mPulsateGeofenceManager.handleGeofencingEvent(geofencingEvent);
    }

    public void insertActiveBeacon(Beacon beacon, String distance) {
        this.mPulsateBeaconManager.insertActiveBeacon(beacon, distance);
    }

    public void insertActiveGeofence(String distance, int triggerType) {
        this.mPulsateGeofenceManager.insertActiveGeofence(distance, triggerType);
    }

    public void setGeofenceListener(IPulsateGeofenceListener pulsateGeofenceListener) {
        this.mPulsateGeofenceManager.setGeofenceListener(pulsateGeofenceListener);
    }

    public void start() {
        PulsateRestartLocationManagerJob.scheduleDailyJob();

        // Disposes any earlier retry loop, so that repeated calls from update() or the daily job
        // leave only one loop polling.
        this.mCompositeDisposable.clear();
        // The first tick comes after 1 second and then one every 10 seconds; ticks are observed on
        // the main thread, so the permission check and the user-data subscription begin there.
        Observable.interval(1, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable here is what lets both clear() calls end this
                        // loop.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // A missing permission only skips this tick; the loop keeps retrying with
                        // no limit on the number of attempts.
                        if (!isLocationPermissionGranted()) {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Trying to start PulsateLocationManager but !isLocationPermissionGranted().");
                            return;
                        }

                        // This Single is not added to the composite, so clearing the composite
                        // does not cancel a read that is already in flight.
                        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onSuccess(@NonNull PulsateUserDataDBO pulsateUserDataDBO) {
                                // A disabled flag also just skips this tick, and polling continues
                                // until the flag becomes true or the composite is cleared.
                                if (!pulsateUserDataDBO.isLocationEnabled) {
                                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Start PulsateLocationManager Failed - Location Manager disabled. Use setLocationUpdatesEnabled(true) to turn on Location Scanning.");
                                    return;
                                }

                                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Start PulsateLocationManager.");
                                mPulsateBeaconManager.start();
                                mPulsateGeofenceManager.start();

                                // Started successfully, so stop retrying
                                mCompositeDisposable.clear();
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // A failed read is only printed; the next tick tries again.
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // By Rx rules an error ends the interval, so no further retries happen
                        // after this.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the user data once. Without permission neither start() nor stop() runs, so whatever
     * scanning state exists is left as it is.
     */
    public void update() {

        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull PulsateUserDataDBO pulsateUserDataDBO) {
                if (!isLocationPermissionGranted()) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Trying to start PulsateLocationManager but !isLocationPermissionGranted().");
                    return;
                }

                // With the flag on, start() also reschedules the daily job and restarts the retry
                // loop; with it off, both sub-managers are stopped.
                if (pulsateUserDataDBO.isLocationEnabled) {
                    start();
                } else {
                    stop();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The list goes only to the data manager, never to the beacon manager. A null list becomes
     * empty, so passing null with shouldUpdate true stores an empty list. With shouldUpdate false,
     * or a null beacon manager, an already completed Completable is returned and nothing is
     * written.
     */
    public Completable updateBeacons(List<PulsateBeacon> beacons, boolean shouldUpdate) {
        if (mPulsateBeaconManager == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateBeacons - mPulsateBeaconManager == null");
            return Completable.complete();
        }

        if (beacons == null) {
            beacons = new ArrayList<>();
        }

        if (shouldUpdate) {
            return mPulsateDataManager.insertBeacons(beacons);
        }

        return Completable.complete();
    }

    /**
     * Follows the same rules as updateBeacons: null becomes an empty list, and the list is written
     * through the data manager only when shouldUpdate is true and the geofence manager is present.
     */
    public Completable updateGeofences(List<PulsateGeofence> geofenceList, boolean shouldUpdate) {
        if (mPulsateGeofenceManager == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "updateGeofences - mPulsateGeofenceManager == null");
            return Completable.complete();
        }

        if (geofenceList == null) {
            geofenceList = new ArrayList<>();
        }

        if (shouldUpdate) {
            return mPulsateDataManager.insertGeofences(geofenceList);
        }

        return Completable.complete();
    }
}
