/*
 * Gson model for the session-start response. It holds the server's push and location-tracking
 * flags, the avatar URL, the location triggers to monitor and an optional in-app notification.
 */
package com.obvora.internal.data.network.entities.response.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;

import java.util.List;

public class PulsateStartAndGetDataResponse {

    /**
     * Every mapped field defaults to null, so a key absent from the response can be told apart
     * from false or an empty list.
     */
    @SerializedName("opted_out_of_push")
    @Expose
    public Boolean optedOutOfPush = null;

    @SerializedName("location_tracking_enabled")
    @Expose
    public Boolean locationTrackingEnabled = null;

    @SerializedName("user_avatar_url")
    @Expose
    public String userAvatarUrl = null;

    @SerializedName("geofences")
    @Expose
    public List<PulsateGeofence> geofences = null;

    @SerializedName("polygonal_geofences")
    @Expose
    public List<PulsatePolygonalGeofence> polygonalGeofences = null;

    @SerializedName("beacons")
    @Expose
    public List<PulsateBeacon> beacons = null;

    @SerializedName("in_app_notification")
    @Expose
    public PulsateInAppNotification inAppNotification = null;

    public String withData = "true";
    public boolean wasBlocked = false;
}
