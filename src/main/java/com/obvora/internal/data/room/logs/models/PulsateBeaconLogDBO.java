/*
 * Holds one beacon log entry as a plain record with public fields. The two-argument-rich
 * constructor fills the fields and then derives `logUuid` from them, while the empty constructor
 * leaves every default in place. `getReadableTime` turns the stored millisecond time into a
 * date-and-time string for display.
 */
package com.obvora.internal.data.room.logs.models;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PulsateBeaconLogDBO {

    /**
     * Derived key; the full constructor sets it from `getLogUuid`, and the empty constructor
     * leaves it as "".
     */
    public String logUuid = "";
    public String beaconUuid = "";
    public String beaconMajor = "";
    public String beaconMinor = "";
    public String beaconEvent = "";
    /**
     * Milliseconds since the epoch, as `getReadableTime` feeds it to `new Date(long)`; a null here
     * makes that method throw on unboxing.
     */
    public Long beaconEventTime = 0L;
    public String beaconEventStatus = "";
    public String beaconEventStatusMessage = "";
    public String beaconEventDetails = "";

    /**
     * Kept out of both the log id and `toString`.
     */
    public boolean isExpanded = false;

    public PulsateBeaconLogDBO(String beaconUuid, String beaconMajor, String beaconMinor, String beaconEvent, Long beaconEventTime, String beaconEventStatus, String beaconEventStatusMessage, String beaconEventDetails) {
        this.beaconUuid = beaconUuid;
        this.beaconMajor = beaconMajor;
        this.beaconMinor = beaconMinor;
        this.beaconEvent = beaconEvent;
        this.beaconEventTime = beaconEventTime;
        this.beaconEventStatus = beaconEventStatus;
        this.beaconEventStatusMessage = beaconEventStatusMessage;
        this.beaconEventDetails = beaconEventDetails;
        // Must run after the assignments above because `getLogUuid` reads them; e.g. uuid "u",
        // major "1", minor "2", event "enter", time 1000 gives "u 1 2 enter 1000".
        this.logUuid = getLogUuid();
    }

    public PulsateBeaconLogDBO() {}

    /**
     * Rebuilt from the current fields on every call, so it can drift from the stored `logUuid` if
     * fields change later; null fields appear as "null".
     */
    public String getLogUuid() {
        return beaconUuid + " " + beaconMajor + " " + beaconMinor + " " + beaconEvent + " " + beaconEventTime;
    }

    public String getReadableTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // The date part uses "dd.MM.yyyy" with the default locale, and `format` accepts the Long
        // as a millisecond Number; the time part uses the default locale's time style.
        String currentDateandTime = sdf.format(beaconEventTime) + " " + DateFormat.getTimeInstance().format(new Date(beaconEventTime));
        return currentDateandTime;
    }

    @Override
    public String toString() {
        return "PulsateBeaconLogDBO{" +
                "logUuid='" + logUuid + '\'' +
                ", beaconUuid='" + beaconUuid + '\'' +
                ", beaconMajor='" + beaconMajor + '\'' +
                ", beaconMinor='" + beaconMinor + '\'' +
                ", beaconEvent='" + beaconEvent + '\'' +
                ", beaconEventTime=" + beaconEventTime +
                ", beaconEventStatus='" + beaconEventStatus + '\'' +
                ", beaconEventStatusMessage='" + beaconEventStatusMessage + '\'' +
                ", beaconEventDetails='" + beaconEventDetails + '\'' +
                '}';
    }
}
