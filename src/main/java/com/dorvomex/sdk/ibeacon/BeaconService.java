/*
 * Runs as a started Android service that scans for iBeacons. onCreate gets the IBeaconManager, and
 * each onStartCommand with a non-null intent tunes scan periods and binds when Bluetooth LE is
 * available. When the binding completes, onIBeaconServiceConnect installs a range notifier that
 * converts every non-empty ranging batch into a JSON list of BeaconReading and sends it as a
 * broadcast. Monitoring events are only logged. onDestroy clears the connection flag and unbinds.
 */
package com.dorvomex.sdk.ibeacon;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.dorvomex.sdk.configuration.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Service (like a headless Activity) that listens for iBeacons, and sends the readings via
 * broadcasts to anyone else who's listening.
 */

public class BeaconService extends Service implements IBeaconConsumer {
    private static final String TAG = "BeaconService";
    /**
     * Receivers filter on this action and read the JSON list from the extra named by
     * FOUND_BEACON_READINGS_JSON.
     */
    public static final String FOUND_BEACON_READINGS_BROADCAST_ACTION = "Found beacon readings";
    public static final String FOUND_BEACON_READINGS_JSON = "json for found beacons";

    private IBeaconManager iBeaconManager;
    /**
     * Static and public, so it is visible process-wide. It becomes true when the connection
     * callback arrives and false in onDestroy.
     */
    public static boolean hasBoundToIBeaconManager = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        iBeaconManager = IBeaconManager.getInstanceForApplication(this);
    }

    @Override
    public void onIBeaconServiceConnect() {
        hasBoundToIBeaconManager = true;
        // Notifiers are installed only once the manager has connected, not in onCreate.
        iBeaconManager.setRangeNotifier(new RangeNotifier() {
            @Override public void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region) {
                // Empty batches send no broadcast, so receivers never get an empty list.
                if (iBeacons.size() > 0) {
                    List<BeaconReading> beaconReadings = new ArrayList<>();
                    for (IBeacon iBeacon : iBeacons) {
                        BeaconReading beaconReading = new BeaconReading(iBeacon.getProximityUuid(), iBeacon.getMajor(), iBeacon.getMinor(), iBeacon.getRssi(), iBeacon.getTimestamp());
                        beaconReadings.add(beaconReading);
                    }
                    Gson g = new Gson();
                    String json = g.toJson(beaconReadings);
                    Intent intent = new Intent();
                    intent.setAction(FOUND_BEACON_READINGS_BROADCAST_ACTION);
                    intent.putExtra(FOUND_BEACON_READINGS_JSON, json);
                    // The intent names only an action, so any registered receiver with a matching
                    // filter receives it.
                    getBaseContext().sendBroadcast(intent);
                }
            }
        });

        MonitorNotifier monitorNotifier = new MonitorNotifier() {
            @Override public void didEnterRegion(Region region) {
                Log.i(TAG, "didEnterRegion");
            }
            @Override public void didExitRegion(Region region) {
                Log.i(TAG, "didExitRegion");
            }
            @Override public void didDetermineStateForRegion(int i, Region region) {
                Log.i(TAG, "didDetermineStateForRegion");
            }
        };
        iBeaconManager.setMonitorNotifier(monitorNotifier);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // On this path no scan periods are set and no bind call is made.
        if (intent == null) {
            // Service was killed by Android, and is now THAWING
            return Service.START_STICKY;
        }

        try {
            // When this returns false, or throws BleNotAvailableException, the service only logs
            // and keeps running without scanning.
            if (iBeaconManager.checkAvailability() == true) {
                // Update scan rates
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    iBeaconManager.setForegroundBetweenScanPeriod(2000);
                    iBeaconManager.setForegroundScanPeriod(4000);
                } else {
                    iBeaconManager.setForegroundBetweenScanPeriod(500);
                    iBeaconManager.setForegroundScanPeriod(1200);
                }
                iBeaconManager.setBackgroundBetweenScanPeriod(300000);
                iBeaconManager.setBackgroundScanPeriod(200);

                // Every start command that reaches this point calls bind again.
                iBeaconManager.bind(this);
            } else {
                Logger.debug("Bluetooth is NOT enabled on the device!");
            }
        } catch (BleNotAvailableException e) {
            // Device doesn't have BLE4 to detect iBeacons
            Logger.debug("Bluetooth is NOT enabled on the device!");
        }
        // Returned on every path, so Android restarts the service after killing it.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        hasBoundToIBeaconManager = false;
        iBeaconManager.unBind(this);
    }

    /**
     * Returns null, so clients cannot bind to this service; it only runs when started.
     */
    @Override public IBinder onBind(Intent arg0) {
        return null;
    }
}
