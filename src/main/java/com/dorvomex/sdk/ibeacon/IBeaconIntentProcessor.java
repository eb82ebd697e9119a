package com.dorvomex.sdk.ibeacon;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.altbeacon.beacon.Beacon;

import java.util.ArrayList;

/**
 * Receives the beacon events that service.Callback sends to the app while it is in the
 * foreground, and hands them to the IBeaconManager's notifiers. The payload is a Bundle under
 * RANGING_DATA (REGION and BEACONS, a list of android-beacon-library Beacons) or under
 * MONITORING_DATA (REGION and INSIDE).
 */
public class IBeaconIntentProcessor extends IntentService {
    private static final String TAG = "IBeaconIntentProcessor";
    public static final String RANGING_DATA = "rangingData";
    public static final String MONITORING_DATA = "monitoringData";
    public static final String REGION = "region";
    public static final String BEACONS = "beacons";
    public static final String INSIDE = "inside";

    public IBeaconIntentProcessor() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        IBeaconManager iBeaconManager = IBeaconManager.getInstanceForApplication(this);
        Bundle rangingData = intent.getBundleExtra(RANGING_DATA);
        if (rangingData != null) {
            org.altbeacon.beacon.Region region = rangingData.getParcelable(REGION);
            ArrayList<Beacon> beacons = rangingData.getParcelableArrayList(BEACONS);
            if (IBeaconManager.debug) {
                Log.d(TAG, "ranging data for " + region);
            }
            iBeaconManager.dispatchRanging(beacons == null ? new ArrayList<Beacon>() : beacons, region);
        }
        Bundle monitoringData = intent.getBundleExtra(MONITORING_DATA);
        MonitorNotifier monitorNotifier = iBeaconManager.getMonitorNotifier();
        if (monitoringData != null && monitorNotifier != null) {
            Region region = Region.from((org.altbeacon.beacon.Region) monitoringData.getParcelable(REGION));
            boolean inside = monitoringData.getBoolean(INSIDE);
            if (inside) {
                monitorNotifier.didEnterRegion(region);
            } else {
                monitorNotifier.didExitRegion(region);
            }
            monitorNotifier.didDetermineStateForRegion(inside ? MonitorNotifier.INSIDE : MonitorNotifier.OUTSIDE, region);
        }
    }
}
