/*
 * Looks up the booked time slots of a POI's room over a time range by sending one GET request and
 * turning the reply into MeetingDuration objects. getScheduleForResource first checks the auth
 * token and the POI's roomResourceName attribute, and fails fast through the listener if either is
 * null. It then fills the URL template and adds a Volley request to a lazily created queue shared
 * by all instances of this class. The success callback reads the first entry of the reply's data
 * array and converts that entry's scheduled items with convertDataArrayToListOfMeetingDuration. It
 * hands the result, together with the requested start and end, to the listener.
 */
package com.dorvomex.sdk.meetingreservations;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.meetingreservations.model.MeetingDuration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smart Workplace Meeting Reservations
 */
public class SmartWorkplaceMeetingReservationScheduleLookupHandler implements MeetingReservationScheduleLookupHandler {

    private static final String TAG = "SWScheduleAPI";

    private static RequestQueue requestQueue;

    /**
     * Lazily creates this class's own static queue, separate from the one
     * SmartWorkplaceMeetingReservationHandler keeps. Synchronized so concurrent first calls share
     * one instance; needs DorvoMex.shared.applicationContext set beforehand.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DorvoMex.shared.applicationContext);
        }
        return requestQueue;
    }

    @Override
    public String getAPIKey() {
        return Configuration.shared.getSmartWorkplaceAPIKey();
    }

    @Override
    public String getAuthToken() {
        return Configuration.shared.getSmartWorkplaceAuthToken();
    }

    private static final String LL_BASE_URL = "https://rest.dorvomex.com";

    // getScheduleForResource API
    private static final String LL_URL_getScheduleForResource_TEMPLATE =
            LL_BASE_URL + "/v1/venue/{venue}/schedule-for-resource/{resource}/start/{start}/end/{end}/";

    /**
     * Resolves a string resource through DorvoMex.shared.applicationContext, which must be set
     * before any lookup.
     */
    private String getString(int res_id) {
        return DorvoMex.shared.applicationContext.getString(res_id);
    }

    @Override
    public int getTimeout() {
        return Configuration.shared.getSmartWorkplaceAPITimeout();
    }

