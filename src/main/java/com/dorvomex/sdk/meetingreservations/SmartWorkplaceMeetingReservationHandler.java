/*
 * Books a room by sending one POST request for a POI's room resource over a given time range, and
 * reports the outcome to a listener. scheduleResource first checks the auth token and the POI's
 * roomResourceName attribute, and reports failure and returns early if either is null. Otherwise
 * it fills the URL template with the venue id, resource name and formatted start and end, and
 * builds a Volley request whose body and headers are produced only when Volley asks for them. The
 * request goes onto a lazily created queue shared by every instance of the class, and its
 * callbacks tell the listener of success or failure.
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smart Workplace Meeting Reservations
 */
public class SmartWorkplaceMeetingReservationHandler implements MeetingReservationHandler {

    private static final String TAG = "SWReserveAPI";

    @Override
    public String getAPIKey() {
        return Configuration.shared.getSmartWorkplaceAPIKey();
    }

    @Override
    public String getAuthToken() {
        return Configuration.shared.getSmartWorkplaceAuthToken();
    }

    private static final String LL_BASE_URL = "https://rest.dorvomex.com";

    // scheduleResource API
    private static final String LL_URL_scheduleResource_TEMPLATE =
            LL_BASE_URL + "/v1/venue/{venue}/schedule-for-resource/{resource}/start/{start}/end/{end}/";

    /**
     * Resolves a string resource through DorvoMex.shared.applicationContext, which must be set
     * before any reservation call.
     */
    private String getString(int res_id) {
        return DorvoMex.shared.applicationContext.getString(res_id);
    }

    private static RequestQueue requestQueue;

    /**
     * Lazily creates one queue kept in a static field and shared by all instances. Synchronized so
     * two threads arriving first at once cannot create two queues;
     * DorvoMex.shared.applicationContext must already be set on that first call.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DorvoMex.shared.applicationContext);
        }
        return requestQueue;
    }

    @Override
    public int getTimeout() {
        return Configuration.shared.getSmartWorkplaceAPITimeout();
    }

    @Override
    public void scheduleResource(final Venue venue, final POI poi, Calendar start, Calendar end, final String subject, final List<String> attendees, final MeetingReservationListener meetingReservationListener) {
        Log.d(TAG, "Starting scheduleResource");

        // Canceling scheduleResource because no auth token
        if (getAuthToken() == null) {
            // Only null is checked, so an empty token passes and is later sent as-is in the
            // Authorization header.
            Log.w(TAG, "Canceling scheduleResource because no auth token");
            meetingReservationListener.onMeetingReservationFailure(
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_code_004),
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_title),
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_missing_token_error)
            );
            return;
        }

        // Obtain the shared RequestQueue.
        RequestQueue queue = getRequestQueue();
        // This empty object is only the constructor argument; the bytes actually sent come from
        // the getBody override below.
        JSONObject body = new JSONObject();

        String urlPrefix = LL_URL_scheduleResource_TEMPLATE;
        // The room's resource name comes from a POI attribute and forms a path segment of the URL,
        // so without it no request is made; it is reported with the same error code as a missing
        // token.
        String roomResource = poi.getPOIAdditionalAttributeAsStringIfExists("roomResourceName");
        if (roomResource == null) {
            Log.w(TAG, "Canceling scheduleResource because no roomResourceName");
            meetingReservationListener.onMeetingReservationFailure(
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_code_004),
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_title),
                    "Missing roomResourceName"
            );
            return;
        }
        // Each placeholder appears once in the template, so every replace call fills exactly one
        // path segment: venue id, resource name, then the start and end as formatted by
        // Util.dateFormatISO8601.
        String resolvedUrl = urlPrefix
                .replace("{venue}", venue.getId())
                .replace("{resource}", roomResource)
                .replace("{start}", Util.dateFormatISO8601(start))
                .replace("{end}", Util.dateFormatISO8601(end))
                ;
        Log.d(TAG, "scheduleResource request URL [" + resolvedUrl + "]");

        // Request a JSON response from the provided URL (method 1 is POST).
        Request request = new JsonObjectRequest(1, resolvedUrl, body,
            new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "scheduleResource response: |" + response + "|");
                    // The response body is only logged, so any reply that Volley delivers here as
                    // a JSON object counts as a successful reservation.
                    meetingReservationListener.onMeetingReservationSuccess();
                }
            }, new ErrorListener() {

        /**
         * Relays the error, with any network response detail, to the listener.
         *
         * @param error error response
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            // Worked example: an error whose toString is E, with a network response of status 409,
            // gives "E 409"; with no network response it gives "E " with a trailing space.
            String errorResponse = "";
            if (error != null) {
                errorResponse = error.toString() + " ";
            }
            if (error != null && error.networkResponse != null) {
                errorResponse += error.networkResponse.statusCode;
            }
            Log.w(TAG, "scheduleResource error response: [" + errorResponse + "]");
            meetingReservationListener.onMeetingReservationFailure(
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_code_006),
                    getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_title),
                    errorResponse
            );
        }
        }) {
            @Override
            public byte[] getBody() {
                JSONObject jsonObject = new JSONObject();
                try {

                    String location = poi.getName() + " (" + poi.locationWithOptionalBuildingAndOrGate(DorvoMex.shared.applicationContext) + ")";

                    jsonObject.put("subject", subject);
                    jsonObject.put("location", location);
                    Util.putListAsJSONArray(jsonObject, "attendees", attendees);
                    Log.d(TAG, "scheduleResource body: " + jsonObject);

                    String requestBodyStringified = jsonObject.toString();
                    return requestBodyStringified.getBytes();
                } catch (JSONException exception) {
                    Log.w(TAG, "scheduleResource error: [" + exception.toString() + "]");
                    // A JSON error is reported to the listener with code 006, yet an empty JSON
                    // object is still returned as the body.
                    meetingReservationListener.onMeetingReservationFailure(
                            getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_code_006),
                            getString(R.string.ll_poi_meeting_reservation_smart_workplace_api_error_title),
                            exception.toString()
                    );
                    return "{}".getBytes();
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Key and token are read again when Volley builds the headers, so they reflect
                // configuration at send time rather than at the earlier null check.
                String apiKey = getAPIKey();
                String authToken = getAuthToken();
                params.put("x-api-key", apiKey);
                params.put("Authorization", authToken);
                return params;
            }
        };
        Log.d(TAG, "Adding onScheduleResourceClicked HTTP PUT to Queue, Request: " + request.toString());
        // Volley's DefaultRetryPolicy takes the timeout in milliseconds and allows one retry; with
        // multiplier 1.0 the timeout grows by itself, so a 5000 ms first attempt gets 10000 ms on
        // the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                getTimeout(),
                1,
                1.0F)
        );
        queue.add(request);

    }
}
