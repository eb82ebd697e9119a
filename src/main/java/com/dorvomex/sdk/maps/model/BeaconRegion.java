package com.dorvomex.sdk.maps.model;

/**
 * A range of beacons that a venue's positioning listens to. A null major or minor id matches any.
 */
public interface BeaconRegion {
    String getUuid();

    Integer getMajorId();

    Integer getMinorId();
}
