package com.dorvomex.sdk.location;

import android.content.Context;
import android.os.SystemClock;

import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.indooratlas.IndoorAtlasAdapter;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.UserPositionManager;
import com.dorvomex.sdk.maps.model.Venue;

/**
 * Chooses among the position sources of a venue (IndoorAtlas "I", the fused location of Google
 * Play services "G") and hands the chosen source's readings to the venue. A source is taken only
 * after Param_MinimumRecentConsistentClassificationsInARow readings in a row on the same floor,
 * and once taken it is kept for at least Param_DurabilityMinimum milliseconds.
 */
public class FusedLocationProvider_IndoorAtlas_GooglePlayServices {
    private static final String TAG = "FusedLocationProvider";

    public static int Param_MinimumRecentConsistentClassificationsInARow = 3;
    public static long Param_DurabilityMinimum = 10000;

    private final UserPositionManager userPositionManager;
    private final IndoorAtlasAdapter indoorAtlasAdapter;
    private Venue venue;

    private String candidateSource;
    private String candidateFloorId;
    private int candidateCount;
    private String chosenSource;
    private long chosenAtMillis;

    public FusedLocationProvider_IndoorAtlas_GooglePlayServices(UserPositionManager userPositionManager, Context applicationContext) {
        this.userPositionManager = userPositionManager;
        this.indoorAtlasAdapter = new IndoorAtlasAdapter(this, applicationContext);
    }

    public void registerVenue(Venue venue) {
        this.venue = venue;
        indoorAtlasAdapter.registerVenue(venue);
    }

    public void removeVenue() {
        indoorAtlasAdapter.removeVenue();
        venue = null;
        chosenSource = null;
        candidateSource = null;
        candidateCount = 0;
    }

    /**
     * One reading of a source: where, how accurate (meters), on which floor and facing where.
     */
    public void submitPositionSensorReading(String source, LatLng latLng, double accuracy, String floorId, Double heading) {
        if (venue == null) {
            return;
        }
        if (source.equals(candidateSource) && floorId != null && floorId.equals(candidateFloorId)) {
            candidateCount++;
        } else {
            candidateSource = source;
            candidateFloorId = floorId;
            candidateCount = 1;
        }
        long now = SystemClock.elapsedRealtime();
        boolean consistent = candidateCount >= Param_MinimumRecentConsistentClassificationsInARow;
        if (!source.equals(chosenSource)) {
            boolean chosenHasLasted = chosenSource == null || now - chosenAtMillis >= Param_DurabilityMinimum;
            if (!consistent || !chosenHasLasted) {
                return;
            }
            chosenSource = source;
            chosenAtMillis = now;
            Logger.debug(TAG, "position source is now [" + source + "]");
        }
        userPositionManager.appendLocationLogMessage(source + " " + latLng + " floor " + floorId + " accuracy " + accuracy);
        venue.recordPositionSensorReading(latLng, heading, source + ":" + floorId, accuracy);
    }
}
