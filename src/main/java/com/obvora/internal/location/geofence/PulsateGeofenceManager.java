/*
 * Keeps registered geofences in step with the user's position. Once started and allowed by the
 * stored user flags, it subscribes to balanced-power location updates. When the first fix arrives,
 * a refresh is forced, or the position moves more than 1000 m, it stores the fix and may request
 * fresh data. It then reads the stored geofences, picks the nearest ones and swaps them in through
 * RxLocation, using one cached broadcast PendingIntent aimed at PulsateGeofenceTransitionsReceiver
 * for both removal and registration. Transition events come back through handleGeofencingEvent,
 * which notifies the listener and rebroadcasts each triggering geofence locally. start must run
 * before any location work because it creates the RxLocation instance, and stop clears
 * subscriptions and unregisters the geofences.
 */
package com.obvora.internal.location.geofence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.patloew.rxlocation.RxLocation;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.session.PulsateSessionManager;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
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

public class PulsateGeofenceManager
{
    /**
     * Every stored geofence from the latest refresh; replaced while holding a lock on this list
     * inside createGeofenceLists.
     */
    public final List<PulsateGeofence> mAllPulsateGeofenceList;
    /**
     * Subset picked by PulsateGeofence.getNearestPulsateGeofenceList for the latest position, and
     * the only geofences turned into registrations; filled while the lock on
     * mAllPulsateGeofenceList is also held.
     */
    public final List<PulsateGeofence> mPulsateGeofenceList;

    private final Application mApplication;
    private final PulsateDataManager mPulsateDataManager;

    /**
     * Holds only the geofence-list database query; cleared at each prepareGeofenceList call so an
     * older query stops driving registration, and cleared by stop.
     */
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Holds the user-data read, location updates, get-data request, availability check, register
     * chain and retry timer, so one clear in stopGeofencing ends all of them.
     */
    private final CompositeDisposable mGeofenceCompositeDisposable;

    /**
     * Assigned only in start, so every path that uses it depends on start having run first.
     */
    private RxLocation mRxLocation;
    private IPulsateGeofenceListener mGeofenceListener;

    private PendingIntent mGeofencePendingIntent;
    /**
     * Position at the last geofence refresh: each new fix is measured against it, and it is the
     * last fallback source in getLastLocation.
     */
    private Location mLastKnownLocation;

    /**
     * Set by the constructor and by start so that the first fix after starting refreshes geofences
     * whatever the distance; cleared by that refresh.
     */
    private boolean mForceUpdate;
    /**
     * Makes start a no-op while active and makes stop unregister only once; startGeofencing and
     * startWifiGeofenceLocationUpdates also branch on it.
     */
    private boolean mIsManagerActive;

