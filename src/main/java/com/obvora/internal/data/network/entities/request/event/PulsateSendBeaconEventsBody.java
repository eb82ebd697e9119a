/*
 * Wraps one beacon event in a request body that holds the guid, the alias taken from stored user
 * data, and, optionally, the device position. The nested beacon object is built by
 * PulsateBeaconEventBody from the same Beacon and event.
 */
package com.obvora.internal.data.network.entities.request.event;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;

public class PulsateSendBeaconEventsBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;
  @SerializedName("beacon")
  @Expose
  public final PulsateBeaconEventBody beacon_event;
  @SerializedName("current_location")
  @Expose
  public List<Double> currentLocation = null;

  public PulsateSendBeaconEventsBody(String guid, PulsateUserDataDBO userData, Beacon beacon,
      String event, Location location) {
    this.guid = guid;
    // The alias comes from userData rather than from a parameter, so userData must not be null.
    this.alias = userData.alias;
    this.beacon_event = new PulsateBeaconEventBody(beacon, event);

    // Location is attached only if the user data allows it, a Location is given, and its provider
    // is not the literal string "null". If any of these fails, currentLocation stays null.
    if (userData.sendLocationWithBeacons && location != null && !location.getProvider()
        .equals("null")) {
      // The order is latitude first, then longitude.
      currentLocation = new ArrayList<>();
      currentLocation.add(location.getLatitude());
      currentLocation.add(location.getLongitude());
    }
  }
}
