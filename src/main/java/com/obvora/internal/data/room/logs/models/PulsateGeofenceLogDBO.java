/*
 * Holds one geofence log entry as a plain record with public fields. The full constructor fills
 * the fields and then derives `logUuid` from them, using `getReadableEvent` to turn the numeric
 * event code into a word. `getReadableTime` formats the stored millisecond time for display, and
 * `toString` prints one field per line.
 */
package com.obvora.internal.data.room.logs.models;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PulsateGeofenceLogDBO {

    public String logUuid = "";
    public String geofenceGuid = "";
    public String geofenceName = "";
    /**
     * Event code: 1 and 2 map to "ENTER" and "EXIT" in `getReadableEvent`; any other value reads
     * as "UNKNOWN".
     */
    public Integer geofenceEvent = 0;
    public Long geofenceEventTime = 0L;
    public String geofenceEventStatus = "";
    public String geofenceEventStatusMessage = "";
    public String geofenceEventDetails = "";
    /**
     * The constructor does not set the triggering coordinates, so they stay 0 unless assigned
     * directly; they are also left out of the log id and `toString`.
     */
    public Double geofenceTriggeringLat = 0d;
    public Double geofenceTriggeringLng = 0d;

    public boolean isExpanded = false;

    public PulsateGeofenceLogDBO(String geofenceGuid, String geofenceName, Integer geofenceEvent, Long geofenceEventTime, String geofenceEventStatus, String geofenceEventStatusMessage, String geofenceEventDetails) {
        this.geofenceGuid = geofenceGuid;
        this.geofenceName = geofenceName;
        this.geofenceEvent = geofenceEvent;
        this.geofenceEventTime = geofenceEventTime;
        this.geofenceEventStatus = geofenceEventStatus;
        this.geofenceEventStatusMessage = geofenceEventStatusMessage;
        this.geofenceEventDetails = geofenceEventDetails;
        // Must come after the assignments because `getLogUuid` reads them; e.g. guid "g", name
        // "home", event 2, time 1000 gives "g home EXIT 1000".
        this.logUuid = getLogUuid();
    }

    public PulsateGeofenceLogDBO() {}

    public String getLogUuid() {
        // Uses the event word rather than the raw code, so events 0 and 7 both show as "UNKNOWN"
        // in the id.
        return geofenceGuid + " " + geofenceName + " " + getReadableEvent() + " " + geofenceEventTime;
    }

    public String getReadableEvent() {
        // Compares after unboxing the Integer, so a null event throws here.
        if (geofenceEvent == 1) return "ENTER";
        if (geofenceEvent == 2) return "EXIT";
        return "UNKNOWN";
    }

    public String getReadableTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // "dd.MM.yyyy" date in the default locale, a space, and then the default time style; a
        // null time throws on unboxing.
        String currentDateandTime = sdf.format(geofenceEventTime) + " " + DateFormat.getTimeInstance().format(new Date(geofenceEventTime));
        return currentDateandTime;
    }

    @Override
    public String toString() {
        return "PulsateGeofenceLogDBO{" +
                "\nlogUuid='" + logUuid + '\'' +
                ", \ngeofenceGuid='" + geofenceGuid + '\'' +
                ", \ngeofenceName='" + geofenceName + '\'' +
                ", \ngeofenceEvent=" + geofenceEvent +
                ", \ngeofenceEventTime=" + geofenceEventTime +
                ", \ngeofenceEventStatus='" + geofenceEventStatus + '\'' +
                ", \ngeofenceEventStatusMessage='" + geofenceEventStatusMessage + '\'' +
                ", \ngeofenceEventDetails='" + geofenceEventDetails + '\'' +
                "\n}";
    }
}
