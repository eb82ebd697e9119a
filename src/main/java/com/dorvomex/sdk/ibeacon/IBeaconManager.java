/*
 * Wraps the app-wide android-beacon-library BeaconManager in one instance that works in the SDK's
 * own types: consumers, regions and notifiers are adapted to the library's, and each ranged Beacon
 * is passed on as an IBeacon. Ranging results reach dispatchRanging either from the library
 * notifier registered in setRangeNotifier or from IBeaconIntentProcessor, and both paths read the
 * notifier stored here.
 */
package com.dorvomex.sdk.ibeacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranges and monitors iBeacons through android-beacon-library's BeaconManager, set up to parse the
 * iBeacon layout.
 */
public class IBeaconManager {
    /**
     * The library's layout string for iBeacon frames; the constructor compares registered parsers
     * against it by exact text.
     */
    static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    public static boolean debug = false;

    private static IBeaconManager instance;

    private final BeaconManager beaconManager;
    /**
     * Maps each SDK consumer to the adapter that was passed to the library, so unBind can hand the
     * library the very object it bound.
     */
    private final Map<IBeaconConsumer, BeaconConsumer> consumers = new HashMap<>();
    private RangeNotifier rangeNotifier;
    private MonitorNotifier monitorNotifier;

    private IBeaconManager(Context context) {
        beaconManager = BeaconManager.getInstanceForApplication(context);
        boolean hasIBeaconParser = false;
        // The parser list belongs to the library's own app-wide manager, so the iBeacon parser is
        // added only when no parser with exactly this layout is already registered.
        for (BeaconParser beaconParser : beaconManager.getBeaconParsers()) {
            hasIBeaconParser |= IBEACON_LAYOUT.equals(beaconParser.getLayout());
        }
        if (!hasIBeaconParser) {
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
        }
    }

    public static synchronized IBeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the single instance does not
            // hold on to the caller's Activity or Service.
            instance = new IBeaconManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        // This runs on every call, so a change to the static debug flag reaches the library the
        // next time an instance is requested.
        BeaconManager.setDebug(debug);
        return instance;
    }

    public boolean checkAvailability() throws BleNotAvailableException {
        try {
            return beaconManager.checkAvailability();
        } catch (org.altbeacon.beacon.BleNotAvailableException e) {
            // Rethrows the library's exception as the SDK's own BleNotAvailableException, keeping
            // only its message.
            throw new BleNotAvailableException(e.getMessage());
        }
    }

    public void bind(final IBeaconConsumer consumer) {
        BeaconConsumer beaconConsumer = new BeaconConsumer() {
            @Override
            public void onBeaconServiceConnect() {
                consumer.onIBeaconServiceConnect();
            }

            @Override
            public Context getApplicationContext() {
                return consumer.getApplicationContext();
            }

            @Override
            public void unbindService(ServiceConnection connection) {
                consumer.unbindService(connection);
            }

            @Override
            public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
                return consumer.bindService(intent, connection, flags);
            }
        };
        consumers.put(consumer, beaconConsumer);
        beaconManager.bind(beaconConsumer);
    }

    public void unBind(IBeaconConsumer consumer) {
        // A consumer that was never bound, or is already unbound, finds no adapter, and nothing is
        // called.
        BeaconConsumer beaconConsumer = consumers.remove(consumer);
        if (beaconConsumer != null) {
            beaconManager.unbind(beaconConsumer);
        }
    }

    public void setForegroundScanPeriod(long millis) {
        beaconManager.setForegroundScanPeriod(millis);
    }

    public void setForegroundBetweenScanPeriod(long millis) {
        beaconManager.setForegroundBetweenScanPeriod(millis);
    }

    public void setBackgroundScanPeriod(long millis) {
        beaconManager.setBackgroundScanPeriod(millis);
    }

    public void setBackgroundBetweenScanPeriod(long millis) {
        beaconManager.setBackgroundBetweenScanPeriod(millis);
    }

    public void setRangeNotifier(final RangeNotifier rangeNotifier) {
        this.rangeNotifier = rangeNotifier;
        // Every range notifier on the shared library manager is removed first, so at most one
        // adapter forwards results. Passing null leaves none and makes dispatchRanging drop
        // results.
        beaconManager.removeAllRangeNotifiers();
        if (rangeNotifier != null) {
            beaconManager.addRangeNotifier(new org.altbeacon.beacon.RangeNotifier() {
                @Override
                public void didRangeBeaconsInRegion(Collection<Beacon> beacons, org.altbeacon.beacon.Region region) {
                    dispatchRanging(beacons, region);
                }
            });
        }
    }

    public void setMonitorNotifier(final MonitorNotifier monitorNotifier) {
        this.monitorNotifier = monitorNotifier;
        // Same replace-all rule as for range notifiers. Each library region is turned into the
        // SDK's Region before the notifier sees it.
        beaconManager.removeAllMonitorNotifiers();
        if (monitorNotifier != null) {
            beaconManager.addMonitorNotifier(new org.altbeacon.beacon.MonitorNotifier() {
                @Override
                public void didEnterRegion(org.altbeacon.beacon.Region region) {
                    monitorNotifier.didEnterRegion(Region.from(region));
                }

                @Override
                public void didExitRegion(org.altbeacon.beacon.Region region) {
                    monitorNotifier.didExitRegion(Region.from(region));
                }

                @Override
                public void didDetermineStateForRegion(int state, org.altbeacon.beacon.Region region) {
                    monitorNotifier.didDetermineStateForRegion(state, Region.from(region));
                }
            });
        }
    }

    RangeNotifier getRangeNotifier() {
        return rangeNotifier;
    }

    MonitorNotifier getMonitorNotifier() {
        return monitorNotifier;
    }

    /**
     * Hands beacons heard in a region to the range notifier, as iBeacons.
     */
    void dispatchRanging(Collection<Beacon> beacons, org.altbeacon.beacon.Region region) {
        // With no notifier the results are dropped. The beacons collection must not be null, which
        // is why IBeaconIntentProcessor substitutes an empty list.
        if (rangeNotifier == null) {
            return;
        }
        List<IBeacon> iBeacons = new ArrayList<>();
        for (Beacon beacon : beacons) {
            // IBeacon reads the first three identifiers, so a beacon with fewer, for example two,
            // is left out. An empty result still reaches the notifier as an empty list.
            if (beacon.getIdentifiers().size() >= 3) {
                iBeacons.add(new IBeacon(beacon));
            }
        }
        rangeNotifier.didRangeBeaconsInRegion(iBeacons, Region.from(region));
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        beaconManager.startRangingBeaconsInRegion(region);
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        beaconManager.stopRangingBeaconsInRegion(region);
    }
}
