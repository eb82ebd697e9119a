/*
 * Assembles the session-start body from identity, a device description, the current time in
 * seconds, an optional location and a localization string. Building this object has a side effect:
 * if no usable location is given, it sets a static flag on PulsateSessionManager that other code
 * reads.
 */
package com.obvora.internal.data.network.entities.request.session;

import android.app.Application;
import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateDeviceBody;
import com.obvora.internal.session.PulsateSessionManager;

import java.util.ArrayList;
import java.util.List;

public class PulsateStartAndGetDataBody {

  @SerializedName("guid")
  @Expose
  public final String guid;
  @SerializedName("alias")
  @Expose
  public final String alias;
  @SerializedName("device")
  @Expose
  public final PulsateDeviceBody device;
  @SerializedName("occurred_at")
  @Expose
  public final Long occurredAt;
  @SerializedName("current_location")
  @Expose
  public List<Double> currentLocation = null;
  /**
   * The JSON key is localization_data, while the field is named withData. The value is passed
   * through unchanged.
   */
  @SerializedName("localization_data")
  @Expose
  public final String withData;

  public
  PulsateStartAndGetDataBody(Application pulsateApplication,
      String guid, String alias,
      String pushToken, Location location,
      String withData) {

    this.alias = alias;

    this.guid = guid;
    this.device = new PulsateDeviceBody(pulsateApplication, pushToken, false);

    // Integer division truncates to whole seconds, so 12,345 ms becomes 12.
    this.occurredAt = System.currentTimeMillis() / 1000;
    this.withData = withData;
    // The list is always allocated, but it is assigned only when the location check passes.
    // Otherwise currentLocation stays null.
    List<Double> locationList = new ArrayList<>();
    if (location != null && !location.getProvider().equals("null")) {
      locationList.add(location.getLatitude());
      locationList.add(location.getLongitude());
      this.currentLocation = locationList;
    } else {
      // This static flag is shared across the process. Here it is only ever set to true, never
      // reset, so one construction without a location leaves it true for later readers.
      PulsateSessionManager.shouldUseGetData = true;
    }
  }
}
