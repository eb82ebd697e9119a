/*
 * Declares the lookup of a meeting room's existing bookings. getScheduleForResource takes a venue,
 * the reservable POI and a start and end time. Its listener receives either the span with the
 * MeetingDurations found, or a failure's type, message and detail. Getters for an API key, auth
 * token and timeout are declared too.
 */
package com.dorvomex.sdk.meetingreservations;

import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.meetingreservations.model.MeetingDuration;

import java.util.Calendar;
import java.util.List;

/**
 * Looks up the meetings already booked for a meeting room in a time span.
 */
public interface MeetingReservationScheduleLookupHandler {
    interface MeetingReservationScheduleLookupListener {
        void onMeetingReservationScheduleLookupSuccess(Calendar start, Calendar end, List<MeetingDuration> scheduledMeetingDurations);

        void onMeetingReservationScheduleLookupFailure(String errorType, String errorMessage, String errorDetail);
    }

    String getAPIKey();

    String getAuthToken();

    int getTimeout();

    void getScheduleForResource(Venue venue, POI poi, Calendar start, Calendar end, MeetingReservationScheduleLookupListener meetingReservationScheduleLookupListener);
}
