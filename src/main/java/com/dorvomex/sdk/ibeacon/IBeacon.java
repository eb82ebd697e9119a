package com.dorvomex.sdk.ibeacon;

import org.altbeacon.beacon.Beacon;

/**
 * One iBeacon heard while ranging.
 */
public class IBeacon {
    private final Beacon beacon;

    IBeacon(Beacon beacon) {
        this.beacon = beacon;
    }

    public String getProximityUuid() {
        return beacon.getId1().toString();
    }

    public int getMajor() {
        return beacon.getId2().toInt();
    }

    public int getMinor() {
        return beacon.getId3().toInt();
    }

    public int getRssi() {
        return beacon.getRssi();
    }

    /**
     * When the beacon was last heard, in milliseconds since the epoch.
     */
    public long getTimestamp() {
        return beacon.getLastCycleDetectionTimestamp();
    }
}
