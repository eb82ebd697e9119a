/*
 * Turns an AltBeacon Beacon and an event name into the four strings that describe one beacon
 * sighting in JSON.
 */
package com.obvora.internal.data.network.entities.request.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.altbeacon.beacon.Beacon;

public class PulsateBeaconEventBody {

  @Expose
  @SerializedName("uuid")
  public final String uuid;

  @Expose
  @SerializedName("major")
  public final String major;

  @Expose
  @SerializedName("minor")
  public final String minor;

  @Expose
  @SerializedName("event")
  public final String event;

  public PulsateBeaconEventBody(Beacon beacon, String event) {
    // The first identifier is upper-cased, so any hex letters a to f become A to F. Major and
    // minor keep the string form returned by their Identifier. The beacon must be non-null and
    // must have at least three identifiers.
    this.uuid = beacon.getId1().toString().toUpperCase();
    this.major = beacon.getId2().toString();
    this.minor = beacon.getId3().toString();
    this.event = event;
  }
}
