package com.dorvomex.sdk.ibeacon;

/**
 * Told when the device enters or leaves a region.
 */
public interface MonitorNotifier {
    int INSIDE = org.altbeacon.beacon.MonitorNotifier.INSIDE;
    int OUTSIDE = org.altbeacon.beacon.MonitorNotifier.OUTSIDE;

    void didEnterRegion(Region region);

    void didExitRegion(Region region);

    void didDetermineStateForRegion(int state, Region region);
}
