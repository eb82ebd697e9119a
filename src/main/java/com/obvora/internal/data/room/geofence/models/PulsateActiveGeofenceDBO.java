package com.obvora.internal.data.room.geofence.models;

/**
 * A geofence transition recorded as active. The key is the geofence guid alone, so a later
 * transition of the same geofence replaces the earlier one.
 */
public class PulsateActiveGeofenceDBO {

    public String uid;
    public final String guid;
    public final int transition;
    public final long time_millis;

    public PulsateActiveGeofenceDBO(String guid, int transition, long time_millis) {
        this.guid = guid;
        this.transition = transition;
        this.time_millis = time_millis;
        this.uid = getUniqueIdentifier();
    }

    public String getUniqueIdentifier() {
        return guid;
    }

}
