/*
 * Immutable record of one stored geofence: the constructor copies its six arguments into final
 * fields unchanged, so changing any value means building a new instance.
 */
package com.obvora.internal.data.room.geofence.models;

/**
 * One circular geofence; the coordinates are kept as text.
 */
public class PulsateGeofenceDBO {

    public final String guid;
    public final String lat;
    public final String lng;
    public final String name;
    public final int radius;
    public final String type;

    public PulsateGeofenceDBO(String guid, String lat, String lng, String name, int radius, String type) {
        this.guid = guid;
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.radius = radius;
        this.type = type;
    }

}
