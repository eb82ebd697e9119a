/*
 * Models a circular geofence with a centre, a radius in metres and a distance field that is filled
 * in from the device location. getNearestPulsateGeofenceList writes each fence's distance, sorts
 * by it and trims the list to the nearest 20; toGeofence turns one fence into a Play Services
 * region that fires on enter and exit and never expires.
 */
package com.obvora.internal.data.entities.location;

import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PulsateGeofence extends PulsateFence {

    @SerializedName("guid")
    @Expose
    public String guid;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("radius")
    @Expose
    public final Integer radius;

    public final double lat;

    public final double lng;

    /**
     * Not final and not serialized; it only holds a meaningful value after
     * getNearestPulsateGeofenceList has run over this object.
     */
    public double distance;

    @SerializedName("type")
    @Expose
    public String type;

    public PulsateGeofence(String guid, String type, String name, int radius, double lat, double lng, double distance) {
        this.guid = guid;
        this.type = type;
        this.name = name;
        this.radius = radius;
        this.lat = lat;
        this.lng = lng;
        this.distance = distance;
    }

    /**
     * Orders fences by ascending distance; Double.compare also gives a total order when a distance
     * is NaN.
     */
    private static class DistanceComparator implements Comparator<PulsateGeofence> {

        @Override
        public int compare(PulsateGeofence zone1, PulsateGeofence zone2) {
            return Double.compare(zone1.distance, zone2.distance);
        }
    }

    /**
     * Works on the caller's list in place: it overwrites every element's distance, reorders the
     * list and removes entries, then returns that same list. For example, 25 fences come back as
     * the 20 closest, with the 5 farthest removed from the original list. With a null location the
     * input is left untouched and a new empty list is returned.
     */
    public static List<PulsateGeofence> getNearestPulsateGeofenceList(Location currentLocation,
                                                                      List<PulsateGeofence> pulsateGeofenceList) {

        if (currentLocation == null) {
            return new ArrayList<>();
        }

        for (PulsateGeofence pulsateGeofence : pulsateGeofenceList) {
            // The empty provider string is only a label; the Location object is used solely to
            // carry coordinates for distanceTo, which gives metres.
            Location pulsateGeofenceLocation = new Location("");
            pulsateGeofenceLocation.setLatitude(pulsateGeofence.lat);
            pulsateGeofenceLocation.setLongitude(pulsateGeofence.lng);
            pulsateGeofence.distance = currentLocation.distanceTo(pulsateGeofenceLocation);
        }

        //Sort from closest to farthest
        Collections.sort(pulsateGeofenceList, new PulsateGeofence.DistanceComparator());

        // Keep only the 20 nearest geofences.
        if (pulsateGeofenceList.size() > 20) {
            // Clearing a subList view removes those elements from the backing list, so the list
            // must support removal; a fixed-size or unmodifiable list would throw here.
            pulsateGeofenceList.subList(20, pulsateGeofenceList.size()).clear();
        }

        return pulsateGeofenceList;

    }

    /**
     * The request id is guid and name joined by a dot, so two fences that share both values would
     * produce the same id.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(this.guid + "." + this.name)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(
                        this.lat,
                        this.lng,
                        this.radius
                )
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    @Override
    public String toString() {
        return "NAME: " + name + "\nGUID: " + guid + "\nLAT: " + lat + "\nLNG: " + lng + "\nRAD: " + radius + "\nDIST: " + distance;
    }

}
