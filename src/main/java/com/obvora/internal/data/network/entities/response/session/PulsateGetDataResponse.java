/*
 * Gson fills the list from the "geofences" array; the initializer leaves an empty list rather than
 * null when that key is absent.
 */
package com.obvora.internal.data.network.entities.response.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.entities.location.PulsateGeofence;

import java.util.ArrayList;
import java.util.List;

/**
 * Circular geofences near the location sent with the request.
 */
public class PulsateGetDataResponse {

    @SerializedName("geofences")
    @Expose
    public List<PulsateGeofence> geofences = new ArrayList<>();
}