    @Override
    public void getScheduleForResource(final Venue venue, final POI poi, final Calendar start, final Calendar end, final MeetingReservationScheduleLookupListener meetingReservationScheduleLookupListener) {
        Log.d(TAG, "Starting getScheduleForResource");

        // Canceling getScheduleForResource because no auth token
        if (getAuthToken() == null) {
            // Only a null token stops the lookup here; an empty one goes on and is sent in the
            // Authorization header.
            Log.w(TAG, "Canceling getScheduleForResource because no auth token");
            meetingReservationScheduleLookupListener.onMeetingReservationScheduleLookupFailure(
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_code_001),
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_title),
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_missing_token_error)
            );
            return;
        }

        // Instantiate the RequestQueue.
        RequestQueue queue = getRequestQueue();
        // Given to the request constructor as its body; unlike the reservation request, no getBody
        // override is supplied.
        JSONObject body = new JSONObject();

        String urlPrefix = LL_URL_getScheduleForResource_TEMPLATE;
        String roomResource = poi.getPOIAdditionalAttributeAsStringIfExists("roomResourceName");
        // Without the room's resource name the URL path cannot be built. This case uses code 002,
        // the same code the network error callback uses.
        if (roomResource == null) {
            Log.w(TAG, "Canceling getScheduleForResource because no roomResourceName");
            meetingReservationScheduleLookupListener.onMeetingReservationScheduleLookupFailure(
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_code_002),
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_title),
                    "Missing roomResourceName"
            );
            return;
        }
        // Builds the same path shape as the reservation request, with one segment each for venue
        // id, resource name, formatted start and formatted end.
        String resolvedUrl = urlPrefix
                .replace("{venue}", venue.getId())
                .replace("{resource}", roomResource)
                .replace("{start}", Util.dateFormatISO8601(start))
                .replace("{end}", Util.dateFormatISO8601(end))
                ;
        Log.d(TAG, "getScheduleForResource request URL [" + resolvedUrl + "]");

        // Request a JSON response from the provided URL (method 0 is GET).
        Request request = new JsonObjectRequest(0, resolvedUrl, body,
            new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "getScheduleForResource response: |" + response + "|");
                    try {
                        // Expects a reply shaped like
                        // {"data":[{"scheduled":[{"start":...,"end":...},...]},...]}; only the
                        // first element of data is read.
                        JSONArray dataArray = (JSONArray) response.get("data");
                        // An empty data array makes getJSONObject(0) throw JSONException, which
                        // the catch below reports as a code 003 failure.
                        JSONArray scheduledOccurrences = (JSONArray) dataArray.getJSONObject(0).get("scheduled");
                        List<MeetingDuration> meetingDurations = convertDataArrayToListOfMeetingDuration(scheduledOccurrences);
                        Log.d(TAG, "will relay onMeetingReservationScheduleLookupSuccess start: |" + Util.dateFormatISO8601(start) + "|" );
                        Log.d(TAG, "will relay onMeetingReservationScheduleLookupSuccess end: |" + Util.dateFormatISO8601(end) + "|" );
                        Log.d(TAG, "will relay onMeetingReservationScheduleLookupSuccess meetingDurations.size(): |" + meetingDurations.size() + "|" );
                        Log.d(TAG, "will relay onMeetingReservationScheduleLookupSuccess meetingDurations: |" + meetingDurations + "|" );
                        // The listener gets the start and end of the original query, not times
                        // taken from the reply, next to the parsed slots; an empty scheduled array
                        // still reaches this call with an empty list.
                        meetingReservationScheduleLookupListener.onMeetingReservationScheduleLookupSuccess(start, end, meetingDurations);
                    } catch (JSONException | ParseException exception) {
                        // Missing keys, an empty data array or a date that Util cannot parse all
                        // end here and are reported with code 003 and the exception text.
                        Log.w(TAG, "getScheduleForResource parsing error: [" + exception + "]");
                        meetingReservationScheduleLookupListener.onMeetingReservationScheduleLookupFailure(
                                getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_code_003),
                                getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_title),
                                exception.toString());
                    }
                }
            }, new ErrorListener() {

                /**
                 * Relays the error, with any network response detail, to the listener.
                 *
                 * @param error error response
                 */
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Worked example: an error whose toString is E, with status 503 in its network
                    // response, gives "E 503"; with no network response the text is "E " with a
                    // trailing space.
                    String errorResponse = "";
                    if (error != null) {
                        errorResponse = error.toString() + " ";
                    }
                    if (error != null && error.networkResponse != null) {
                        errorResponse += error.networkResponse.statusCode;
                    }
                    Log.w(TAG, "getScheduleForResource error response: [" + errorResponse + "]");
                    meetingReservationScheduleLookupListener.onMeetingReservationScheduleLookupFailure(
                            getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_code_002),
                            getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_title),
                            errorResponse
                    );
                }
            }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Key and token are read again when Volley asks for headers, so any configuration
                // change made after the null check is what gets sent.
                String apiKey = getAPIKey();
                String authToken = getAuthToken();
                params.put("x-api-key", apiKey);
                params.put("Authorization", authToken);
                return params;
            }
        };
        Log.d(TAG, "Adding getScheduleForResource HTTP PUT to Queue, Request: " + request.toString());
        // Timeout in milliseconds from configuration and at most one retry; Volley adds the
        // timeout times 1.0 to itself, so 5000 ms becomes 10000 ms for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                getTimeout(),
                1,
                1.0F)
        );
        queue.add(request);

    }

    /**
     * Converts each start and end object, in array order, into a MeetingDuration, and an empty
     * array gives an empty list. The first entry that lacks a key or holds an unparsable date
     * throws, so no partial list is ever returned.
     */
    private static List<MeetingDuration> convertDataArrayToListOfMeetingDuration(JSONArray scheduledOccurrences) throws JSONException, ParseException {
        List<MeetingDuration> meetingDurations = new ArrayList<>();
        for (int i = 0; i < scheduledOccurrences.length(); i++) {
            JSONObject scheduledOccurrence = scheduledOccurrences.getJSONObject(i);
            // getString throws JSONException when the key is absent; that exception travels up to
            // the success callback's catch.
            String startDateTimeString = scheduledOccurrence.getString("start");
            String endDateTimeString = scheduledOccurrence.getString("end");
            Calendar start = Util.parseISO8601DateString(startDateTimeString);
            Calendar end = Util.parseISO8601DateString(endDateTimeString);
            meetingDurations.add(new MeetingDuration(start, end));
        }
        return meetingDurations;
    }

}
