package com.dorvomex.sdk.ibeacon;

import java.util.Collection;

/**
 * Told of the iBeacons heard in a region in each scan cycle.
 */
public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<IBeacon> iBeacons, Region region);
}
