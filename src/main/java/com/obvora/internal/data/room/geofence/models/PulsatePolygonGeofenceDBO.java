/*
 * Wraps one polygon's JSON text; the constructor always assigns uid 1 to every instance.
 */
package com.obvora.internal.data.room.geofence.models;

public class PulsatePolygonGeofenceDBO {

    public Long uid;

    public final String polygonJSON;

    public PulsatePolygonGeofenceDBO(
            String polygonJSON
    ) {
        this.uid = 1L;
        this.polygonJSON = polygonJSON;
    }

}
