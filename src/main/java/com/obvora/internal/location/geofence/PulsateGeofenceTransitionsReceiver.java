/*
 * Receives geofence transition broadcasts from the Google Play services location API and passes
 * each valid event to the location manager from the Pulsate Dagger component. It drops an intent
 * when the context, the intent, the parsed event or the GEOFENCE_TYPE extra is missing. Errored
 * events are logged with their status code and go no further. For a good event, each triggering
 * geofence is logged first, and then the whole event is handed over once.
 */
package com.obvora.internal.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.location.PulsateLocationManager;

import java.util.List;

public class PulsateGeofenceTransitionsReceiver extends BroadcastReceiver {

    /**
     * Extra key that must be present on the intent, since onReceive drops any intent without it;
     * its value is only null-checked here, never compared with POLYGON_TYPE or GEOFENCE_TYPE.
     */
    public static final String GEOFENCE_KEY = "GEOFENCE_TYPE";
    public static final String POLYGON_TYPE = "POLYGON";
    public static final String GEOFENCE_TYPE = "GEOFENCE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "context == null || intent == null");
            return;
        }
        String eventType = intent.getStringExtra(GEOFENCE_KEY);
        // fromIntent can return null when the intent carries no geofencing data, which the check
        // below handles.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent == null || eventType == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "geofencingEvent == null || eventType == null");
            return;
        }
        // An errored event stops here, so the location manager never sees it.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Geofence Event Failed. Error: " + errorCode);
            return;
        } else {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            for (Geofence geofence : triggeringGeofences) {
                String guidAndName = geofence.getRequestId(); //the requestId is set as "guid.name"
                // The transition type belongs to the whole event, so every geofence in the loop
                // logs the same value.
                int event = geofencingEvent.getGeofenceTransition();
                // The regex escapes the dot so it splits on a literal dot; for requestId
                // "abc.Home" index 0 is "abc" and index 1 is "Home".
                String[] guidAndNameArray = guidAndName.split("\\.");
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT,"PulsateGeofenceTransitionsReceiver received geofence event - Guid: " + guidAndNameArray[0] + " Name: " + guidAndNameArray[1] + " Event: " + event);
            }
        }

        // The loop above only logs; the location manager receives the whole event once, after
        // every triggering geofence has been logged.
        PulsateLocationManager pulsateLocationManager = Pulsate.mPulsateDaggerComponent.locationManager();
        if (pulsateLocationManager == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_EVENT,"pulsateLocationManager == null");
            return;
        }
        pulsateLocationManager.handleGeofencingEvent(geofencingEvent);
    }
}
