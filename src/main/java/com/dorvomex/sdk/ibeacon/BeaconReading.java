/*
 * Immutable record of one beacon sighting, with no setters. BeaconService builds a list of these
 * and serializes it with Gson, so the field names here become the keys of the broadcast JSON.
 */
package com.dorvomex.sdk.ibeacon;

/**
 * Class that holds parameters of a single iBeacon reading, along with its timestamp.
 */

public class BeaconReading {
    private String uuid;
    private int majorId;
    private int minorId;
    private int rssi;
    private long timestamp;

    public BeaconReading(String uuid, int majorId, int minorId, int rssi, long timestamp) {
        this.uuid = uuid;
        this.majorId = majorId;
        this.minorId = minorId;
        this.rssi = rssi;
        this.timestamp = timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajorId() {
        return majorId;
    }

    public int getMinorId() {
        return minorId;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
