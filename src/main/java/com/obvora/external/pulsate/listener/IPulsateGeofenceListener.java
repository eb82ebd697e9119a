package com.obvora.external.pulsate.listener;

import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives every geofence transition before the SDK reports it to the server.
 */
public interface IPulsateGeofenceListener {
    void onTrigger(GeofencingEvent geofencingEvent);
}
