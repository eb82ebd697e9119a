/*
 * Holds one latitude and longitude pair; the constructor always sets uid to "1", so every instance
 * carries the same key value.
 */
package com.obvora.internal.data.room.geofence.models;

public class PulsateLastLocationDBO {

    public String uid;
    public final Double latitude;
    public final Double longitude;

    public PulsateLastLocationDBO(
            Double latitude,
            Double longitude
    ) {
        this.uid = "1";
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
