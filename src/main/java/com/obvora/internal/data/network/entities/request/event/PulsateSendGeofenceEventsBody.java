/*
 * Describes one geofence transition as a JSON body with the geofence guid, an event word and,
 * optionally, a position.
 */
package com.obvora.internal.data.network.entities.request.event;

import com.google.android.gms.location.Geofence;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PulsateSendGeofenceEventsBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @Expose
  @SerializedName("alias")
  public final String alias;
  @Expose
  @SerializedName("geofence_guid")
  public final String geofence_guid;
  @Expose
  @SerializedName("current_location")
  public List<Double> currentLocation = null;
  @Expose
  @SerializedName("event")
  public String event;

  public PulsateSendGeofenceEventsBody(String guid, String alias, String geofenceGuid,
      int geofenceTransition, double latitude, double longitude) {
    this.guid = guid;
    this.alias = alias;
    this.geofence_guid = geofenceGuid;
    // Only the ENTER and EXIT transition codes map to a word. Any other code, such as a dwell
    // transition, leaves event null.
    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
      this.event = "enter";
    } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
      this.event = "exit";
    }
    // A coordinate of exactly zero counts as "no location". For example, a latitude of 0.0 with a
    // longitude of 10.5 yields no current_location, even though it is a real point on the equator.
    // The order is latitude, then longitude.
    if (latitude != 0 && longitude != 0) {
      currentLocation = new ArrayList<>();
      currentLocation.add(latitude);
      currentLocation.add(longitude);
    }
  }
}
