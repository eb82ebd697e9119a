/*
 * Pairs a guid and alias with a location-tracking switch, which Gson writes as one flat JSON
 * object.
 */
package com.obvora.internal.data.network.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateSetLocationTrackingBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;
  /**
   * The JSON key is snake_case while the constructor parameter is camelCase. Because the field is
   * a primitive, the key always carries true or false and is never null.
   */
  @SerializedName("location_tracking_enabled")
  @Expose
  public final boolean location_tracking_enabled;

  public PulsateSetLocationTrackingBody(String guid, String alias,
      boolean locationTrackingEnabled) {
    this.guid = guid;
    this.alias = alias;
    this.location_tracking_enabled = locationTrackingEnabled;
  }
}