    /**
     * Package-private and reached through PulsateGeofenceManager_Factory; it only creates empty
     * lists and composites and leaves mRxLocation unset until start.
     */
    PulsateGeofenceManager(final Application application,
                           final PulsateDataManager pulsateDataManager)
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "PulsateGeofenceManager is initializing");

        mCompositeDisposable = new CompositeDisposable();

        mAllPulsateGeofenceList = new ArrayList<>();
        mPulsateGeofenceList = new ArrayList<>();
        mGeofenceCompositeDisposable = new CompositeDisposable();

        mForceUpdate = true;
        mIsManagerActive = false;

        mApplication = application;
        mPulsateDataManager = pulsateDataManager;
    }

    @SuppressLint("MissingPermission")
    private Single<Status> addGeofences(final List<Geofence> geofenceList)
    {
        // Builds a cold Single that does nothing until subscribed; the only caller is
        // setupGeofences, which checks location permission before it gets here.
        return mRxLocation.geofencing().add(getGeofencingRequest(geofenceList),
                getGeofencePendingIntent()).doOnSuccess(status ->
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "addGeofences - Successfully added " + geofenceList.size() + " geofences"))
                .doOnError(error ->
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                    "addGeofences - Error on adding geofences"));
    }

    /**
     * Emits the stored last location as a Location with only latitude and longitude set, then
     * completes; on a read error it completes empty, so the concat in getLastLocation moves on to
     * the next source.
     */
    private void loadLastDatabaseLocation(final ObservableEmitter<Location> emitter) throws Exception
    {
        mPulsateDataManager.getLastLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateLastLocationDBO>()
                {
                    @Override
                    public void onSubscribe(final Disposable d)
                    {

                    }

                    @Override
                    public void onSuccess(final PulsateLastLocationDBO pulsateLastLocationDBO)
                    {
                        // The provider string is just a label; accuracy, time and altitude stay at
                        // their defaults.
                        final Location location = new Location("Database");
                        location.setLatitude(pulsateLastLocationDBO.latitude);
                        location.setLongitude(pulsateLastLocationDBO.longitude);
                        emitter.onNext(location);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(final Throwable e)
                    {
                        emitter.onComplete();
                    }
                });
    }

    /**
     * Emits the fix from the last geofence refresh if there is one; otherwise it completes empty,
     * so getLastLocation falls through to its default.
     */
    private void emitLastKnownLocation(final ObservableEmitter<Location> emitter) throws Exception
    {
        if(mLastKnownLocation != null)
        {
            emitter.onNext(mLastKnownLocation);
        }

        emitter.onComplete();
    }

    /**
     * Completes empty when start hasn't run, when neither location permission is granted, or when
     * the provider errors or has no last fix; only a real fix is emitted.
     */
    private void emitLastRxLocation(final ObservableEmitter<Location> emitter) throws Exception
    {
        if(mRxLocation != null)
        {
            // Either fine or coarse permission is enough; the query is skipped only when both are
            // denied.
            if (ContextCompat.checkSelfPermission(mApplication, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mApplication, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                emitter.onComplete();
            }
            else
            {
                mRxLocation.location().lastLocation().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MaybeObserver<Location>() {
                            @Override
                            public void onSubscribe(final Disposable d) { }

                            @Override
                            public void onSuccess(final Location location)
                            {
                                emitter.onNext(location);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(final Throwable e)
                            {
                                emitter.onComplete();
                            }

                            @Override
                            public void onComplete()
                            {
                                emitter.onComplete();
                            }
                        });
            }
        }
        else
        {
            emitter.onComplete();
        }
    }

    /**
     * Lazily builds and caches one broadcast PendingIntent; reusing the same object lets
     * removeGeofences unregister what addGeofences registered. FLAG_MUTABLE lets the location
     * service add the transition extras, and request code 0 with FLAG_UPDATE_CURRENT means a
     * rebuilt intent updates the extras of an existing one.
     */
    private PendingIntent getGeofencePendingIntent()
    {
        if (mGeofencePendingIntent != null)
        {
            return mGeofencePendingIntent;
        }
        final Intent intent = new Intent(mApplication, PulsateGeofenceTransitionsReceiver.class);
        intent.putExtra("GEOFENCE_TYPE", "GEOFENCE");
        mGeofencePendingIntent = PendingIntent.getBroadcast(mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return mGeofencePendingIntent;
    }

    private GeofencingRequest getGeofencingRequest(final List<Geofence> geofenceList)
    {
        final GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, the service fires an enter event right away for any geofence
        // the device is already inside at registration.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    /**
     * Observable.create defers each emit method until getLastLocation's concat subscribes to it,
     * so once an earlier source has emitted, later sources are never queried.
     */
    private Observable<Location> getLastDatabaseLocation()
    {
        return Observable.create(this::loadLastDatabaseLocation);
    }

    private Observable<Location> getLastManagerLocation()
    {
        return Observable.create(this::emitLastKnownLocation);
    }

    private Observable<Location> getLastRxLocation()
    {
        return Observable.create(this::emitLastRxLocation);
    }

    /**
     * Target of the 60 s retry timer in startWifiGeofenceLocationUpdates; the tick value is
     * ignored.
     */
    private void onWifiUpdateTimer(final Long timer) throws Exception
    {
        startWifiGeofenceLocationUpdates();
    }

    /**
     * Reads the stored geofences and, for each list the query emits, rebuilds the nearest set for
     * currentLocation and re-registers it. Later emissions use the same captured location until
     * the next call or stop clears the query.
     */
    private void prepareGeofenceList(final Location currentLocation)
    {
        if(currentLocation == null)
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "prepareGeofenceList - location is null. Can't start geofencing.");
            return;
        }

        // Drops any earlier query so that only the newest location drives registration.
        mCompositeDisposable.clear();

        mPulsateDataManager.getGeofenceList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<PulsateGeofenceDBO>>()
                {
                    @Override
                    public void onSubscribe(final Disposable d)
                    {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(final List<PulsateGeofenceDBO> pulsateGeofenceDBOS)
                    {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "prepareGeofenceList START");
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "prepareGeofenceList - pulsateGeofenceDBOS: " + pulsateGeofenceDBOS.size());
                        // Runs on an io thread: createGeofenceLists takes the list locks, and
                        // setupGeofences moves its own callbacks to the main thread.
                        final List<Geofence> geofenceList = createGeofenceLists(currentLocation, pulsateGeofenceDBOS);
                        setupGeofences(geofenceList);
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "prepareGeofenceList END");
                    }

                    @Override
                    public void onError(final Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Unregisters every geofence tied to the shared PendingIntent; like addGeofences it is cold
     * until subscribed and needs mRxLocation from start.
     */
    private Single<Status> removeGeofences()
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "removeGeofences");

        return mRxLocation.geofencing().remove(getGeofencePendingIntent())
                .doOnSuccess(status -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "removeGeofences - Successfully removed geofences"))
                .doOnError(error -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "removeGeofences - Error on removing geofences"));
    }

    /**
     * Replaces the registered geofences with geofenceList only when the list has entries, a
     * location permission is granted and the location service reports availability. If any check
     * fails, the registered set stays as it was. Removal runs first and adding starts only after
     * removal succeeds, so a failed removal also skips adding.
     */
    private void setupGeofences(final List<Geofence> geofenceList)
    {
        if(geofenceList == null || geofenceList.isEmpty())
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "setupGeofences failed - geofences == null OR geofences.isEmpty()");
            return;
        }

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "setupGeofences");

        if (ContextCompat.checkSelfPermission(mApplication, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mApplication, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        mRxLocation.location().isLocationAvailable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>()
                {
                    @Override
                    public void onSubscribe(final Disposable d)
                    {
                        mGeofenceCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(final Boolean isLocationAvailable)
                    {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "setupGeofences - isLocationAvailable - " + isLocationAvailable);
                        // When location is unavailable nothing is registered and no retry is
                        // scheduled; the next fix that passes the refresh test tries again.
                        if (isLocationAvailable)
                        {
                            // Replace the registered geofences with the new ones
                            removeGeofences().flatMap(status -> addGeofences(geofenceList)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<Status>() {
                                        @Override
                                        public void onSubscribe(final Disposable d)
                                        {
                                            mGeofenceCompositeDisposable.add(d);
                                        }

                                        @Override
                                        public void onSuccess(final Status status)
                                        {
                                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                    "removeGeofences and addGeofences SUCCESS");
                                        }

                                        @Override
                                        public void onError(final Throwable error)
                                        {
                                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                    "removeGeofences and addGeofences ERROR");
                                            error.printStackTrace();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(final Throwable error)
                    {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "setupGeofences - Error on isLocationAvailable");
                        error.printStackTrace();
                    }
                });
    }

    /**
     * If the manager is inactive it defers to start, which sets the flag and calls back here.
     * Otherwise it reads the current user's flags and starts location updates only when both
     * location and geofencing are enabled, and just logs when either is off.
     */
    private void startGeofencing()
    {
        if(!mIsManagerActive)
        {
            start();
            return;
        }

        mPulsateDataManager.getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(final Disposable d)
                    {
                        mGeofenceCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(final PulsateUserDataDBO pulsateUserDataDBO)
                    {
                        final boolean isLocationEnabled = pulsateUserDataDBO.isLocationEnabled;
                        final boolean isGeofenceEnabled = pulsateUserDataDBO.isGeofenceEnabled;

                        if (isLocationEnabled && isGeofenceEnabled)
                        {
                            startWifiGeofenceLocationUpdates();
                        }
                        else
                        {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                    "Start Geofencing Failed - Geofencing disabled.");
                        }
                    }

                    @Override
                    public void onError(final Throwable error)
                    {
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Requests fresh data for the location and stores the geofences from each response, without
     * observing the insert's outcome. Because the request is asynchronous, the prepareGeofenceList
     * call that follows it may still read the geofences stored before this response.
     */
    private void startGetDataRequest(final Location location)
    {
        mPulsateDataManager.getData(location)
                .subscribe(new PulsateRequestObserver<PulsateGetDataResponse>()
                {
                    @Override
                    public void onSubscribe(final Disposable d)
                    {
                        // Keeps the base observer's subscribe handling, then tracks the request so
                        // stopGeofencing can cancel it.
                        super.onSubscribe(d);
                        mGeofenceCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(final PulsateGetDataResponse response)
                    {
                        super.onNext(response);

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "startGetDataRequest - New Geofences and Polygons received");

                        mPulsateDataManager.insertGeofences(response.geofences)
                                .subscribe(new CompletableObserver()
                                {
                                    @Override
                                    public void onSubscribe(final Disposable d)
                                    {

                                    }

                                    @Override
                                    public void onComplete()
                                    {

                                    }

                                    @Override
                                    public void onError(final Throwable error)
                                    {

                                    }
                                });
                    }
                });
    }

    /**
     * Subscribes to balanced-power updates. Every fix is passed for storage, and geofences are
     * refreshed on a forced flag, on the first fix, or after moving over 1000 m from the last
     * refresh point. When the manager is inactive it instead schedules itself to run again in 60
     * seconds on the main thread.
     */
    @SuppressLint("MissingPermission")
    private void startWifiGeofenceLocationUpdates()
    {
        if(!mIsManagerActive)
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "Start Geofence Wifi Location Updates Failed - Location Permission Missing.");

            // The timer lives in mGeofenceCompositeDisposable, so stopGeofencing cancels a pending
            // retry; while the manager stays inactive, each retry schedules another one 60 s
            // later.
            mGeofenceCompositeDisposable.add(Observable.timer(60, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(timer -> onWifiUpdateTimer(timer)));
            return;
        }

        // Asks for a fix about every 15 minutes (900000 ms) but accepts fixes as often as once a
        // minute (60000 ms) when other apps request them.
        final LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(TimeUnit.MINUTES.toMillis(15))
                .setFastestInterval(TimeUnit.MINUTES.toMillis(1));

        mRxLocation.location().updates(locationRequest)
                .subscribe(new Observer<Location>()
                {
                    @Override
                    public void onSubscribe(final Disposable d)
                    {
                        mGeofenceCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(final Location location)
                    {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_SCAN,
                                "Geofence Wifi Location Updates onNext: " +
                                        "Latitude: " + location.getLatitude() + " Longitude: " + location.getLongitude() + " Accuracy: " + location.getAccuracy());

                        // Every fix goes to storage, including those that cause no refresh, which
                        // gives loadLastDatabaseLocation its most recent value.
                        mPulsateDataManager.insertLastLocation(location);

                        // Refresh the geofences only after moving more than 1000 m or when forced
                        if(mLastKnownLocation == null ||
                                mLastKnownLocation.distanceTo(location) > 1000 ||
                                mForceUpdate)
                        {
                            // Example: after a refresh at point A, a fix 800 m from A only gets
                            // stored; a fix 1200 m away becomes the new mLastKnownLocation, so
                            // later distances are measured from that fix.
                            mForceUpdate = false;
                            mLastKnownLocation = location;

                            // shouldUseGetData is a shared static flag that is consumed here:
                            // resetting it before the request means only one refresh sends a data
                            // request each time the flag is set.
                            if(PulsateSessionManager.shouldUseGetData)
                            {
                                PulsateSessionManager.shouldUseGetData = false;
                                startGetDataRequest(location);
                            }

                            prepareGeofenceList(location);
                        }
                    }

                    @Override
                    public void onError(final Throwable error)
                    {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "Geofence Wifi Location Updates onError");
                        error.printStackTrace();
                    }

                    @Override
                    public void onComplete()
                    {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "Geofence Wifi Location Updates onComplete");
                    }
                });
    }

    /**
     * Unregisters through the shared PendingIntent, then clears the geofence composite, which
     * cancels location updates, the retry timer and pending register chains. The removal's own
     * subscription isn't held in that composite, so the clear doesn't cancel it.
     */
    private void stopGeofencing()
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "stopGeofencing");

        removeGeofences().subscribe(status -> { }, Throwable::printStackTrace);
        mGeofenceCompositeDisposable.clear();
    }

    /**
     * Converts stored rows to PulsateGeofence objects, parsing the lat and lng strings with
     * Double.parseDouble and passing 0.0 as the last argument. It then replaces both shared lists
     * and returns the nearest geofences as Geofence objects for registration. A coordinate string
     * that doesn't parse throws NumberFormatException before either list is touched.
     */
    public List<Geofence> createGeofenceLists(final Location currentLocation,
                                                final List<PulsateGeofenceDBO> pulsateGeofenceDBOS)
    {
        final List<PulsateGeofence> geofenceList = new ArrayList<>();

        for(PulsateGeofenceDBO pulsateGeofenceDBO : pulsateGeofenceDBOS)
        {
            geofenceList.add(new PulsateGeofence(pulsateGeofenceDBO.guid,
                    pulsateGeofenceDBO.type,
                    pulsateGeofenceDBO.name,
                    pulsateGeofenceDBO.radius,
                    Double.parseDouble(pulsateGeofenceDBO.lat),
                    Double.parseDouble(pulsateGeofenceDBO.lng),
                    0.0));
        }

        final List<Geofence> triggeringGeofences = new ArrayList<>();

        // Locks are taken in a fixed order, the all-geofences list first and the nearest list
        // second; any code that takes both needs this same order to avoid deadlock.
        synchronized (mAllPulsateGeofenceList)
        {
            mAllPulsateGeofenceList.clear();
            mAllPulsateGeofenceList.addAll(geofenceList);

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "prepareGeofenceList - mAllPulsateGeofenceList: " + mAllPulsateGeofenceList.size());

            synchronized (mPulsateGeofenceList)
            {
                mPulsateGeofenceList.clear();
                // The nearest set is computed from the freshly built local list, so it matches
                // what was just stored in mAllPulsateGeofenceList.
                mPulsateGeofenceList.addAll(PulsateGeofence.getNearestPulsateGeofenceList(currentLocation, geofenceList));

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "prepareGeofenceList - mPulsateGeofenceList: " + mPulsateGeofenceList.size());

                for(PulsateGeofence beacon : mPulsateGeofenceList)
                {
                    triggeringGeofences.add(beacon.toGeofence());
                }
            }
        }

        return triggeringGeofences;
    }

    // Takes the first available of: current fix, stored location, last known manager location
    public Single<Location> getLastLocation()
    {
        // concat subscribes to each source only after the previous one completes, and first stops
        // at the first fix emitted. If all three complete empty, the result is a Location with
        // provider "null" and coordinates 0,0.
        return Observable.concat(getLastRxLocation(),
                getLastDatabaseLocation(),
                getLastManagerLocation())
                .first(new Location("null"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards the raw event to the listener if one is set, then sends one local broadcast per
     * triggering geofence. Each broadcast carries the parts of the request id, the transition
     * type, the current time and the triggering location.
     */
    public void handleGeofencingEvent(final GeofencingEvent geofencingEvent)
    {
        if (mGeofenceListener != null)
        {
            mGeofenceListener.onTrigger(geofencingEvent);
        }

        for (final Geofence geofence: geofencingEvent.getTriggeringGeofences())
        {
            final String fullId = geofence.getRequestId();
            final int transitionId = geofencingEvent.getGeofenceTransition();
            Location location = geofencingEvent.getTriggeringLocation();
            // A missing triggering location becomes 0,0, so every broadcast carries coordinates.
            if (location == null)
            {
                location = new Location("");
                location.setLatitude(0d);
                location.setLongitude(0d);
            }
            // The request id holds two dot-separated parts
            final String[] tokens = fullId.split("\\.");

            // Example: request id "a.b" splits into "a" and "b", passed as the second and third
            // arguments; the split takes a regex, which is why the dot is escaped.
            final Intent notifyBroadcastIntent = PulsateSendGeofenceBroadcastReceiver
                    .createIntent("",
                            tokens[0],
                            tokens[1],
                            transitionId,
                            System.currentTimeMillis(),
                            location.getLatitude(),
                            location.getLongitude(),
                            true,
                            false);
            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process.
            final LocalBroadcastManager bm = LocalBroadcastManager.getInstance(mApplication);
            bm.sendBroadcast(notifyBroadcastIntent);
        }
    }

    /**
     * Delegates straight to the data manager; the call's result is not observed here.
     */
    public void insertActiveGeofence(final String campaignGuid, final int transitionId)
    {
        mPulsateDataManager.insertActiveGeofence(campaignGuid, transitionId);
    }

    public void setGeofenceListener(final IPulsateGeofenceListener geofenceListener)
    {
        // Replaces any earlier listener; handleGeofencingEvent skips the callback when this is
        // null.
        mGeofenceListener = geofenceListener;
    }

    /**
     * Builds a fresh RxLocation, forces the next fix to refresh geofences, marks the manager
     * active and begins geofencing; a second call while active only logs. The flag has to be set
     * before startGeofencing, which would otherwise call start again.
     */
    public void start()
    {
        if(mIsManagerActive)
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "Trying to start PulsateGeofenceManager but is already active.");
            return;
        }

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Start PulsateGeofenceManager.");

        mRxLocation = new RxLocation(mApplication);
        mForceUpdate = true;
        mIsManagerActive = true;

        startGeofencing();
    }

    /**
     * Always drops the geofence-list query, but unregisters and cancels location work only when
     * active, so repeated calls unregister once. mRxLocation is kept until a later start replaces
     * it.
     */
    public void stop()
    {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Stop Gps Manager.");

        mCompositeDisposable.clear();

        if(mIsManagerActive)
        {
            mIsManagerActive = false;

            stopGeofencing();
        }
    }
}
