/*
 * Keeps the AltBeacon library monitoring one region per beacon stored by PulsateDataManager, and
 * turns region enter and exit callbacks into local broadcasts. start() binds to the beacon
 * service. When it connects, onBeaconServiceConnect subscribes to the stored beacon list, and each
 * emitted list replaces every monitored region with a fresh set, with this class as the monitor
 * notifier. didEnterRegion and didExitRegion build a Beacon from a region's three identifiers and
 * send it through LocalBroadcastManager. stop() drops the list subscription, stops all regions and
 * unbinds. A separate one-minute timer switches the scan mode to match whether the app is in the
 * foreground.
 */
package com.obvora.internal.location.beacon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.debug.PulsateDebugLogs;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.RegionBootstrap;

import static com.obvora.internal.debug.PulsateDebugLogs.LOG_BEACON_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_EVENT;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_MONITOR;

/**
 * Implements BeaconConsumer so AltBeacon binds and unbinds its service through the application
 * context below, and MonitorNotifier so region callbacks arrive on this instance.
 */
public class PulsateBeaconManager implements BeaconConsumer, MonitorNotifier {

    private final Application mApplication;
    /**
     * The AltBeacon manager obtained for the application. It is public, so code outside this class
     * reaches the same scanner settings and monitored regions.
     */
    public final BeaconManager mAltBeaconManager;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Emits true each time the beacon service connects. As a BehaviorSubject it replays the latest
     * value to late subscribers, and because it is static every instance shares it.
     */
    public static final BehaviorSubject<Boolean> mBeaconManagerBindTestSubject = BehaviorSubject.create();
    /**
     * Emits true two seconds after a non-empty beacon list has been put under monitoring. As a
     * PublishSubject it reaches only the subscribers present at that moment.
     */
    public static final PublishSubject<Boolean> mBeaconManagerMonitorTestSubject = PublishSubject.create();
    /**
     * start() sets this to true before binding; stop() or a throwing bind resets it to false.
     * start() returns early while it is true, so binding happens once per active period.
     */
    private boolean mIsManagerActive;
    /**
     * Created only on Android 8.1 (API 27) and later and null otherwise, which is why each use
     * sits behind the same SDK check.
     */
    private RegionBootstrap mRegionBootstrap;

    /**
     * In foreground mode each scan lasts 5000 ms and is followed by a 15000 ms wait (next
     * constant), so one foreground cycle takes 20 seconds.
     */
    private final long FOREGROUND_BEACON_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(5);
    private final long FOREGROUND_BETWEEN_SCAN_PERIOD = TimeUnit.SECONDS.toMillis(15);
    /**
     * Event type strings placed in the broadcast intent for enter and exit.
     */
    private final String BEACON_ENTER_EVENT = "enter";
    private final String BEACON_EXIT_EVENT = "exit";

    private final PulsateDataManager mPulsateDataManager;
    private final PulsateLifecycleManager mPulsateLifecycleManager;

    PulsateBeaconManager(Application application,
                         PulsateDataManager pulsateDataManager,
                         PulsateLifecycleManager pulsateLifecycleManager) {
        mCompositeDisposable = new CompositeDisposable();
        mIsManagerActive = false;
        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager is initializing");
        mApplication = application;
        mPulsateDataManager = pulsateDataManager;
        mPulsateLifecycleManager = pulsateLifecycleManager;
        // getInstanceForApplication returns the library's single manager for this application, so
        // the scan settings below apply to every user of it in the process.
        mAltBeaconManager = BeaconManager.getInstanceForApplication(application);
        // This is a static setting: a region counts as exited after 30000 ms without a sighting.
        BeaconManager.setRegionExitPeriod(TimeUnit.SECONDS.toMillis(30));
        mAltBeaconManager.setForegroundScanPeriod(FOREGROUND_BEACON_SCAN_PERIOD);
        mAltBeaconManager.setForegroundBetweenScanPeriod(FOREGROUND_BETWEEN_SCAN_PERIOD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // A wildcard region whose unique id is random and whose three identifiers are all
            // null, so it matches any beacon. RegionBootstrap reports it to this notifier, and
            // didEnterRegion and didExitRegion drop it because its identifiers are null.
            mRegionBootstrap = new RegionBootstrap(application, this, new Region(UUID.randomUUID().toString(), null, null, null));
        }
    }

