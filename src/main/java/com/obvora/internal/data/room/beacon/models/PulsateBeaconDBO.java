package com.obvora.internal.data.room.beacon.models;

/**
 * One known beacon. uid is built from uuid, major and minor, so the same beacon always gets the
 * same key.
 */
public class PulsateBeaconDBO {

    public String uid;
    public final String uuid;
    public final String major;
    public final String minor;

    public PulsateBeaconDBO(String uuid, String major, String minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.uid = getUniqueIdentifier();
    }

    public String getUniqueIdentifier() {
        return uuid + " " + major + " " + minor;
    }

    @Override
    public String toString() {
        return "PulsateBeaconDBO { "
                + "\nUID: " + uid
                + "\nUUID: " + uuid
                + "\nMAJOR: " + major
                + "\nMINOR: " + minor
                + "\n}";
    }
}
