/*
 * Supplies one shared zip function that discards the timer's tick value and passes the polygonal
 * geofence through, so the geofence is emitted only once the timer fires.
 */
package com.obvora.internal.data.entities.location;

import io.reactivex.functions.BiFunction;

final class ExitTimerZipper implements BiFunction<PulsatePolygonalGeofence, Long, PulsatePolygonalGeofence> {

    static final ExitTimerZipper INSTANCE = new ExitTimerZipper();

    @Override
    public PulsatePolygonalGeofence apply(PulsatePolygonalGeofence pulsateGeofence, Long aLong) throws Exception {
        return pulsateGeofence;
    }

    private ExitTimerZipper() {
    }

}