    /**
     * Registers the iBeacon layout and binds this consumer to the beacon service.
     */
    private void bindBeaconManager() {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "initBeaconMonitoring");
            // Puts the manager into foreground mode before binding; setupBackgroundPowerSaver may
            // switch the mode later.
            switchToForegroundScanning();
            // The parser is added before bind(), so it is already registered when monitoring
            // starts from onBeaconServiceConnect.
            mAltBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            // bind() returns before the connection exists; monitoring begins later, in
            // onBeaconServiceConnect.
            mAltBeaconManager.bind(this);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager bindBeaconManager() Exception " +
                    exception.getMessage());
            // Clears the flag so a later start() can try binding again.
            mIsManagerActive = false;
        }
    }

    /**
     * Called once the beacon service is connected; starts monitoring stored beacons.
     */
    @Override
    public void onBeaconServiceConnect() {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "onBeaconServiceConnect");
            startMonitoringBeacons();
            // The bind signal goes out right after monitoring is requested. The list is read
            // asynchronously, so regions may not exist yet when subscribers see true.
            mBeaconManagerBindTestSubject.onNext(true);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager onBeaconServiceConnect() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * AltBeacon binds its service through this method and the two below. Returning the Application
     * keeps the binding tied to the process rather than to a screen.
     */
    @Override
    public Context getApplicationContext() {
        return mApplication;
    }

    /**
     * Any RuntimeException from the platform is logged and reported as false, the same result as a
     * refused bind.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        try {
            return mApplication.bindService(intent, serviceConnection, i);
        } catch (RuntimeException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER,"PulsateBeaconManager bindService() Exception " +
                    exception.getMessage());
            return false;
        }
    }

    /**
     * On Android, unbinding a connection that is not bound throws IllegalArgumentException.
     * Catching RuntimeException here keeps stop() from failing on it.
     */
    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        try {
            mApplication.unbindService(serviceConnection);
        } catch (RuntimeException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager unbindService() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Only logs. The state value (inside or outside) and the region are not acted on.
     */
    @Override
    public void didDetermineStateForRegion(int i, Region region) {
        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "didDetermineStateForRegion Beacon Monitor - " +
                "State: " + i + " Region: " + region.toString());
    }

    @Override
    public void didEnterRegion(Region region) {
        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MONITOR, "didEnterRegion Beacon Monitor - Region: " + region.toString());
        // Requires all three identifiers to be present and not to print as "null". The bootstrap
        // wildcard region, whose identifiers are all null, therefore never produces an event here.
        if (region.getId1() != null && !region.getId1().toString().equals("null") &&
                region.getId2() != null && !region.getId2().toString().equals("null") &&
                region.getId3() != null && !region.getId3().toString().equals("null")
        ) {
            // The Beacon is rebuilt from the region's identifiers, not from a sighted beacon, so
            // it carries only id1 to id3. For example, a region (U, 1, 2) yields a Beacon whose
            // ids are U, 1 and 2.
            sendBeaconEnterEvent(new Beacon.Builder()
                    .setId1(region.getId1().toString())
                    .setId2(region.getId2().toString())
                    .setId3(region.getId3().toString()).build());
        }
    }

    @Override
    public void didExitRegion(Region region) {
        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MONITOR, "didExitRegion Beacon Monitor - Region: " + region.toString());
        // Same three-identifier filter as didEnterRegion, feeding the exit event instead.
        if (region.getId1() != null && !region.getId1().toString().equals("null") &&
                region.getId2() != null && !region.getId2().toString().equals("null") &&
                region.getId3() != null && !region.getId3().toString().equals("null")
        ) {
            sendBeaconExitEvent(new Beacon.Builder()
                    .setId1(region.getId1().toString())
                    .setId2(region.getId2().toString())
                    .setId3(region.getId3().toString()).build());
        }
    }

    /**
     * Read beacons information from DB and monitor them if any.
     */
    private void startMonitoringBeacons() {
        try {
            // Disposes any earlier list subscription first, so after a reconnect only one
            // subscription feeds regions.
            mCompositeDisposable.clear();
            // Subscription and delivery both run on the io scheduler, so onNext and the region
            // calls it makes run off the main thread.
            mPulsateDataManager.getBeaconList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<List<PulsateBeaconDBO>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Keeping the disposable lets stop() and the next call to this method
                            // cancel the subscription.
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(List<PulsateBeaconDBO> pulsateBeaconDBOs) {
                            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons START");
                            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons - " +
                                    "pulsateBeaconDBOs: " + pulsateBeaconDBOs.size());
                            List<PulsateBeacon> pulsateBeacons = new ArrayList<PulsateBeacon>();
                            for (PulsateBeaconDBO pulsateBeaconDBO : pulsateBeaconDBOs) {
                                // Copies uuid, major and minor from each stored row.
                                // monitorBeacons later parses these into Identifiers.
                                pulsateBeacons.add(new PulsateBeacon(pulsateBeaconDBO.uuid, pulsateBeaconDBO.major, pulsateBeaconDBO.minor));
                            }
                            // Stops old regions before adding new ones, so the monitored set
                            // matches the latest list instead of growing. An empty list returns
                            // here, with nothing left monitored.
                            stopMonitoringAllBeacons();
                            if (pulsateBeacons.isEmpty()) {
                                return;
                            }
                            monitorBeacons(pulsateBeacons);
                            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons - getMonitoredRegions: " +
                                    mAltBeaconManager.getMonitoredRegions().size());
                            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons - getMonitoringNotifiers: " +
                                    mAltBeaconManager.getMonitoringNotifiers().size());
                            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "startMonitoringBeacons END");

                            // The monitor signal fires two seconds later on RxJava's computation
                            // scheduler. The empty-list path returns earlier and never fires it.
                            Completable.timer(2, TimeUnit.SECONDS)
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {}

                                        @Override
                                        public void onComplete() {
                                            mBeaconManagerMonitorTestSubject.onNext(true);
                                        }

                                        @Override
                                        public void onError(Throwable e) {}
                                    });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error ends the subscription; regions set by earlier emissions
                            // stay monitored until they are stopped.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "getMonitoredRegions size: " +
                                    mAltBeaconManager.getMonitoredRegions().size());
                        }
                    });
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager startMonitoringBeacons() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Use BeaconManager.startMonitoringBeaconsInRegion to monitor beacon states
     */
    private void monitorBeacons(List<PulsateBeacon> pulsateBeacons) {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "monitorBeacons");
            // Re-registers this notifier, which stopMonitoringAllBeacons removed just before, so
            // callbacks resume for the new regions.
            mAltBeaconManager.addMonitorNotifier(this);
            for (PulsateBeacon pulsateBeacon : pulsateBeacons) {
                // Each beacon has its own try, so a beacon whose identifiers fail to parse is
                // logged and skipped while the rest are still monitored.
                try {
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "monitorBeacon: " + pulsateBeacon.toString());
                    // The region's unique id comes from the beacon's toString(). Identifier.parse
                    // throws IllegalArgumentException for a value it cannot read, which is caught
                    // below.
                    Region region = new Region(pulsateBeacon.toString(),
                            Identifier.parse(pulsateBeacon.uuid),
                            Identifier.parse(pulsateBeacon.major),
                            Identifier.parse(pulsateBeacon.minor));
                    mAltBeaconManager.startMonitoringBeaconsInRegion(region);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        // On API 27 and later the region is also added to the bootstrap, alongside
                        // the wildcard region created in the constructor.
                        mRegionBootstrap.addRegion(region);
                    }
                } catch (RemoteException | IllegalArgumentException | IllegalStateException | NullPointerException exception) {
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER,"PulsateBeaconManager monitorBeacons() - " +
                            "monitorBeacon Exception " + exception.getMessage());
                }
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager monitorBeacons() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Broadcasts a beacon enter event.
     * @param beacon beacon built from the entered region.
     */
    private void sendBeaconEnterEvent(Beacon beacon) {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "sendBeaconEnterEvent - " +
                    "Beacon Enter: " + beacon.getId1() + " " + beacon.getId2() + " " + beacon.getId3());
            // The intent is built from an empty first argument, the three ids, the "enter" type,
            // the current time in milliseconds and two fixed flags.
            Intent intent = PulsateSendBeaconBroadcastReceiver.createIntent("", beacon.getId1().toString(),
                    beacon.getId2().toString(), beacon.getId3().toString(), BEACON_ENTER_EVENT, System.currentTimeMillis(),
                    true, false);
            // LocalBroadcastManager delivers only to receivers inside this app's process.
            LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager sendBeaconEnterEvent() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Broadcasts a beacon exit event.
     * @param beacon beacon built from the exited region.
     */
    private void sendBeaconExitEvent(Beacon beacon) {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_EVENT, "sendBeaconExitEvent - Beacon Exit: " + beacon.getId1() + " " +
                    beacon.getId2() + " " + beacon.getId3());
            // Same intent shape as the enter event, with "exit" as the type.
            Intent intent = PulsateSendBeaconBroadcastReceiver.createIntent("", beacon.getId1().toString(),
                    beacon.getId2().toString(), beacon.getId3().toString(), BEACON_EXIT_EVENT, System.currentTimeMillis(),
                    true, false);
            LocalBroadcastManager.getInstance(mApplication).sendBroadcast(intent);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager sendBeaconExitEvent() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Removes all monitor notifiers and stops monitoring every monitored region.
     */
    private void stopMonitoringAllBeacons() {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "stopMonitoringAllBeacons");
            // Notifiers are removed before regions are stopped, so this class is no longer a
            // notifier while teardown runs. monitorBeacons adds it back.
            mAltBeaconManager.removeAllMonitorNotifiers();
            for (Region region : mAltBeaconManager.getMonitoredRegions()) {
                // Each region is stopped in its own try, so one failure does not leave the
                // remaining regions monitored.
                try {
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "stopMonitoringAllBeacons: " + region.toString());
                    mAltBeaconManager.stopMonitoringBeaconsInRegion(region);
                } catch (RemoteException | IllegalArgumentException | IllegalStateException exception) {
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager stopMonitoringBeaconsInRegion() Exception " +
                            exception.getMessage());
                }
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager stopMonitoringAllBeacons() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Change to background scanning if not already in background mode
     */
    private void switchToBackgroundScanning() {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager - switchToBackgroundScanning()");
            // Checks the current mode first, so setBackgroundMode is called only on a real change;
            // the minute timer calls this repeatedly.
            if (!mAltBeaconManager.getBackgroundMode()) {
                mAltBeaconManager.setBackgroundMode(true);
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager switchToBackgroundScanning() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Change to foreground scanning if currently in background mode
     */
    private void switchToForegroundScanning() {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager - switchToForegroundScanning()");
            // Same check as switchToBackgroundScanning, mirrored for foreground mode.
            if (mAltBeaconManager.getBackgroundMode()) {
                mAltBeaconManager.setBackgroundMode(false);
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager switchToForegroundScanning() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * This function maintains the foreground and background logic.
     * If app is backgrounded then switch beacon scanning to
     * background else switch it to foreground
     */
    public void setupBackgroundPowerSaver() {
        // The first tick comes after one minute and then every minute, delivered on the main
        // thread. The subscription is not held in mCompositeDisposable, so stop() leaves it
        // running, and each call to this method starts another timer.
        Observable.interval(1, 1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Long aLong) {
                        // Foreground state is polled on each tick, so a change in app state can
                        // take up to one minute to change the scan mode.
                        if (mPulsateLifecycleManager.isAppInForeground()) {
                            switchToForegroundScanning();
                        } else {
                            switchToBackgroundScanning();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Bind the beacon manager and mark the manager as active.
     */
    public void start() {
        try {
            // While active, repeated start() calls only log and return.
            if (mIsManagerActive) {
                PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Trying to start PulsateBeaconManager but is already active.");
                return;
            }
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Start PulsateBeaconManager.");
            // The flag is set before binding; bindBeaconManager resets it if binding throws.
            mIsManagerActive = true;
            bindBeaconManager();
        } catch (IllegalArgumentException | IllegalStateException exception) {
            mIsManagerActive = false;
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager start() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Stops monitoring and unbinds from the beacon service.
     */
    public void stop() {
        try {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "Stopping PulsateBeaconManager");
            // Clearing the flag first lets a later start() bind again even if the steps below
            // throw.
            mIsManagerActive = false;
            // The list subscription is cleared before regions are stopped, so a late emission
            // cannot add regions back after teardown.
            mCompositeDisposable.clear();
            stopMonitoringAllBeacons();
            // Unbinds last, after the regions are stopped. AltBeacon calls back into unbindService
            // above for the platform unbind.
            mAltBeaconManager.unbind(this);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            PulsateDebugLogs.showLog(LOG_BEACON_MANAGER, PULSATE_BEACON_MANAGER, "PulsateBeaconManager stop() Exception " +
                    exception.getMessage());
        }
    }

    /**
     * Passes a detected beacon and its source label straight to PulsateDataManager; monitoring is
     * not changed.
     */
    public void insertActiveBeacon(Beacon beacon, String source) {
        mPulsateDataManager.insertActiveBeacon(beacon, source);
    }
}
