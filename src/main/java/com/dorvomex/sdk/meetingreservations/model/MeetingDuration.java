/*
 * Pairs a start and end Calendar for one booked meeting. The Calendars are stored and returned as
 * passed, not copied, so changing one afterwards changes this meeting too.
 */
package com.dorvomex.sdk.meetingreservations.model;

import java.util.Calendar;

/**
 * A booked meeting: its start and end.
 */
public class MeetingDuration {
    private final Calendar startDateTime;
    private final Calendar endDateTime;

    public MeetingDuration(Calendar startDateTime, Calendar endDateTime) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    public Calendar getStartDateTime() {
        return startDateTime;
    }

    public Calendar getEndDateTime() {
        return endDateTime;
    }
}
