/*
 * Declares how a meeting room is booked. scheduleResource takes the venue, the reservable POI, a
 * start and end time, a subject and attendees, and reports success or a failure with type, message
 * and detail; getters for an API key, auth token and timeout are declared alongside.
 */
package com.dorvomex.sdk.meetingreservations;

import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;

import java.util.Calendar;
import java.util.List;

/**
 * Books a meeting room (a reservable POI) for a time span.
 */
public interface MeetingReservationHandler {
    interface MeetingReservationListener {
        void onMeetingReservationSuccess();

        void onMeetingReservationFailure(String errorType, String errorMessage, String errorDetail);
    }

    String getAPIKey();

    String getAuthToken();

    int getTimeout();

    void scheduleResource(Venue venue, POI poi, Calendar start, Calendar end, String subject, List<String> attendees, MeetingReservationListener meetingReservationListener);
}
